/*
 * Starts the IM stack and signs the user in and out of it. init must run first: it registers the
 * provider in IMUiHelper, starts ARouter, Utils and the IM network layer, and sets up ApiClient
 * with a RetrofitClient whose TokenInterceptor asks for the user id on each request. login asks
 * the server for IM credentials through that ApiClient and passes them to TUIKit; logout ends the
 * TUIKit session and uninitialises it whatever the outcome.
 */
package app.im.api

import android.app.Application
import android.content.Context
import com.project.module.im.net.NetworkInit
import com.project.module.im.net.retrofit.ImConverterFactory
import im.core.net.TokenInterceptor
import im.core.provider.IMProvider
import com.project.module.im.ui.IMUiConfig
import im.core.ui.IMUiHelper
import app.util.Logger
import app.rx.RxHelper
import com.blankj.utilcode.util.Utils
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$module_im`
import com.project.net.http.ApiClient
import com.project.net.http.auth.supplier.UserIdSupplier
import com.project.net.http.callback.ResponseCallback
import com.project.net.http.error.handler.DefaultErrorHandler
import com.project.net.http.retrofit.RetrofitClient
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.syneren.module.im.bean.IMUserInfoBean

object IMKit {
    const val SDK_APP_ID = 1400216411;

    fun init(context: Context, imProvider: IMProvider) {
        Logger.debug("initIM初始化")
        IMUiHelper.provider = imProvider
        // The context must be the Application itself; any other context makes this cast throw.
        ARouter.init(context as Application)
        // ARouter finds the compiler's route classes by reading the APK's dex files, which a JVM host
        // has none of: the IM routes are handed to it here.
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$module_im`())
        Utils.init(context)

        val client: RetrofitClient = RetrofitClient.Builder()
            .addInterceptor(TokenInterceptor())
            .setConverterFactory(ImConverterFactory.create())
            .build()

        // The supplier calls the provider on every get, so a later change of user is picked up
        // without reinitialising.
        ApiClient.init(imProvider.getSdkAppId(), client, object : UserIdSupplier {
            override fun get(): String? {
                return imProvider.getUserId()
            }
        })

        ApiClient.errorHandler = DefaultErrorHandler()

        // 初始化
        NetworkInit.init(context)

        val imConfig = IMUiConfig()
        // TUIKit gets the constant SDK_APP_ID, while ApiClient above gets the provider's app id.
        TUIKit.init(context, SDK_APP_ID, imConfig.build())
    }

    /**
     * Signs the app's signed-in user in to IM with the IM account the server gives for the stored
     * token. Logout leaves TUIKit uninitialised, so it is started again first.
     */
    fun login(context: Context) {
        RxHelper.subscribe(ApiClient.create(ImApi::class.java).getIMUserInfo(),
            object : ResponseCallback<IMUserInfoBean>() {
                override fun onSuccess(data: IMUserInfoBean?, msg: String?) {
                    TUIKit.init(context, SDK_APP_ID, IMUiConfig().build())
                    // Null fields in the response are passed on as null; a failed sign-in is only
                    // logged and success does nothing more.
                    TUIKit.login(data?.id, data?.userSig, object : IUIKitCallBack {
                        override fun onError(module: String?, errCode: Int, errMsg: String?) {
                            Logger.debug("IM login fail: $errCode=$errMsg")
                        }

                        override fun onSuccess(data: Any?) {
                        }
                    })
                }
            })
    }

    fun logout() {
        TUIKit.logout(object : IUIKitCallBack {
            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                Logger.debug("logout fail: $errCode=$errMsg")
                // Uninitialised on failure too, so TUIKit ends uninitialised either way, the state
                // login starts from.
                TUIKit.unInit()
            }

            override fun onSuccess(data: Any?) {
                TUIKit.unInit()
            }

        })
    }
}
