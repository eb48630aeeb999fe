package app.network

import app.network.holder.LazyHolder
import app.network.retrofit.RetrofitHolder

object NetworkModule {

    /**
     * 获取RetrofitHolder的单例
     */
    fun getRetrofitHolder(): RetrofitHolder = RetrofitHolder.getInstance()

    /**
     * Returns the same LazyHolder on every call.
     */
    fun getLazyHolder(): LazyHolder = LazyHolder.getInstance()
}
