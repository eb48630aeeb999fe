/*
 * Hosts a search box above a child deputy-list fragment and lets the user confirm a selection.
 * initViews turns on the options menu and creates the child list once, seeding it with the trimmed
 * search text. Later searches from the keyboard's search action pass the new keyword to that same
 * child. The submit menu item asks the child to save its selected deputies, then finishes the host
 * activity with RESULT_OK and no result Intent.
 */
package com.syneren.module.im.fragment.directory;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syneren.module.im.common.fragment.CommonFragment;

import app.im.api.IdRes;
import app.im.api.LayoutRes;
import app.im.api.ResMenu;

import com.blankj.utilcode.util.KeyboardUtils;

@Route(path = "/module_im/fragment/DirectorySearchIMFragment")
public class DirectorySearchIMFragment extends CommonFragment {
    @BindView(IdRes.et_search)
    public EditText etSearch;
    /**
     * Stays null until showDeputyList first runs, which is why submit and searchDeputies check for
     * null before using it.
     */
    public DirectoryDeputyListIMFragment deputyListFragment;

    public final void submit() {
        if (deputyListFragment != null) {
            deputyListFragment.saveSelectedDeputies();
        }
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    public void searchDeputies() {
        if (deputyListFragment != null) {
            deputyListFragment.setKeyword(etSearch.getText().toString().trim());
        }
    }

    /**
     * Only the first call creates and commits the child; each later call just pushes the current
     * keyword to the existing child.
     */
    public final void showDeputyList() {
        if (deputyListFragment == null) {
            deputyListFragment = DirectoryDeputyListIMFragment.newInstance(etSearch.getText().toString().trim());
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(IdRes.child_fragment_container, deputyListFragment);
            // Allowing state loss lets the commit go through even after the host's state was
            // saved, at the risk that this transaction is dropped on restore.
            transaction.commitAllowingStateLoss();
        } else {
            searchDeputies();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        setHasOptionsMenu(true);
        showDeputyList();
    }

    @Override
    public int getContentLayoutId() {
        return LayoutRes.module_im_fragment_directory_search_im;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(ResMenu.menu_submit, menu);
        // Renames the first item of the inflated menu, so menu_submit must hold at least one item.
        menu.getItem(0).setTitle("确定");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes.action_submit) {
            submit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initData() {
        super.initData();
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchDeputies();
                    KeyboardUtils.hideSoftInput(view);
                }
                // Returns true for every action id, so the editor consumes all actions, not only
                // the search action.
                return true;
            }
        });
    }

    @Override
    public String getTitle() {
        return "搜索";
    }
}
