/*
 * Binds the search fragment's etSearch field to the EditText with id et_search under the given
 * root view, failing if that view is missing. unbind clears the field, and a second unbind throws
 * IllegalStateException.
 */
package com.syneren.module.im.fragment.directory;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import app.im.api.IdRes;

public class DirectorySearchIMFragment_ViewBinding implements Unbinder {
    public DirectorySearchIMFragment target;

    public DirectorySearchIMFragment_ViewBinding(DirectorySearchIMFragment target, View source) {
        this.target = target;
        target.etSearch = Utils.findRequiredViewAsType(source, IdRes.et_search, "field 'etSearch'", EditText.class);
    }

    @Override
    public void unbind() {
        DirectorySearchIMFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        {
            target.etSearch = null;
        }
    }
}
