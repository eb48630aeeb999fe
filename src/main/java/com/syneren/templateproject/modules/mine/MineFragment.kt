/*
 * Shows the signed-in user's profile and a menu of account actions. MineViewModel is taken from
 * the host activity's ViewModelStore and fetches the role info, and observeData copies each
 * non-null result into the avatar, name and description views. Data is requested in loadData and
 * again on every onPrepare. Each menu row opens a fragment in FragmentContainerActivity, starts an
 * update check, or asks for confirmation before logging out. initView and observeData call
 * requireView, so the content view must already exist when they run.
 */
package com.syneren.templateproject.modules.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.base2.BaseActivity
import app.common.helpers.LogoutHelper
import app.common.helpers.loadRound
import app.common.helpers.setOnClickListenerUnFast
import app.config.getServerConfig
import app.login.dialog.ConfirmDialogButton
import app.login.dialog.ConfirmDialogInfo
import app.network.NetworkModule
import app.update.http.UpdateAppUtil
import app.view.ids.ViewIds
import com.syneren.peopledeputies.hangzhou.R
import com.syneren.templateproject.base.BaseFragment
import com.syneren.templateproject.base.BaseViewModel
import com.syneren.templateproject.base.FragmentContainerActivity
import com.syneren.templateproject.modules.comment.web.WebViewFragment

class MineFragment: BaseFragment() {
    // Activity-scoped view model, handed to the host when it is a BaseActivity
    private val viewModelDelegate: BaseViewModel by lazy {
        requireActivity().let {
            val model: BaseViewModel = ViewModelProvider(it, ViewModelProvider.NewInstanceFactory())
                .get(MineViewModel::class.java)
            if (it is BaseActivity) {
                it.observeViewModel(model)
            }
            model
        }
    }

    /**
     * The cast cannot fail, because the provider was asked for MineViewModel.
     */
    private val viewModel: MineViewModel
        get() = viewModelDelegate as MineViewModel

    companion object {
        fun create(): MineFragment {
            return MineFragment()
        }
    }

    override fun initBundle(bundle: Bundle?) {
    }

    override fun createContentView(layoutInflater: LayoutInflater): View {
        // With a null parent, the layout parameters declared on the layout's root are dropped.
        return layoutInflater.inflate(R.layout.fragment_mine, null)
    }

    override fun initView() {
        requireView().findViewById<TextView>(ViewIds.tv_modify_pwd).setOnClickListenerUnFast {
            FragmentContainerActivity.start(ResetPasswordFragment::class.java)
        }
        requireView().findViewById<TextView>(ViewIds.tv_tech_support).setOnClickListenerUnFast {
            // The configured base URL is joined to the page path with no separator, so it must end
            // with a slash.
            FragmentContainerActivity.start(
                WebViewFragment::class.java,
                WebViewFragment.createArgs(
                    "${NetworkModule.lazyHolder.getServerConfig().get().url}api/HomeHtmlView/AboutUs",
                    haveToolbar = true
                )
            )
        }
        requireView().findViewById<TextView>(ViewIds.tv_update_app).setOnClickListenerUnFast {
            // activity?.let skips the check if the fragment is detached when the click arrives.
            activity?.let { UpdateAppUtil.checkUpdate(it, true) }
        }
        requireView().findViewById<TextView>(ViewIds.tv_logout).setOnClickListenerUnFast {
            // Logout runs only from the second button's callback, and the first button is built
            // without any action.
            showInfo(
                ConfirmDialogInfo(
                    title = "温馨提醒",
                    content = "是否退出当前账号?",
                    button1 = ConfirmDialogButton.createConfirmButton("以后再说"),
                    button2 = ConfirmDialogButton.createDefaultConfirmButton {
                        LogoutHelper.logout()
                    }
                )
            )
        }
    }

    override fun bindListeners() {
    }

    override fun loadData() {
        viewModel.getMineInfo()
    }

    override fun observeData() {
        // The fragment itself is the lifecycle owner, so updates arrive only while the fragment is
        // started.
        viewModel.mineInfo.observe(this, Observer {
            // A null value or a null ownerInfo leaves the views showing whatever they held before.
            if (it != null) {
                val ownerInfo = it.ownerInfo
                if (ownerInfo != null) {
                    // A missing headerImg becomes an empty string, and the default head image is
                    // set as both the placeholder and the error drawable.
                    requireView().findViewById<ImageView>(ViewIds.iv_head)
                        .loadRound(
                            image = ownerInfo.headerImg ?: "",
                            block = {
                                placeholder(R.mipmap.ic_default_head)
                                error(R.mipmap.ic_default_head)
                            }
                        )
                    requireView().findViewById<TextView>(ViewIds.tv_name).text = ownerInfo.name
                    requireView().findViewById<TextView>(ViewIds.tv_info).text = ownerInfo.desc
                }
            }
        })
    }

    override fun onPrepare() {
        super.onPrepare()
        // super runs first, then the profile is fetched again, so it refreshes each time the base
        // class prepares the fragment as well as in loadData.
        viewModel.getMineInfo()
    }
}
