/*
 * Lets the user change their password using three text fields. initView builds a white title bar
 * whose save action passes the raw field contents to ResetPasswordViewModel, which validates and
 * submits them. observeData closes the host activity once the view model reports success. The view
 * model comes from the activity's store, so it and its last result outlive this fragment's view.
 */
package com.syneren.templateproject.modules.mine

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.base2.BaseActivity
import app.common.helpers.showToast
import app.view.ids.ViewIds
import app.ui.resources.TitleItemBuilder
import com.syneren.peopledeputies.hangzhou.R
import com.syneren.templateproject.base.BaseFragment
import com.syneren.templateproject.base.BaseViewModel
import com.syneren.ui.titleview.TitleView

class ResetPasswordFragment: BaseFragment() {
    // Activity-scoped view model, handed to the host when it is a BaseActivity
    private val viewModelDelegate: BaseViewModel by lazy {
        requireActivity().let {
            val model: BaseViewModel = ViewModelProvider(it, ViewModelProvider.NewInstanceFactory())
                .get(ResetPasswordViewModel::class.java)
            if (it is BaseActivity) {
                it.observeViewModel(model)
            }
            model
        }
    }

    private fun getViewModel(): ResetPasswordViewModel {
        return viewModelDelegate as ResetPasswordViewModel
    }

    override fun initBundle(bundle: Bundle?) {
    }

    override fun createContentView(layoutInflater: LayoutInflater): View {
        return layoutInflater.inflate(R.layout.fragment_reset_password, null)
    }

    override fun initView() {
        requireView().findViewById<TitleView>(ViewIds.title_view).apply {
            // getDrawable may return null, and then no tint is applied and a null icon is passed
            // to the builder.
            val backIcon = ContextCompat.getDrawable(requireContext(), R.mipmap.ic_back)?.apply {
                setTint(Color.WHITE)
            }
            setLeft(
                TitleItemBuilder(requireContext()).apply {
                    setIcon(
                        viewId = R.id.title_view_back,
                        icon = backIcon
                    )
                }.build()
            )
            setRight(
                TitleItemBuilder(requireContext()).apply {
                    setText(
                        viewId = R.id.title_view_save,
                        text = "保存",
                        textColor = Color.WHITE
                    )
                }.build()
            )
            setTitleText("修改密码")
            setTitleTextColor(Color.WHITE)
            // Clicks are told apart by the view ids given to the two builders above, so those ids
            // must match the ones tested here.
            setActionListener {
                when (it.id) {
                    R.id.title_view_save -> {
                        // The fields are read at tap time and nothing is trimmed, so spaces count
                        // toward the length and equality checks.
                        getViewModel().resetPassword(
                            requireView().findViewById<EditText>(ViewIds.et_old_password).text.toString(),
                            requireView().findViewById<EditText>(ViewIds.et_new_password).text.toString(),
                            requireView().findViewById<EditText>(ViewIds.et_sure_password).text.toString()
                        )
                    }
                    R.id.title_view_back -> {
                        closeActivity()
                    }
                }
            }
        }
    }

    override fun bindListeners() {
    }

    override fun loadData() {
    }

    override fun observeData() {
        // Only true has an effect: the toast and closeActivity follow a successful submit, and the
        // shown code never posts false.
        getViewModel().result.observe(this, Observer {
            if (it) {
                showToast("密码修改成功")
                closeActivity()
            }
        })
    }
}
