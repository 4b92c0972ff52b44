package com.bigkoo.alertview;

/**
 * Stand-in for the AlertView library's listener (no registry serves it): the chosen item's
 * position, or -1 for cancel.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
