// Replacement for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served here): only what the app calls.
package com.chad.library.adapter.base.entity;

/**
 * An item of a list with several row layouts: its type picks the layout.
 */
public interface MultiItemEntity {
    int getItemType();
}
