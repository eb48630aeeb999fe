package app.config

import android.content.Context
import app.network.NetworkModule
import com.syneren.templateproject.datasource.local.AppVersionNameConfig
import com.syneren.templateproject.datasource.local.PushConfig
import com.syneren.templateproject.datasource.local.ServerConfig
import com.syneren.templateproject.datasource.local.TokenConfig
import com.syneren.templateproject.datasource.local.UserNameConfig
import com.syneren.templateproject.datasource.local.WebViewConfig
import app.network.holder.LazyHolder

// Each access builds a new lazy value, so every read returns a fresh config instance.
val LazyHolder.appVersionName: AppVersionNameConfig
    get() = lazy { AppVersionNameConfig() }.value

/**
 * Like the other accessors here, this returns a new instance on each read.
 */
val LazyHolder.pushId: PushConfig
    get() = lazy { PushConfig() }.value

val LazyHolder.server: ServerConfig
    get() = lazy { ServerConfig() }.value

val LazyHolder.token: TokenConfig
    get() = lazy { TokenConfig() }.value

val LazyHolder.userName: UserNameConfig
    get() = lazy { UserNameConfig() }.value

val LazyHolder.webViewConfig: WebViewConfig
    get() = lazy { WebViewConfig() }.value

fun getTokenConfig(holder: LazyHolder) = holder.token

fun getPushConfig(holder: LazyHolder) = holder.pushId

fun getUserNameConfig(holder: LazyHolder) = holder.userName

fun getServerConfig(holder: LazyHolder) = holder.server

fun LazyHolder.getServerConfig() = server

fun Context.getServerConfig() = NetworkModule.lazyHolder.server

fun Context.getTokenConfig() = NetworkModule.lazyHolder.token

fun Context.getAppVersionName() = NetworkModule.lazyHolder.appVersionName
