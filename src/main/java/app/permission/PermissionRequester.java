/*
 * Pairs an activity with a list of pending Disposables. create attaches the permission fragment to
 * the activity, and disposeAll cancels every pending subscription.
 */
package app.permission;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequester {

    public Activity activity;
    public List<Disposable> pending = new ArrayList<>();

    public static PermissionRequester create(FragmentActivity activity) {
        PermissionRequester requester = new PermissionRequester();
        requester.activity = activity;
        new PermissionInjector(activity);
        return requester;
    }

    public void disposeAll() {
        for (Disposable disposable : pending) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        // Clearing after disposal leaves the list empty, ready for new subscriptions.
        pending.clear();
    }

}
