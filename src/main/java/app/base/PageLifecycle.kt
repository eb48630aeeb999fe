package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

//标准初始化顺序
interface PageLifecycle {

    //读取保存的数据
    fun initBundle(savedInstanceState: Bundle?)


    //初始化参数
    fun initParams() {}


    //绑定监听器
    fun bindListeners() {}

    //其他View处理
    fun initView()

    //加载数据
    fun loadData() {}

    //观察数据
    fun observeData() {}

    //初始化完成后
    fun afterInit() {}


    //创建View
    fun createContentView(layoutInflater: LayoutInflater) : View

}
