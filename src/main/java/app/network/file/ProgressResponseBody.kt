/*
 * Wraps a ResponseBody so that every read of its stream reports the running byte total and the
 * declared length to an optional listener, while the content type and length pass straight
 * through.
 */
package app.network.file

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

class ProgressResponseBody(
    private val source: ResponseBody,
    private val progressListener: ((bytesRead: Long, contentLength: Long) -> Unit)?
) : ResponseBody() {
    private var bufferedSource: BufferedSource? = null

    override fun contentType(): MediaType? = source.contentType()

    override fun contentLength(): Long = source.contentLength()

    override fun source(): BufferedSource {
        // The wrapped source is built once and reused, so the byte count is not reset by a second
        // source() call.
        if (bufferedSource == null) bufferedSource = wrapSource(source.source()).buffer()
        return bufferedSource!!
    }

    private fun wrapSource(source: Source): Source {
        return object : ForwardingSource(source) {

            var totalBytesRead = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // At end of stream read returns -1, which adds 0, so the listener gets the final
                // total again; reads of 8192 and 4000 bytes on a 12192-byte body report 8192,
                // 12192, then 12192.
                totalBytesRead += if (bytesRead != -1L) bytesRead else 0
                progressListener?.invoke(totalBytesRead, contentLength())
                return bytesRead
            }
        }
    }

}
