/*
 * Hosts an AgentWebX5 web page inside a status-layout activity and leaves the URL, title, JS
 * handler, post-load script and extra view setup to subclasses. During initListeners the subclass
 * views are set up first, then the toolbar, then the web view is built, which loads getUrl. Page
 * loads stay inside the same web view. After each load the subclass script is run. Back presses
 * walk the web history before leaving the activity. The activity's pause, resume and destroy
 * callbacks are forwarded to the web lifecycle.
 */
package com.syneren.module.im.common.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.just.agentwebX5.AgentWebX5;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.im.api.IdRes;
import app.im.api.LayoutRes;
import app.ui.base.SimpleStatusActivity;
import app.web.bridge.JsBridge;

public abstract class BaseWebViewActivity extends SimpleStatusActivity {
    @BindView(IdRes.toolbar)
    public Toolbar toolbar;

    /**
     * Null until initAgentWeb runs, which is why every lifecycle and back handler checks it first.
     */
    public AgentWebX5 agentWeb;
    public String pageTitle;

    @Override
    public int getStateTargetId() {
        return LayoutRes.module_im_activity_base_webview;
    }

    @Override
    public void initObservers() {
        super.initObservers();

    }

    public View.OnClickListener getBackClickListener() {
        return v -> onBackPressed();
    }

    /**
     * Subclasses override this to supply a chrome client; the default hands null to the AgentWebX5
     * builder.
     */
    public WebChromeClient createWebChromeClient() {
        return null;
    }

    public WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (agentWeb != null) {
                    agentWeb.getJsEntraceAccess().callJs(getJsCallScript());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                //界面重定向
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        };
    }

    /**
     * setupViews runs before the toolbar and the web view are built, so state a subclass prepares
     * there is already in place when getTitleText and getUrl are read.
     */
    @Override
    public void initListeners() {
        super.initListeners();
        setupViews();
        setupToolbar(toolbar, getTitleText(), getBackClickListener());
        initAgentWeb();
    }

    @SuppressLint("JavascriptInterface")
    public void initAgentWeb() {
        // The web view fills the container with IdRes.layout, and the subclass handler is wrapped
        // in a JsBridge that page scripts reach under the name Android.
        agentWeb = AgentWebX5.with(this)
                .setAgentWebParent((ViewGroup) findViewById(IdRes.layout), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setWebChromeClient(createWebChromeClient())
                .setWebViewClient(createWebViewClient())
                .addJavascriptInterface("Android", new JsBridge(getJsHandler()))
                .createAgentWeb()
                .ready()
                //加载Url
                .go(getUrl());
        //使html5自适应大小
        WebSettings webSettings = agentWeb.getWebCreator().get().getSettings();
        // A wide viewport combined with overview mode scales the page to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

    }

    public abstract Handler getJsHandler();

    public abstract String getUrl();

    public abstract String getTitleText();

    public abstract void setupViews();

    public abstract String getJsCallScript();

    /**
     * Returns true only when the web view had history to step back through; subclasses may
     * override it to claim back presses for other reasons.
     */
    public boolean handleBack() {
        if (agentWeb != null && agentWeb.back()) {
            return true;
        }
        return false;
    }

    /**
     * Declared final, so subclasses change back behaviour through handleBack; the activity closes
     * only when handleBack returns false.
     */
    @Override
    public final void onBackPressed() {
        if (handleBack()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The web view is torn down before the activity's own destroy logic runs.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The web view is paused after the activity's pause, and resumed below after the
        // activity's resume.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
    }
}
