/*
 * Fixes the order in which a fragment's setup hooks run: bundle and params on creation, then view,
 * data, listeners, observers and final setup once the view exists. The lifecycle overrides are
 * final, so subclasses supply only the hooks and the content view.
 */
package com.syneren.frame.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.base.PageLifecycle

abstract class CoreFragment : Fragment(),PageLifecycle {

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBundle(savedInstanceState)
        initParams()
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The container is not passed on; createContentView receives only the inflater.
        return createContentView(inflater)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
        bindListeners()
        observeData()
        afterInit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
