/*
 * Registers five IM fragments with ARouter: loadInto puts one RouteMeta into the given map per
 * path, keyed by the same path string the entry carries. Every entry is a fragment route in group
 * module_im with no parameter map and the same two trailing numbers.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.syneren.module.im.fragment.directory.DirectoryIMFragment;
import com.syneren.module.im.fragment.SearchListFragment1;
import com.syneren.module.im.fragment.SearchListFragment2;
import com.syneren.module.im.fragment.SelectContactsFragment;
import com.syneren.module.im.fragment.directory.DirectorySearchIMFragment;

import java.util.Map;

/**
 * The routes of group module_im, as ARouter's compiler writes them for the @Route classes: a
 * route for each of them that builds.
 */
public class ARouter$$Group$$module_im implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Keys are exact strings: this one keeps the class name's case, while
        // selectcontactsfragment below is all lowercase, so a path must match each key's own
        // spelling.
        atlas.put("/module_im/fragment/DirectorySearchIMFragment", RouteMeta.build(RouteType.FRAGMENT,
                DirectorySearchIMFragment.class, "/module_im/fragment/DirectorySearchIMFragment", "module_im", null, -1,
                -2147483648));
        // The short key directoryIM maps to DirectoryIMFragment, so the route cannot be derived
        // from the class name.
        atlas.put("/module_im/fragment/directoryIM", RouteMeta.build(RouteType.FRAGMENT,
                DirectoryIMFragment.class, "/module_im/fragment/directoryIM", "module_im", null, -1, -2147483648));
        atlas.put("/module_im/fragment/searchListFragment1", RouteMeta.build(RouteType.FRAGMENT,
                SearchListFragment1.class, "/module_im/fragment/searchListFragment1", "module_im", null, -1, -2147483648));
        atlas.put("/module_im/fragment/searchListFragment2", RouteMeta.build(RouteType.FRAGMENT,
                SearchListFragment2.class, "/module_im/fragment/searchListFragment2", "module_im", null, -1, -2147483648));
        atlas.put("/module_im/fragment/selectcontactsfragment", RouteMeta.build(RouteType.FRAGMENT,
                SelectContactsFragment.class, "/module_im/fragment/selectcontactsfragment", "module_im", null, -1,
                -2147483648));
    }
}
