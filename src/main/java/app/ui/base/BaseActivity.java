/*
 * Fixes the creation sequence for every screen. Subclasses supply only initLayout and initContent,
 * while the final onCreate sets up the bus subscriber, permission requester, window, view binding,
 * loading dialog and status bar around them. Logout is forced when a BaseModel event arrives on
 * the bus and on each resume when TUIKitConfigs reports no login. onDestroy disposes the bus
 * subscriptions and the permission requester.
 */
package app.ui.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.bus.RxBusSubscriber;
import app.im.api.ColorRes;
import app.im.api.StringRes;
import app.model.base.BaseModel;
import app.permission.PermissionRequester;
import app.util.Logger;
import app.widget.dialog.LoadingDialogBuilder;

import butterknife.ButterKnife;

import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

import im.core.ui.IMUiHelper;

import io.reactivex.functions.Consumer;

import lib.statusbar.StatusBarUtil;

public abstract class BaseActivity extends AppCompatActivity {
    public BaseActivity activity;
    public RxBusSubscriber rxBus;
    public PermissionRequester permissionRequester;
    public Dialog loadingDialog;

    public abstract void initLayout();

    public abstract void initContent();

    public void setupWindow() {
        // Portrait is requested for every subclass; override setupWindow to change orientation or
        // the window background.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setBackgroundDrawableResource(ColorRes.background);
    }

    /**
     * Relies on the activity field, which onCreate assigns before calling this.
     */
    public Dialog createLoadingDialog() {
        LoadingDialogBuilder builder = new LoadingDialogBuilder(activity);
        builder.setMessage("加载中...");
        return builder.create();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
        // Instance state is deliberately not saved.
    }

    /**
     * The order matters. activity, rxBus and permissionRequester are set before any hook runs. initLayout
     * must set the content view before ButterKnife binds to it. loadingDialog exists before
     * initContent, so content setup may show it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Logger.printJson("Current Page Activity Name is " + activity.getClass().getCanonicalName());
        rxBus = new RxBusSubscriber();
        permissionRequester = PermissionRequester.create(activity);
        setupWindow();
        initLayout();
        ButterKnife.bind(this);
        loadingDialog = createLoadingDialog();
        initContent();
        initStatusBar();
        // Any BaseModel object posted on the bus is treated as a forced-logout signal, whatever
        // its contents.
        subscribe(BaseModel.class, new Consumer<BaseModel>() {
            @Override
            public void accept(BaseModel data) throws Exception {
                showKickLogout();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The null checks cover an onCreate that stopped before these fields were assigned.
        if (rxBus != null) rxBus.dispose();
        if (permissionRequester != null) permissionRequester.disposeAll();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TUIKitConfigs.getConfigs().getGeneralConfig().isLogin()) {
            showKickLogout();
        }
    }

    public <T> void subscribe(Class<T> eventType, Consumer<T> notifier) {
        // rxBus is created only in onCreate, so subscribing earlier throws; subscriptions end when
        // onDestroy disposes rxBus.
        rxBus.subscribe(eventType, notifier);
    }

    public void initStatusBar() {
        StatusBarUtil.setLightMode(this, true);
    }

    public void showKickLogout(){
        IMUiHelper.INSTANCE.forceLogout(activity, getString(StringRes.kick_logout));
    }
}
