/*
 * A LoadingActivity whose root layout has a toolbar above the status-managed container. After the
 * base initLayout sets the content view, this class looks up the toolbar and its title view and
 * makes the toolbar the action bar. It also wires the navigation button to onBackPressed through
 * ThrottleProxy.throttle.
 */
package app.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.im.api.IdRes;
import app.im.api.LayoutRes;
import app.proxy.ThrottleProxy;

public abstract class ToolbarActivity extends LoadingActivity {
    public Toolbar toolbar;
    public TextView titleView;

    @Override
    public int getContainerId() {
        return IdRes.layout_content;
    }

    @Override
    public ViewGroup createRootView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        return (ViewGroup) inflater.inflate(LayoutRes.layout_root_toolbar, null);
    }

    @Override
    public void initLayout() {
        super.initLayout();
        // findViewById works here only because super.initLayout has already set the content view.
        toolbar = findViewById(IdRes.toolbar);
        titleView = findViewById(IdRes.tv_tool_title);
        setSupportActionBar(toolbar);
        initToolbar();
    }

    public void setToolbarTitle(String title) {
        // titleView is set in initLayout, so calling this before onCreate reaches it throws a
        // NullPointerException.
        titleView.setText(title);
    }

    public void initToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(null);
        }
        toolbar.setNavigationOnClickListener(ThrottleProxy.throttle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }));
    }
}
