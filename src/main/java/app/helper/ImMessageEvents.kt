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
     * Both observers share one key, so an Int post also reaches Boolean observers of the same
     * event.
     */
    fun observeIntMessageCount() = TypedEvent.create("imMessageCountChangeEvent", Int::class.java).observe()

    fun observeBoolMessageCount() = TypedEvent.create("imMessageCountChangeEvent", Boolean::class.java).observe()
}
