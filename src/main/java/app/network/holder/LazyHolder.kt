/*
 * Single instance, created on the first getInstance call through a synchronized lazy.
 */
package app.network.holder

/**
 * 懒加载的单例
 */
class LazyHolder private constructor() {

    companion object {

        private val lazyInstance by lazy { LazyHolder() }

        fun getInstance(): LazyHolder = lazyInstance

    }

}
