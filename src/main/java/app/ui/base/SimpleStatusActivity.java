/*
 * A LoadingActivity on a simple status layout. initContent runs initViews, initListeners,
 * initObservers and initData in that order. Each is an empty hook except initData, which shows the
 * content state. Subclasses still choose the state target id and may call setupToolbar for a
 * toolbar in their own layout.
 */
package app.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.im.api.IdRes;
import app.im.api.LayoutRes;

public abstract class SimpleStatusActivity extends LoadingActivity {
    public Context context;

    public void initData(){
        // A subclass that overrides initData without calling super must show a state itself.
        stateLayout.showContent();
    }

    public void initViews(){

    }

    public void initListeners(){

    }

    public void initObservers(){

    }

    @Override
    public void initContent() {
        initViews();
        initListeners();
        initObservers();
        initData();
    }

    @Override
    public int getContainerId() {
        return IdRes.layout_content;
    }

    @Override
    public ViewGroup createRootView() {
        // context is assigned here, during initLayout, so it is null until onCreate reaches
        // initLayout.
        context = activity;
        return (ViewGroup) View.inflate(context, LayoutRes.layout_status_simple, null);
    }

    @Override
    public void onRetry() {

    }

    public void setupToolbar(Toolbar toolbar, String title, View.OnClickListener listener) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The action bar is non-null right after setSupportActionBar; its own title is blanked
        // because the title goes into the tv_tool_title view.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        TextView titleView = toolbar.findViewById(IdRes.tv_tool_title);
        titleView.setText(title);
        if (listener != null)
            toolbar.setNavigationOnClickListener(listener);
        else
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
    }
}
