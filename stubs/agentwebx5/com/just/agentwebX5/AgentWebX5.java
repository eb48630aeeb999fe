// Stand-in for AgentWebX5 2.0.0 (com.just.agentwebX5, not served here): builds a Tencent X5 (TBS) WebView into a
// parent view through the library's activity and fragment builder chains. Only the members the app calls are kept, with the
// library's names; the indicator, download manager, security checks and file chooser of the real library are left out.
package com.just.agentwebX5;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class AgentWebX5 {
    private final WebView mWebView;
    private final Map<String, String> mHeaders;
    private final WebViewClient mWebViewClient;
    private final WebChromeClient mWebChromeClient;

    private final WebCreator mWebCreator;
    private final ILoader mILoader;
    private final JsEntraceAccess mJsEntraceAccess;
    private final JsInterfaceHolder mJsInterfaceHolder;
    private final WebLifeCycle mWebLifeCycle;

    private AgentWebX5(AgentBuilderFragment builder) {
        this(builder.mActivity, builder.mViewGroup, builder.mLayoutParams, builder.additionalHttpHeaders,
                builder.mWebViewClient, builder.mWebChromeClient, new HashMap<>());
    }

    private AgentWebX5(AgentBuilder builder) {
        this(builder.mActivity, builder.mViewGroup, builder.mLayoutParams, new HashMap<>(),
                builder.mWebViewClient, builder.mWebChromeClient, builder.mJavaObject);
    }

    private AgentWebX5(Activity activity, ViewGroup viewGroup, ViewGroup.LayoutParams layoutParams, Map<String, String> headers,
                       WebViewClient webViewClient, WebChromeClient webChromeClient, Map<String, Object> javaObjects) {
        mWebView = new WebView(activity);
        mHeaders = headers;
        mWebViewClient = webViewClient;
        mWebChromeClient = webChromeClient;
        viewGroup.addView(mWebView, layoutParams);
        for (Map.Entry<String, Object> entry : javaObjects.entrySet()) {
            mWebView.addJavascriptInterface(entry.getValue(), entry.getKey());
        }

        mWebCreator = () -> mWebView;
        mILoader = url -> {
            if (mHeaders.isEmpty()) {
                mWebView.loadUrl(url);
            } else {
                mWebView.loadUrl(url, mHeaders);
            }
        };
        mJsEntraceAccess = js -> mWebView.evaluateJavascript(js, null);
        mJsInterfaceHolder = new JsInterfaceHolder() {
            @Override
            public JsInterfaceHolder addJavaObject(String k, Object v) {
                mWebView.addJavascriptInterface(v, k);
                return this;
            }
        };
        mWebLifeCycle = new WebLifeCycle() {
            @Override
            public void onResume() {
                mWebView.onResume();
                mWebView.resumeTimers();
            }

            @Override
            public void onPause() {
                mWebView.onPause();
                mWebView.pauseTimers();
            }

            @Override
            public void onDestroy() {
                if (mWebView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                mWebView.stopLoading();
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        };
    }

    /** Applies the web settings and the clients, as the library's ready() does. */
    private AgentWebX5 ready() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (mWebViewClient != null) {
            mWebView.setWebViewClient(mWebViewClient);
        }
        if (mWebChromeClient != null) {
            mWebView.setWebChromeClient(mWebChromeClient);
        }
        return this;
    }

    public static AgentBuilder with(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity can not null");
        }
        return new AgentBuilder(activity);
    }

    public static AgentBuilderFragment with(Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            throw new NullPointerException("activity can not null");
        }
        return new AgentBuilderFragment(activity, fragment);
    }

    public WebCreator getWebCreator() {
        return mWebCreator;
    }

    public WebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    public JsEntraceAccess getJsEntraceAccess() {
        return mJsEntraceAccess;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return mJsInterfaceHolder;
    }

    public ILoader getLoader() {
        return mILoader;
    }

    /** Goes one page back in the web view's history; false when there is none. */
    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public AgentWebX5 clearWebCache() {
        mWebView.clearCache(true);
        return this;
    }

    public static class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mViewGroup;
        private ViewGroup.LayoutParams mLayoutParams;
        private WebViewClient mWebViewClient;
        private WebChromeClient mWebChromeClient;
        private final Map<String, Object> mJavaObject = new HashMap<>();

        private AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public ConfigIndicatorBuilder setAgentWebParent(ViewGroup viewGroup, ViewGroup.LayoutParams lp) {
            this.mViewGroup = viewGroup;
            this.mLayoutParams = lp;
            return new ConfigIndicatorBuilder(this);
        }
    }

    public static class ConfigIndicatorBuilder {
        private final AgentBuilder mAgentBuilder;

        private ConfigIndicatorBuilder(AgentBuilder agentBuilder) {
            this.mAgentBuilder = agentBuilder;
        }

        /** The real library adds a progress line above the page; this stand-in shows none. */
        public IndicatorBuilder useDefaultIndicator() {
            return new IndicatorBuilder(mAgentBuilder);
        }
    }

    public static class IndicatorBuilder {
        private final AgentBuilder mAgentBuilder;

        private IndicatorBuilder(AgentBuilder agentBuilder) {
            this.mAgentBuilder = agentBuilder;
        }

        public CommonAgentBuilder defaultProgressBarColor() {
            return new CommonAgentBuilder(mAgentBuilder);
        }
    }

    public static class CommonAgentBuilder {
        private final AgentBuilder mAgentBuilder;

        private CommonAgentBuilder(AgentBuilder agentBuilder) {
            this.mAgentBuilder = agentBuilder;
        }

        public CommonAgentBuilder setWebViewClient(WebViewClient webViewClient) {
            mAgentBuilder.mWebViewClient = webViewClient;
            return this;
        }

        public CommonAgentBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            mAgentBuilder.mWebChromeClient = webChromeClient;
            return this;
        }

        /** The object the page reaches as window.<name>. */
        public CommonAgentBuilder addJavascriptInterface(String name, Object o) {
            mAgentBuilder.mJavaObject.put(name, o);
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWebX5(mAgentBuilder));
        }
    }

    public static final class AgentBuilderFragment {
        private final Activity mActivity;
        private final Fragment mFragment;
        private ViewGroup mViewGroup;
        private ViewGroup.LayoutParams mLayoutParams;
        private WebViewClient mWebViewClient;
        private WebChromeClient mWebChromeClient;
        private final Map<String, String> additionalHttpHeaders = new HashMap<>();

        public AgentBuilderFragment(Activity activity, Fragment fragment) {
            mActivity = activity;
            mFragment = fragment;
        }

        public IndicatorBuilderForFragment setAgentWebParent(ViewGroup v, ViewGroup.LayoutParams lp) {
            this.mViewGroup = v;
            this.mLayoutParams = lp;
            return new IndicatorBuilderForFragment(this);
        }

        private PreAgentWeb buildAgentWeb() {
            if (this.mViewGroup == null) {
                throw new NullPointerException("ViewGroup is null,please check you params");
            }
            return new PreAgentWeb(new AgentWebX5(this));
        }
    }

    public static class IndicatorBuilderForFragment {
        AgentBuilderFragment agentBuilderFragment;

        public IndicatorBuilderForFragment(AgentBuilderFragment agentBuilderFragment) {
            this.agentBuilderFragment = agentBuilderFragment;
        }

        /** The real library adds a progress line above the page; this stand-in shows none. */
        public CommonBuilderForFragment useDefaultIndicator() {
            return new CommonBuilderForFragment(agentBuilderFragment);
        }
    }

    public static class CommonBuilderForFragment {
        private final AgentBuilderFragment mAgentBuilderFragment;

        public CommonBuilderForFragment(AgentBuilderFragment agentBuilderFragment) {
            this.mAgentBuilderFragment = agentBuilderFragment;
        }

        public CommonBuilderForFragment additionalHttpHeaders(String k, String v) {
            mAgentBuilderFragment.additionalHttpHeaders.put(k, v);
            return this;
        }

        public CommonBuilderForFragment setWebViewClient(WebViewClient webViewClient) {
            mAgentBuilderFragment.mWebViewClient = webViewClient;
            return this;
        }

        public CommonBuilderForFragment setWebChromeClient(WebChromeClient webChromeClient) {
            mAgentBuilderFragment.mWebChromeClient = webChromeClient;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return mAgentBuilderFragment.buildAgentWeb();
        }
    }

    public static class PreAgentWeb {
        private AgentWebX5 mAgentWebX5;
        private boolean isReady = false;

        PreAgentWeb(AgentWebX5 agentWebX5) {
            this.mAgentWebX5 = agentWebX5;
        }

        public PreAgentWeb ready() {
            if (!isReady) {
                mAgentWebX5.ready();
                isReady = true;
            }
            return this;
        }

        /** Loads the URL, after ready() when it has not run yet. */
        public AgentWebX5 go(String url) {
            ready();
            mAgentWebX5.getLoader().loadUrl(url);
            return mAgentWebX5;
        }
    }
}
