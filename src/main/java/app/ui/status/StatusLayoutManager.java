/*
 * Switches a screen between content, loading, error and empty states through one StatusView that
 * fills its parent. Builder collects the Context, view ids and layout-backed ViewStubs. The
 * constructor copies them into final fields, creates the StatusView and hands it this manager, so
 * the view can read the ids, stubs and listener. attachTo adds that view to a container, the show
 * methods delegate to it, and StatusCallback lets the owner react to a retry or to an inflated
 * state view.
 */
package app.ui.status;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.LayoutRes;

/**
 * 状态布局管理
 */
public class StatusLayoutManager {
    public final int contentId;
    public final int retryId;
    public final int errorId;
    public final int offlineId;
    public final int emptyId;
    public final int loadingId;
    public final ViewStub errorStub;
    public final ViewStub loadingStub;
    public final ViewStub emptyStub;
    public final StatusView statusView;
    /**
     * The only mutable field; it can be set after build and is read through getListener.
     */
    public StatusCallback listener;

    public StatusLayoutManager(Builder builder) {
        this.contentId = Builder.getContentId(builder);
        this.retryId = Builder.getRetryId(builder);
        this.errorStub = Builder.getErrorStub(builder);
        this.loadingStub = Builder.getLoadingStub(builder);
        this.emptyStub = Builder.getEmptyStub(builder);
        // Reads the field directly, where the other values go through the static getters; the
        // result is the same.
        this.emptyId = builder.emptyId;
        this.errorId = Builder.getErrorId(builder);
        this.offlineId = Builder.getOfflineId(builder);
        this.loadingId = Builder.getLoadingId(builder);
        // The view is created here from the builder's Context, so each built manager owns its own
        // StatusView.
        this.statusView = new StatusView(Builder.getContext(builder));
        this.statusView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Passes this manager to the view only after every final field is assigned, so the view
        // never sees unset ids or stubs.
        this.statusView.setStatusLayoutManager(this);
    }

    public StatusCallback getListener() {
        return listener;
    }

    /**
     * Call once per manager: ViewGroup.addView throws IllegalStateException if statusView already
     * has a parent.
     */
    public StatusLayoutManager attachTo(ViewGroup container) {
        container.addView(statusView);
        return this;
    }

    public StatusLayoutManager setListener(StatusCallback listener) {
        this.listener = listener;
        return this;
    }

    public void showContent() {
        statusView.showContent();
    }

    public void showLoading() {
        statusView.showLoading();
    }

    /**
     * message is passed through to the view unchanged.
     */
    public void showError(String message) {
        statusView.showError(message);
    }

    public void showEmpty() {
        statusView.showEmpty();
    }

    public interface StatusCallback {
        void onRetry();

        /**
         * Receives a state view once it has been inflated.
         */
        void onViewInflated(android.view.View v);
    }

    public static class Builder {
        /**
         * errorId and loadingId have no setter here; unless the public fields are written directly
         * they stay 0, as does any other id not set.
         */
        public int contentId, retryId, errorId, offlineId, emptyId, loadingId;
        public ViewStub errorStub, loadingStub, emptyStub;
        public Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentId(int contentId) {
            this.contentId = contentId;
            return this;
        }

        public Builder setRetryId(int retryId) {
            this.retryId = retryId;
            return this;
        }

        public Builder setEmptyId(int emptyId) {
            this.emptyId = emptyId;
            return this;
        }

        public Builder setErrorLayout(@LayoutRes int layoutResId) {
            // Each call makes a new ViewStub with no parent, replacing any stub from an earlier
            // call; the layout is inflated only when the stub itself is inflated.
            this.errorStub = new ViewStub(context);
            this.errorStub.setLayoutResource(layoutResId);
            return this;
        }

        public Builder setEmptyLayout(@LayoutRes int layoutResId) {
            this.emptyStub = new ViewStub(context);
            this.emptyStub.setLayoutResource(layoutResId);
            return this;
        }

        /**
         * The layout for a lost connection; it is kept as offlineId.
         */
        public Builder setNetworkErrorLayout(@LayoutRes int layoutResId) {
            // Unlike the other layout setters, this stores the resource id itself, with no
            // ViewStub.
            this.offlineId = layoutResId;
            return this;
        }

        public Builder setLoadingLayout(@LayoutRes int layoutResId) {
            this.loadingStub = new ViewStub(context);
            this.loadingStub.setLayoutResource(layoutResId);
            return this;
        }

        public StatusLayoutManager build() {
            return new StatusLayoutManager(this);
        }

        /**
         * These static getters only read the matching Builder fields for the constructor.
         */
        public static int getContentId(Builder builder) {
            return builder.contentId;
        }

        public static int getRetryId(Builder builder) {
            return builder.retryId;
        }

        public static ViewStub getErrorStub(Builder builder) {
            return builder.errorStub;
        }

        public static ViewStub getLoadingStub(Builder builder) {
            return builder.loadingStub;
        }

        public static ViewStub getEmptyStub(Builder builder) {
            return builder.emptyStub;
        }

        public static int getErrorId(Builder builder) {
            return builder.errorId;
        }

        public static int getOfflineId(Builder builder) {
            return builder.offlineId;
        }


        public static int getLoadingId(Builder builder) {
            return builder.loadingId;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }
    }

}
