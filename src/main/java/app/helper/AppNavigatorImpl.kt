/*
 * Answers the IM provider's callbacks by handing each one to an app feature: an image viewer
 * popup, the fragment container, the unread-count event bus, stored token and server config, and
 * the chat helper. The class keeps no state, so each method reads config or delegates at the
 * moment it is called.
 */
package app.helper

import android.content.Context
import android.widget.ImageView
import app.common.helpers.ChatHelper
import app.common.helpers.load
import app.config.getServerConfig
import app.config.getTokenConfig
import app.network.NetworkModule
import com.syneren.templateproject.base.FragmentContainerActivity
import com.syneren.templateproject.modules.comment.tbs.TbsFragment
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.XPopupImageLoader
import im.core.provider.IMProvider
import java.io.File

class AppNavigatorImpl : IMProvider {

    override fun login(context: Context?, userId: String?, userSig: String?) {
        XPopup.Builder(context).asImageViewer(null, userId, false, -1,-1,-1,false, ImageLoaderImpl()).show()
    }

    override fun getUserId(): String? {
        return getTokenConfig(NetworkModule.lazyHolder).get()
    }

    override fun bindAccount(context: Context?, userId: String?, userSig: String?) {
        // The fragment host is started only when a user id is present; userSig may be null and is
        // passed on as it is.
        if (userId != null) {
            FragmentContainerActivity.start(TbsFragment::class.java,
                TbsFragment.newArguments(userId, userSig))
        }
    }

    override fun setUnreadCount(count:Int) {
        // Posts on the Int unread-count key of ImMessageEvents, so only observers of
        // observeIntMessageCount receive the count.
        ImMessageEvents.observeIntMessageCount().post(count)
    }

    override fun getSdkAppId(): String? {
        return getServerConfig(NetworkModule.lazyHolder).get().url
    }

    override fun openChat(context: Context?,userId:String?) {
        ChatHelper.open(userId)
    }

    /**
     * Loads viewer images through the app's ImageView load extension, and never supplies a File
     * for any uri.
     */
    class ImageLoaderImpl : XPopupImageLoader {
        override fun getImageFile(context: Context, uri: Any): File? {
            return null
        }

        override fun loadImage(resId: Int, uri: Any, imageView: ImageView) {
            imageView.load(uri)
        }
    }
}
