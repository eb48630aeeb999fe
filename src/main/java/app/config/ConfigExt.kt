package app.config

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
