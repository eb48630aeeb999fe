package app.helper

import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable

// IM 未读消息数变化事件
object ImMessageEvents {

    /**
     * Binds a bus key to its payload type so observe() returns a typed Observable.
     */
    class TypedEvent<T>(var key: String, var type: Class<T>) {

        fun observe(): Observable<T> = LiveEventBus.get(key, type)

        companion object {
            fun <K> create(key: String, type: Class<K>) = TypedEvent(key, type)
        }
    }
    
    /**
     * The Int (unread count) and the Boolean (a message arrived) events have keys of their own, so
     * neither post reaches the other's observers.
     */
    fun observeIntMessageCount() = TypedEvent.create("imMessageCountChangeEvent", Int::class.java).observe()

    fun observeBoolMessageCount() = TypedEvent.create("imMessageArrivedEvent", Boolean::class.java).observe()
}
