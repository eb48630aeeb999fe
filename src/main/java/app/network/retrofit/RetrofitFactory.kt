package app.network.retrofit

import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit

class RetrofitFactory {

    var clientConfig = OkHttpConfig()

    /**
     * Despite the names, this list holds converter factories and the next holds call adapter
     * factories.
     */
    var interceptors: List<Converter.Factory> = emptyList()

    var converterFactories: List<CallAdapter.Factory> = emptyList()

    internal fun createRetrofit(baseUrl: String): Retrofit {
        val retrofit = with(Retrofit.Builder()) {
            interceptors.forEach {
                addConverterFactory(it)
            }
            converterFactories.forEach {
                addCallAdapterFactory(it)
            }
            // A new OkHttpClient is built from clientConfig on every createRetrofit call.
            client(clientConfig.createClient())
            baseUrl(baseUrl)
            this
        }.build()

        return retrofit
    }
}
