package com.ui.dialog.wrapper;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * Stand-in for an outside dialog library that no registry serves: an AlertDialog whose buttons
 * call View.OnClickListeners. A listener closes the dialog itself, with dismiss().
 */
public class DialogWrapper {
    private final Context context;
    private AlertDialog dialog;
    private View.OnClickListener cancelListener;
    private View.OnClickListener okListener;
    private View.OnClickListener thirdListener;

    public DialogWrapper(Context context) {
        this.context = context;
    }

    /** A text id of 0 leaves that button out. */
    public void setup(int messageId, int titleId, boolean cancelable, View view,
                      int cancelTextId, View.OnClickListener cancelListener,
                      int okTextId, View.OnClickListener okListener,
                      int thirdTextId, View.OnClickListener thirdListener) {
        this.cancelListener = cancelListener;
        this.okListener = okListener;
        this.thirdListener = thirdListener;
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(messageId)
                .setTitle(titleId).setCancelable(cancelable).setView(view);
        if (cancelTextId != 0) {
            builder.setNegativeButton(cancelTextId, null);
        }
        if (okTextId != 0) {
            builder.setPositiveButton(okTextId, null);
        }
        if (thirdTextId != 0) {
            builder.setNeutralButton(thirdTextId, null);
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
        // The buttons exist once the dialog shows; their own listeners replace the default close.
        bind(AlertDialog.BUTTON_NEGATIVE, cancelListener);
        bind(AlertDialog.BUTTON_POSITIVE, okListener);
        bind(AlertDialog.BUTTON_NEUTRAL, thirdListener);
    }

    private void bind(int which, View.OnClickListener listener) {
        if (dialog.getButton(which) != null) {
            dialog.getButton(which).setOnClickListener(listener);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
