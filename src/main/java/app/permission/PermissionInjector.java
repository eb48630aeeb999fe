package app.permission;

import com.syneren.module.im.common.permission.RxPermissionsFragment;

import f.m.d.l_2;

public class PermissionInjector {

    private final static String PERMISSION_FRAGMENT = "RxPermissions";

    /**
     * Adds the fragment as soon as the object is made; the instance is only a side effect.
     */
    public PermissionInjector(final f.m.d.c activity) {
        getOrAddFragment(activity);
    }

    public final RxPermissionsFragment findFragment(final f.m.d.c activity) {
        return (RxPermissionsFragment) activity.getSupportFragmentManager().Y(PERMISSION_FRAGMENT);
    }

    public final RxPermissionsFragment getOrAddFragment(final f.m.d.c activity) {
        RxPermissionsFragment fragment = findFragment(activity);
        // Reuses the fragment under the same tag, so there is never more than one per activity.
        boolean isNewInstance = fragment == null;
        if (isNewInstance) {
            fragment = new RxPermissionsFragment();
            final l_2 fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.i().e(fragment, PERMISSION_FRAGMENT).j();
            // Commits straight away so a findFragment right after this sees the new fragment.
            fragmentManager.U();
        }
        return fragment;
    }
}
