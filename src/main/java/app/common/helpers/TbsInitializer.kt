/*
 * Starts the X5 web core once and passes its single boolean result to every caller. A call to
 * initWithCallback gets the stored result directly if there is one. Otherwise, under the lock on
 * pendingCallbacks, the first caller queues its block and starts both initialization and the retry
 * thread, while later callers only queue. When onViewInitFinished fires, the result is stored and
 * every queued block runs under the same lock.
 */
package app.common.helpers

import com.tencent.smtt.sdk.QbSdk
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.LogUtils

object TbsInitializer {
    private val preInitCallback = TbsPreInitCallback()

    // 每30秒检查一次，仍未拿到初始化结果则重新初始化
    private val initThread = Thread {
        // Loops until any attempt delivers a result, retrying every 30 seconds.
        while (preInitCallback.initResult == null) {
            Thread.sleep(30000)
            // Checks again after sleeping so that no extra init starts once a result has arrived
            // during the wait.
            if (preInitCallback.initResult == null) {
                LogUtils.i("X5Init:init again")
                initTbsEnvironment()
            }
        }
    }

    class TbsPreInitCallback : QbSdk.PreInitCallback {
        /**
         * Volatile lets the lock-free check in initWithCallback and the retry thread see the write
         * made on the callback thread.
         */
        @Volatile
        var initResult: Boolean? = null
            private set
        val pendingCallbacks: MutableList<(Boolean) -> Unit> = ArrayList()
        override fun onCoreInitFinished() {
            LogUtils.i("X5Init:onCoreInitFinished")
        }

        override fun onViewInitFinished(initResult: Boolean) {
            // Stored before taking the lock. A caller that enters its synchronized block
            // afterwards takes the result directly, and one that got in earlier has already queued
            // and is flushed here.
            this.initResult = initResult
            synchronized(pendingCallbacks){
                pendingCallbacks.forEach { callback ->
                    callback (initResult)
                }
                // Emptying the list lets a later empty check in initWithCallback mean that no
                // initialization was started.
                pendingCallbacks.clear()
            }
            LogUtils.i("X5Init:onViewInitFinished = $initResult")
        }
    }

    /**
     * 初始化TBS环境
     */
    fun initTbsEnvironment() {
        // 设置非wifi网络下载TBS内核
        QbSdk.setDownloadWithoutWifi(true)
        val map = HashMap<String, Any>()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)
        
        // 初始化QbSdk
        QbSdk.initX5Environment(Utils.getApp(), preInitCallback)
    }

    /**
     * 初始化并加载TBS内核，拿到初始化结果回调
     */
    fun initWithCallback(block: (Boolean) -> Unit) {
        preInitCallback.initResult?.let { initResult ->
            LogUtils.i("X5Init:initQbSdk back1")
            block(initResult)
        } ?: kotlin.run {
            synchronized(preInitCallback.pendingCallbacks) {
                // Checks again under the lock, because the result may have arrived between the
                // fast check and acquiring the lock.
                preInitCallback.initResult?.let { initResult ->
                    LogUtils.i("X5Init:initQbSdk back2")
                    block(initResult)
                } ?: kotlin.run {
                    // An empty list marks the first waiting caller, so initialization and the
                    // retry thread are started only by that call.
                    if (preInitCallback.pendingCallbacks.isEmpty()){
                        LogUtils.i("X5Init:initQbSdk init")
                        preInitCallback.pendingCallbacks.add(block)
                        initTbsEnvironment()
                        initThread.start()
                    }else{
                        LogUtils.i("X5Init:initQbSdk addToBlock size = "+ preInitCallback.pendingCallbacks.size)
                        preInitCallback.pendingCallbacks.add(block)
                    }
                }
            }
        }
    }
}
