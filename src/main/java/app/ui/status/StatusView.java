package app.ui.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * What a StatusLayoutManager puts in its container: the content layout, and the loading, empty and
 * error layouts, each inflated from its stub the first time it shows. One of them shows at a time.
 */
public class StatusView extends FrameLayout {
    public StatusLayoutManager manager;
    public View contentView;
    public View loadingView;
    public View emptyView;
    public View errorView;

    public StatusView(Context context) {
        super(context);
    }

    /**
     * Inflates the content layout at once, so its views can be looked up before any state shows.
     */
    public void setStatusLayoutManager(StatusLayoutManager manager) {
        this.manager = manager;
        // A contentId of 0 means there is no content layout. showContent then hides every state
        // and shows nothing.
        if (manager.contentId != 0) {
            contentView = LayoutInflater.from(getContext()).inflate(manager.contentId, this, false);
            addView(contentView);
        }
        // A stub must have a parent before inflate(), which replaces it in this view. So stubs are
        // added now and inflated only on first show.
        for (ViewStub stub : new ViewStub[]{manager.loadingStub, manager.emptyStub, manager.errorStub}) {
            if (stub != null) {
                addView(stub);
            }
        }
    }

    public void showContent() {
        show(contentView);
    }

    public void showLoading() {
        loadingView = inflate(manager.loadingStub, loadingView);
        show(loadingView);
    }

    public void showEmpty() {
        emptyView = inflate(manager.emptyStub, emptyView);
        show(emptyView);
    }

    /**
     * The message goes in the retry view when that is a text.
     */
    public void showError(String message) {
        errorView = inflate(manager.errorStub, errorView);
        show(errorView);
        // Without an error stub, errorView stays null and the message is dropped.
        View retry = errorView != null && manager.retryId != 0 ? errorView.findViewById(manager.retryId) : null;
        if (message != null && retry instanceof TextView) {
            ((TextView) retry).setText(message);
        }
    }

    /**
     * On its first showing a state's layout is inflated: its retry view then calls the listener's
     * onRetry, and the listener hears of the new view.
     */
    public View inflate(ViewStub stub, View view) {
        // An inflated view is returned as it is, so each layout inflates once. Without a stub the
        // result is null.
        if (view != null || stub == null) {
            return view;
        }
        view = stub.inflate();
        // Any state's layout may hold a retry view, not only the error one.
        View retry = manager.retryId != 0 ? view.findViewById(manager.retryId) : null;
        if (retry != null) {
            // The listener is read at click time, so one set after inflation still hears the
            // click.
            retry.setOnClickListener(v -> {
                if (manager.getListener() != null) {
                    manager.getListener().onRetry();
                }
            });
        }
        if (manager.getListener() != null) {
            manager.getListener().onViewInflated(view);
        }
        return view;
    }

    public void show(View shown) {
        // Layouts not yet inflated are skipped. show(null) hides every state.
        for (View v : new View[]{contentView, loadingView, emptyView, errorView}) {
            if (v != null) {
                v.setVisibility(v == shown ? VISIBLE : GONE);
            }
        }
    }
}
