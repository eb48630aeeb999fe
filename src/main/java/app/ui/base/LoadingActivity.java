/*
 * Builds the content view for screens that switch between loading, empty, error and content
 * states. initLayout inflates the subclass's root view, attaches a StatusLayoutManager to the
 * container inside it, and routes the manager's retry callback to onRetry. Subclasses then drive
 * the states through stateLayout.
 */
package app.ui.base;

import android.view.View;
import android.view.ViewGroup;

import app.im.api.IdRes;
import app.im.api.LayoutRes;
import app.ui.status.StatusLayoutManager;

public abstract class LoadingActivity extends BaseActivity {
    public StatusLayoutManager stateLayout;

    public abstract ViewGroup createRootView();

    public abstract int getContainerId();

    public abstract int getStateTargetId();

    public abstract void onRetry();

    @Override
    public void initLayout() {
        ViewGroup rootView = createRootView();
        StatusLayoutManager.Builder builder = new StatusLayoutManager.Builder(this)
                .setContentId(getStateTargetId())
                .setLoadingLayout(LayoutRes.layout_loading)
                .setEmptyLayout(LayoutRes.layout_empty)
                .setRetryId(IdRes.rerty)
                .setErrorLayout(LayoutRes.layout_network_error)
                .setEmptyId(IdRes.rerty);
        StatusLayoutManager manager = builder.build();
        manager.setListener(new StatusLayoutManager.StatusCallback() {
            @Override
            public void onViewInflated(View view) {
            }

            @Override
            public void onRetry() {
                LoadingActivity.this.onRetry();
            }
        });
        manager.attachTo(rootView.findViewById(getContainerId()));
        this.stateLayout = manager;
        // The root becomes the content view only after the manager is attached, so stateLayout is
        // ready before ButterKnife binds and initContent runs.
        setContentView(rootView);
    }
}
