/*
 * Shows the server's privacy page in an embedded web fragment and keeps the agree/disagree bar
 * hidden until the page reports a title. Either button closes the host activity, and only agree
 * sets RESULT_OK, so the caller can tell consent from refusal.
 */
package com.syneren.templateproject.modules.login

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import app.base.BaseApplication
import app.common.helpers.setOnClickListenerUnFast
import app.config.getServerConfig
import com.syneren.peopledeputies.hangzhou.R
import com.syneren.templateproject.base.BaseFragment
import com.syneren.templateproject.modules.comment.web.WebViewFragment
import kotlinx.android.synthetic.main.fragment_privacy.*

class PrivacyFragment : BaseFragment() {

    companion object {
        /**
         * Empty bundle, since initBundle reads nothing.
         */
        fun createArguments() = bundleOf()
    }

    override fun initBundle(bundle: Bundle?) {
    }

    override fun createContentView(layoutInflater: LayoutInflater): View = layoutInflater.inflate(R.layout.fragment_privacy, null)
    override fun initParams() {

    }

    override fun bindListeners() {

    }

    override fun initView() {
        ll_bottom.visibility = View.GONE
        //隐私政策内容(移除其它按钮)
        childFragmentManager.beginTransaction()
            .replace(
                R.id.fl_container,
                WebViewFragment.newInstance(
                    "${BaseApplication.context.getServerConfig().get().url}privacy.html",
                    haveToolbar = true
                ).apply {
                    setOnTitleCallback {
                        // The qualified this is needed because inside apply a bare this would be
                        // the WebViewFragment.
                        this@PrivacyFragment.ll_bottom.visibility = View.VISIBLE
                    }
                })
            .commit()
        //不同意
        tv_disagree.setOnClickListenerUnFast {
            closeActivity()
        }
        //同意
        tv_agree.setOnClickListenerUnFast {
            // Disagree never sets a result, so the caller sees the activity's default cancelled
            // result.
            activity?.setResult(Activity.RESULT_OK, null)
            closeActivity()
        }
    }

    override fun loadData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
