/*
 * Shows any single fragment full screen, chosen either by an ARouter path or by a class name in
 * the launch intent. onCreate restores the saved fragment or builds a new one, places it in the
 * content container, then wires up the toolbar and a bus listener. The content fragment receives
 * forwarded activity results and controls back presses through its header flag. It must also be a
 * CommonFragment, because its title decides whether the toolbar is shown at all. If the IM config
 * reports a logged-out state on resume, or a BaseModel event arrives on the bus, a forced logout
 * dialog is shown.
 */
package com.syneren.module.im.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syneren.module.im.common.fragment.CommonFragment;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

import app.im.api.IdRes;
import app.im.api.LayoutRes;
import app.im.api.StringRes;
import app.bus.RxBusSubscriber;
import app.model.base.BaseModel;
import im.core.ui.IMUiHelper;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

import lib.statusbar.StatusBarUtil;

public class ContainerActivity extends AppCompatActivity {
    public RxBusSubscriber rxBus;
    public Toolbar toolbar;
    /**
     * Holds the content fragment weakly; onSaveInstanceState and initTitleBar both read it back
     * through get().
     */
    public WeakReference<Fragment> fragmentRef;
    public FrameLayout viewToolbar;
    public LinearLayout llWindowInsets;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so that a context that is not an activity can start the
     * container; the bundle extra is attached only when it is non-null.
     */
    public static void launch(Context context, String fragmentPath, Bundle bundle) {
        final Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("fragment_path", fragmentPath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Started from the given fragment without the new-task flag, so the result comes back to that
     * fragment under requestCode.
     */
    public static void launchForResult(Context context, Fragment fragment, String fragmentPath, Bundle bundle,
                                       int requestCode) {
        final Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("fragment_path", fragmentPath);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    public void findViews() {
        viewToolbar = findViewById(IdRes.view_toolbar);
        toolbar = findViewById(IdRes.toolbar);
        llWindowInsets = findViewById(IdRes.ll_window_insets);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Pass the return of the result to Fragment in Activity
        getSupportFragmentManager().findFragmentById(IdRes.content)
                .onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        //Get the topmost display fragment to decide whether to block it or not
        final Fragment topFragment = getSupportFragmentManager().findFragmentById(IdRes.content);
        if (topFragment instanceof CommonFragment) {
            if (!((CommonFragment) topFragment).isHeaderEnabled()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //软键盘弹出时不遮挡底部按钮
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(LayoutRes.activity_container);

        //Used to insert the Fragment object to display the corresponding tile
        Fragment fragment = null;
        final FragmentManager fragmentManager = getSupportFragmentManager();
        //Recover Fragment with state
        if (null != savedInstanceState) {
            // After process recreation, the fragment saved by onSaveInstanceState under the same
            // key is reused instead of building a new one.
            fragment = fragmentManager.getFragment(savedInstanceState, "content_fragment_tag");
        }
        //If there is no saved state inside the new creation
        if (fragment == null) {
            fragment = createFragment(getIntent());
        }
        fragmentRef = new WeakReference<>(fragment);
        //Staring transaction
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(IdRes.content, fragment);
        // Allowing state loss keeps the commit from throwing if it runs after the state has
        // already been saved.
        transaction.commitAllowingStateLoss();
        rxBus = new RxBusSubscriber();
        // The views must be looked up before initTitleBar, which uses toolbar, viewToolbar and
        // llWindowInsets.
        findViews();
        initTitleBar();
        registerKickListener();
        StatusBarUtil.setLightMode(this, true);
    }

    @Override
    public void onDestroy() {
        if (rxBus != null) {
            rxBus.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so coming back to a screen after the IM session has ended
        // forces the logout dialog.
        if (!TUIKitConfigs.getConfigs().getGeneralConfig().isLogin()) {
            showKickLogoutDialog();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that onCreate reads back during restoration.
        getSupportFragmentManager().putFragment(outState, "content_fragment_tag", fragmentRef.get());
    }

    /**
     * The fragment_path extra wins. It is resolved through ARouter, and its bundle is applied even
     * when null. Otherwise the fragment extra is treated as a class name and instantiated
     * reflectively, and its bundle is applied only when non-null. A missing name throws
     * IllegalArgumentException. A reflection failure prints its stack trace, then ends in the
     * RuntimeException at the bottom.
     */
    public Fragment createFragment(Intent intent) {
        if (intent == null) {
            throw new RuntimeException("you must provide a page info to display");
        }

        try {
            String fragmentPath = intent.getStringExtra("fragment_path");
            if (!TextUtils.isEmpty(fragmentPath)) {
                Bundle args = intent.getBundleExtra("bundle");
                Fragment fragment = (Fragment) ARouter.getInstance().build(fragmentPath).navigation();
                fragment.setArguments(args);
                return fragment;
            }
            final String fragmentName = intent.getStringExtra("fragment");
            if (fragmentName == null || "".equals(fragmentName)) {
                throw new IllegalArgumentException("can not find page fragmentName");
            }
            Class fragmentClass = Class.forName(fragmentName);
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            //Attaching parameters
            Bundle args = intent.getBundleExtra("bundle");
            if (args != null) {
                fragment.setArguments(args);
            }
            return fragment;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        throw new RuntimeException("fragment initialization failed!");
    }

    public void setupToolbar(Toolbar toolbar, String title, View.OnClickListener clickListener) {
        setSupportActionBar(toolbar);
        final ActionBar supportActionBar = getSupportActionBar();
        // The action bar title is blanked because the text goes into the custom
        // IdRes.tv_tool_title view instead.
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle("");
        ((TextView) toolbar.findViewById(IdRes.tv_tool_title)).setText(title);
        // A null listener makes the navigation button finish the activity directly, which skips
        // onBackPressed.
        if (clickListener != null) {
            toolbar.setNavigationOnClickListener(clickListener);
        } else {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void initTitleBar() {
        // The hosted fragment must be a CommonFragment here; a null title removes the whole
        // toolbar container from the layout instead of showing an empty bar.
        String title = ((CommonFragment) fragmentRef.get()).getTitle();
        if (null != title) {
            // Routing the navigation click through onBackPressed applies the same header-enabled
            // rule as the hardware back key.
            setupToolbar(toolbar, title, v -> ContainerActivity.this.onBackPressed());
        } else {
            llWindowInsets.removeView(viewToolbar);
        }
    }

    /**
     * Only valid after onCreate has created rxBus; the subscription is disposed together with
     * rxBus in onDestroy.
     */
    public <T> void subscribe(Class<T> eventType, Consumer<T> onNext) {
        rxBus.subscribe(eventType, onNext);
    }

    public void registerKickListener() {
        // Every BaseModel event on the bus is treated as a kick-out, whatever its contents.
        subscribe(BaseModel.class, new Consumer<BaseModel>() {
            @Override
            public void accept(BaseModel baseModel) throws Exception {
                showKickLogoutDialog();
            }
        });
    }

    public void showKickLogoutDialog() {
        IMUiHelper.INSTANCE.forceLogout(this, getString(StringRes.kick_logout));
    }
}
