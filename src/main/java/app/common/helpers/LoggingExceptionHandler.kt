package app.common.helpers

import j.s.g_2
import kotlinx.coroutines.CoroutineExceptionHandler

class LoggingExceptionHandler(
    private val onError: ((Throwable) -> Unit)?
) : j.s.a(CoroutineExceptionHandler), CoroutineExceptionHandler {
    /**
     * Prints the stack trace first, then calls onError. A null onError only logs.
     */
    override fun handleException(context: g_2, exception: Throwable) {
        exception.printStackTrace()
        onError?.invoke(exception)
    }
}
