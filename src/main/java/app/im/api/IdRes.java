package app.im.api;

import app.view.ids.ViewIds;

/**
 * The view ids under the name the IM code reads them by: they are ViewIds' numbers.
 */
public final class IdRes extends ViewIds {
    /**
     * This class has no members of its own, and no instance can be made.
     */
    private IdRes() {
    }
}
