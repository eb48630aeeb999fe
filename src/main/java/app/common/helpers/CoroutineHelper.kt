package app.common.helpers

import j.s.g_2
import j.s.h_2
import k.a.d_2
import k.a.f0
import k.a.g0
import k.a.i0
import k.a.m1
import k.a.v0

object CoroutineHelper {
    fun launch(
        context: g_2 = h_2.a,
        start: i0 = i0.DEFAULT,
        onError: ((Throwable) -> Unit)? = null,
        block: suspend f0.() -> Unit
    ): m1 {
        // Each launch gets a fresh scope, so jobs from separate calls are not cancelled together.
        return d_2.a(createScope(onError), context, start, block)
    }

    fun createScope(onError: ((Throwable) -> Unit)? = null): f0 {
        // Uncaught failures in this scope go to LoggingExceptionHandler.
        return g0.a(v0.b() + LoggingExceptionHandler(onError))
    }
}
