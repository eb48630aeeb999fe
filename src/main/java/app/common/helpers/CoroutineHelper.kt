/*
 * Starts background coroutines on Dispatchers.IO in scopes whose exception handler prints uncaught
 * failures and passes them to an optional callback.
 */
package app.common.helpers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object CoroutineHelper {
    fun launch(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        onError: ((Throwable) -> Unit)? = null,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        // Each call gets a fresh scope that nothing owns, so only the returned Job can cancel it.
        // A dispatcher given in context replaces IO.
        return createScope(onError).launch(context, start, block)
    }

    fun createScope(onError: ((Throwable) -> Unit)? = null): CoroutineScope {
        return CoroutineScope(Dispatchers.IO + LoggingExceptionHandler(onError))
    }
}
