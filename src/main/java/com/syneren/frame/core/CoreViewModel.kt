/*
 * Splits lifecycle events into one open callback per event, so a view model registered as an
 * observer overrides only the events it needs.
 */
package com.syneren.frame.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

open class CoreViewModel : ViewModel(), LifecycleEventObserver {
    /**
     * Final, so subclasses hook in through the per-event methods rather than replacing this
     * dispatch; any event without a branch falls to the empty else.
     */
    final override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> onCreate(source)
            Lifecycle.Event.ON_START -> onStart(source)
            Lifecycle.Event.ON_RESUME -> onResume(source)
            Lifecycle.Event.ON_PAUSE -> onPause(source)
            Lifecycle.Event.ON_STOP -> onStop(source)
            Lifecycle.Event.ON_DESTROY -> onDestroy(source)
            else -> {}
        }
    }

    open fun onCreate(owner: LifecycleOwner) {}

    open fun onStart(owner: LifecycleOwner) {}

    open fun onResume(owner: LifecycleOwner) {}

    open fun onPause(owner: LifecycleOwner) {}

    open fun onStop(owner: LifecycleOwner) {}
    open fun onDestroy(owner: LifecycleOwner) {}
}
