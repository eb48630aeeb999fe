/*
 * Hosts any fragment class inside a generic activity. The companion's start and startForResult put
 * the fragment class and an optional argument bundle into the intent extras. The activity reads
 * them back through the delegated properties and uses a bare FrameLayout with the container id as
 * its content view. On first launch it creates the fragment in that container. Activity results
 * received by the activity are passed on to that fragment.
 */
package com.syneren.templateproject.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.base2.BaseActivity
import com.blankj.utilcode.util.Utils
import com.syneren.peopledeputies.hangzhou.R

internal class FragmentContainerActivity : BaseActivity() {

    /**
     * 被嵌套的 fragment 的类
     */
    private val fragmentClass: Class<Fragment> by requiredExtra("FRAGMENT_CLASS")

    /**
     * fragment的参数
     */
    private val fragmentArgument: Bundle?
            by optionalExtra("FRAGMENT_ARGUMENT")

    override fun initBundle(bundle: Bundle?) {
    }


    override fun initParams() {

    }

    override fun initView() {
        // After a rotation or a restore the fragment manager has already put the fragment back.
        if (supportFragmentManager.findFragmentByTag(fragmentClass.name) != null) return
        val transaction = supportFragmentManager.beginTransaction()
        // newInstance needs a public no-argument constructor; data reaches the fragment only
        // through the arguments bundle.
        val fragmentInstance = fragmentClass.newInstance()

        fragmentInstance.arguments = fragmentArgument
        // The class-name tag is what the check at the top of initView looks for when the activity
        // is recreated.
        transaction.add(R.id.fragment_container, fragmentInstance, fragmentClass.name)
        transaction.commit()

    }

    override fun bindListeners() {
    }

    override fun createContentView(layoutInflater: LayoutInflater): View {
        // The container is built in code with no layout resource; its id must match the one used
        // by initView and onActivityResult.
        return FrameLayout(this).apply { id = R.id.fragment_container }
    }

    override fun loadData() {
    }

    /**
     * 交发送到内层的 fragment 处理
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the fragment currently in the container receives the result.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * These keys must match the requiredExtra and optionalExtra delegates; the Class object is
         * stored as a Serializable.
         */
        private fun <T : Fragment> buildArguments(fragment: Class<T>, bundle: Bundle?): Bundle =
            bundleOf(
                "FRAGMENT_CLASS" to fragment,
                "FRAGMENT_ARGUMENT" to bundle
            )

        fun <T : Fragment> start(
            fragment: Class<T>,
            bundle: Bundle? = null,
            context: Context = Utils.getApp()
        ) {
            val intent = Intent(context, FragmentContainerActivity::class.java).apply {
                replaceExtras(buildArguments(fragment, bundle))
            }
            // A non-Activity context, such as the default application context, needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun <T : Fragment> startForResult(
            activity: Activity,
            requestCode: Int,
            fragment: Class<T>,
            bundle: Bundle? = null
        ) {
            val intent = Intent(activity, FragmentContainerActivity::class.java).apply {
                replaceExtras(buildArguments(fragment, bundle))
            }
            // The result returns to the calling activity with this requestCode.
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
