/*
 * Builds the LoginViewModel scoped to the given activity using the default no-argument factory. It
 * passes the view model to observeViewModel before returning it, so the caller gets it already
 * registered with the activity.
 */
package com.syneren.templateproject.modules.login

import androidx.lifecycle.ViewModelProvider
import app.base2.BaseActivity
import com.syneren.templateproject.base.BaseViewModel

class ViewModelInitializer(private val activity: BaseActivity) : () -> BaseViewModel {
    override fun invoke(): BaseViewModel {
        val viewModel = ViewModelProvider(
            activity,
            ViewModelProvider.NewInstanceFactory()
        ).get(LoginViewModel::class.java)
        activity.observeViewModel(viewModel)
        return viewModel
    }
}
