/*
 * Makes sure the activity holds exactly one headless RxPermissionsFragment, found and added under
 * the tag "RxPermissions". Creating an injector is enough to attach it.
 */
package app.permission;

import com.syneren.module.im.common.permission.RxPermissionsFragment;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class PermissionInjector {

    private final static String PERMISSION_FRAGMENT = "RxPermissions";

    public PermissionInjector(final FragmentActivity activity) {
        getOrAddFragment(activity);
    }

    public final RxPermissionsFragment findFragment(final FragmentActivity activity) {
        return (RxPermissionsFragment) activity.getSupportFragmentManager().findFragmentByTag(PERMISSION_FRAGMENT);
    }

    /**
     * Looks the fragment up by tag and adds a new one only if it is absent.
     * commitAllowingStateLoss lets the add go through even after the activity saved its state.
     * executePendingTransactions runs the add at once, so a findFragment call made right
     * afterwards already returns it.
     */
    public final RxPermissionsFragment getOrAddFragment(final FragmentActivity activity) {
        RxPermissionsFragment fragment = findFragment(activity);
        boolean isNewInstance = fragment == null;
        if (isNewInstance) {
            fragment = new RxPermissionsFragment();
            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.beginTransaction().add(fragment, PERMISSION_FRAGMENT).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }
}
