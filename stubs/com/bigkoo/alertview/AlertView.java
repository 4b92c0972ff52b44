package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the AlertView library, which no registry serves: the action sheet as a plain dialog
 * list. The destructive items come first, then the others; each gives its position, and the cancel
 * button gives -1. The message is not shown.
 */
public class AlertView {

    public enum Style {
        ActionSheet
    }

    private final AlertDialog.Builder builder;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        List<String> items = new ArrayList<>();
        if (destructive != null) {
            items.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            items.addAll(Arrays.asList(others));
        }
        builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items.toArray(new String[0]), (dialog, which) -> onItemClickListener.onItemClick(this, which))
                .setNegativeButton(cancel, (dialog, which) -> onItemClickListener.onItemClick(this, -1));
    }

    public void show() {
        builder.show();
    }
}
