/*
 * One access point to the RetrofitHolder and LazyHolder singletons; each read calls getInstance
 * again.
 */
package app.network

import app.network.holder.LazyHolder
import app.network.retrofit.RetrofitHolder

object NetworkModule {

    /**
     * 获取RetrofitHolder的单例
     */
    val retrofitHolder: RetrofitHolder get() = RetrofitHolder.getInstance()

    val lazyHolder: LazyHolder get() = LazyHolder.getInstance()
}
