/*
 * Runs a content view's setup once and reports each time it is shown, keyed to view creation and
 * visibility changes. It holds the view weakly and keeps two flags: needsInit (setup still
 * pending) and shown. The first onViewCreated or visible onVisibilityChanged with a live view
 * calls onInitView and then onShown. reset puts the helper back to needing setup with no view.
 */
package app.lazy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.Logger;

import java.lang.ref.WeakReference;

/**
 * 懒加载辅助类
 */
public class LazyLoadingHelper {

    public final Callback callback;
    public WeakReference<View> viewRef;
    public boolean needsInit;
    public boolean shown;

    public LazyLoadingHelper(Callback callback) {
        this.callback = callback;
    }

    /**
     * Use this rather than the constructor: a bare constructor leaves needsInit false, so
     * onInitView would never run; reset sets it to true.
     */
    public static LazyLoadingHelper create(Callback callback) {
        LazyLoadingHelper helper = new LazyLoadingHelper(callback);
        helper.reset();
        return helper;
    }

    public View getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    public void setUserVisible(boolean userVisible) {
        if (viewRef == null) return;

        // 不可见时执行初始化并回调onShown
        if (needsInit && !userVisible) {
            callback.onInitView();
            needsInit = false;
        }

        if (!userVisible) {
            shown = true;
            callback.onShown();
        } else if (shown) {
            shown = false;
        }
    }

    public void onViewCreated(View view) {
        // A second call is ignored while the earlier view is still reachable; once it has been
        // collected, the new view replaces it.
        if (viewRef != null && viewRef.get() != null) {
            return;
        }
        viewRef = new WeakReference<>(view);

        // When canLoad is false the view is still remembered, but no callbacks run and shown stays
        // unchanged.
        if (!callback.canLoad()) return;

        if (needsInit) {
            Logger.debugWithTag("LazyLoadingHelper", callback.getClass().getSimpleName() + ": onInitView in onViewCreated");
            callback.onInitView();
            needsInit = false;

            Logger.debugWithTag("LazyLoadingHelper", callback.getClass().getSimpleName() + ": onShown in onViewCreated");
            callback.onShown();
        }
        // shown is set even when setup already ran earlier, but onShown only fires on the same
        // call that runs setup.
        shown = true;
    }

    public void onVisibilityChanged(boolean visible) {
        if (viewRef == null || viewRef.get() == null) {
            return;
        }

        // Needs a live view first; the first visible call runs setup, and every later visible call
        // fires onShown again.
        if (needsInit && visible) {
            callback.onInitView();
            needsInit = false;
        }

        if (visible) {
            shown = true;
            callback.onShown();
        } else if (shown) {
            shown = false;
        }
    }

    /**
     * Drops the view, so the next onViewCreated is accepted and repeats setup.
     */
    public void reset() {
        needsInit = true;
        shown = false;
        viewRef = null;
    }

    public interface Callback {
        boolean canLoad();

        View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

        void onInitView();

        void onShown();
    }
}
