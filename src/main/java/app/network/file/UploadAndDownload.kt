/*
 * Downloads a URL to a file with its own OkHttp client, using 120-second timeouts and a network
 * interceptor. download tags the request with the optional progress callback. The interceptor logs
 * the request, reads that tag back and wraps the body in ProgressResponseBody, so the callback
 * fires as download's copy loop reads the stream. A non-success response is thrown as
 * HttpException before any file is created.
 */
package app.network.file

import android.util.Log
import app.network.retrofit.OkHttpConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.HttpException
import java.io.File
import java.io.FileOutputStream

class UploadAndDownload {


    private val loggingInterceptor = LoggingInterceptor()

    private val client: OkHttpClient

    init {
        // Timeouts are seconds, as createClient uses TimeUnit.SECONDS; with logging off no
        // BODY-level HttpLoggingInterceptor is added, so this class's interceptor is the only
        // logger.
        client = with(OkHttpConfig()) {

            loggingEnabled = false

            readTimeout = 120L

            writeTimeout = 120L

            callTimeout = 120L

            networkInterceptors = listOf(loggingInterceptor)
            createClient()
        }
    }

    /**
     * 走的是Http流程，
     */
    suspend fun download(url: String, file: File, progress: ((bytesRead: Long, contentLength: Long) -> Unit)?) {
        withContext(Dispatchers.IO){
            val request = with(Request.Builder()) {
                url(url)
                get()
                // Stored as the request's plain Object tag, which is what request.tag() returns in
                // LoggingInterceptor; with a null progress no tag is set and the response passes
                // through unwrapped.
                progress?.run { tag(this) }
                build()
            }

            // execute blocks the thread until headers arrive, which is why the work runs on
            // Dispatchers.IO.
            val response = client.newCall(request).execute()
            // An error answer (404, 500 …) is not the file: it is raised, and nothing is saved.
            if (!response.isSuccessful) {
                response.close()
                // Wrapping in a Retrofit error Response lets callers handle this like a failed
                // Retrofit call and read its status code.
                throw HttpException(retrofit2.Response.error<Unit>(response.body!!, response))
            }

            val inputStream = response.body!!.byteStream()


            //保证会自动关闭
            inputStream.use { input ->
                file.let {
                    it.parentFile?.mkdirs()
                    // createNewFile returns false for an existing file; FileOutputStream below
                    // then truncates and overwrites it.
                    it.createNewFile()
                }

                FileOutputStream(file).use { output ->
                    val bytes = ByteArray(4096)
                    // Copies in 4096-byte chunks until read returns -1; a 10000-byte body is
                    // written as 4096, 4096 and 1808 bytes, each read also driving the progress
                    // callback.
                    while (true) {
                        val count = input.read(bytes)
                        if (count == -1) break
                        output.write(bytes, 0, count)
                    }
                }
            }
            delay(100)

        }


    }


    private class LoggingInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            Log.e("UploadAndDownload", "${request.url} - ${request.method}")


            // Recovers the callback set by download; the cast is unchecked, so any two-argument
            // function tag is taken as this type.
            val progress = request.tag().let {
                if (it is Function2<*, *, *>) {
                    @Suppress("UNCHECKED_CAST")
                    it as? ((bytesRead: Long, contentLength: Long) -> Unit)
                } else {
                    null
                }
            }

            progress ?: return chain.proceed(request)

            val originResponse = chain.proceed(request)
            //同样采用装饰模式
            val progressBuilder = originResponse.newBuilder()
            // The original body stays the data source; only the reads are counted on the way
            // through.
            progressBuilder.body(ProgressResponseBody(originResponse.body!!, progress))

            return progressBuilder.build()
        }
    }
}
