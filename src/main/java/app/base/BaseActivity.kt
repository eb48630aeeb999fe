/*
 * Fixes the page setup order for every subclass: onCreate is final and calls the PageLifecycle
 * hooks in one sequence (bundle, params, content view, view, data, listeners, observers,
 * afterInit).
 */
package app.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Activity基类
 *
 * 约束初始化顺序，简化步骤
 */
abstract class BaseActivity : AppCompatActivity(), PageLifecycle {

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //读取保存的数据
        initBundle(savedInstanceState)
        //初始化各种参数、数据等
        initParams()
        //绑定布局
        val layoutInflater = this@BaseActivity.layoutInflater
        val contentView = createContentView(layoutInflater)
        // initView runs after this, so views built by createContentView already exist.
        setContentView(contentView)
        //初始化View
        initView()
        //加载数据
        loadData()
        //绑定事件
        bindListeners()
        //观察数据
        observeData()
        afterInit()
    }

}
