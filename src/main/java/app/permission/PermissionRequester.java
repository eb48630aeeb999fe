package app.permission;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequester {

    public Activity activity;
    public List<i.a.l.b> pending = new ArrayList<>();

    /**
     * Building the injector adds the permission fragment at once.
     */
    public static PermissionRequester create(f.m.d.c activity) {
        PermissionRequester requester = new PermissionRequester();
        requester.activity = activity;
        new PermissionInjector(activity);
        return requester;
    }

    public void disposeAll() {
        // Only undisposed subscriptions are disposed, and then the list is cleared for reuse.
        for (i.a.l.b disposable : pending) {
            if (!disposable.h()) {
                disposable.dispose();
            }
        }
        pending.clear();
    }

}
