/*
 * Keeps one shared Retrofit and a holder around it. init must run before getInstance, which
 * otherwise throws.
 */
package app.network.retrofit

import retrofit2.Retrofit
import kotlin.reflect.KClass

/**
 * 保存Retrofit实例和Service缓存
 */
class RetrofitHolder private constructor(val retrofit: Retrofit) {


    /**
     * Keyed by KClass and kept in insertion order.
     */
    val serviceCache: MutableMap<KClass<*>, Any> = LinkedHashMap()

    companion object {
        private var sharedRetrofit: Retrofit? = null

        fun init(factory: RetrofitFactory, baseUrl: String) {
             sharedRetrofit = factory.createRetrofit(baseUrl)
             // Clearing the instance makes the next getInstance build a new holder, with an empty
             // cache, around the new Retrofit.
             sharedInstance = null
        }

        private var sharedInstance: RetrofitHolder? = null

        fun getInstance(): RetrofitHolder = sharedInstance ?: run {
            sharedInstance = RetrofitHolder(sharedRetrofit ?: throw Exception("未初始化"))
            sharedInstance ?: throw Exception("初始化错误，检查多线程影响")

        }
    }
}
