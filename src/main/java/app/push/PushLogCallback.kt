package app.push

import h.c.a.d.v
import h.q.a.a.a.a

/**
 * Both callbacks log through v.i under PushHelper.TAG; the throwable is passed along.
 */
internal class PushLogCallback : a {
    override fun a(msg: String) {
        v.i(PushHelper.TAG, msg);

    }

    override fun b(msg: String, tr: Throwable) {
        v.i(PushHelper.TAG, msg, tr);
    }
}
