/*
 * Sets the appopenid header to the user id from ApiClient's supplier, replacing any existing
 * value; without a user id the request goes out unchanged.
 */
package im.core.net

import com.project.net.http.ApiClient
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class TokenInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (ApiClient.userIdSupplier.get() != null) {
            request = request.newBuilder()
                .header("appopenid", ApiClient.userIdSupplier.get()).build()
        }

        return chain.proceed(request)
    }
}
