/*
 * Cancel button handler for the delete-data dialog built by DeleteClickListener; a click only
 * dismisses that dialog and leaves stored metrics untouched.
 */
package com.raltatia.opencrisis;

import android.view.View;
import android.view.View.OnClickListener;

import com.ui.dialog.wrapper.DialogWrapper;

class DeleteCancelListener implements OnClickListener{
    
    final DialogWrapper dialog;
    final DeleteClickListener deleteClickListener;
    
    DeleteCancelListener(DeleteClickListener deleteClickListener, DialogWrapper unManagedDialog){
        this.deleteClickListener = deleteClickListener;
        this.dialog = unManagedDialog;
    }
    
    @Override
    public void onClick(View v) {
        // Holds the same wrapper as the confirm button, so either button closes the one dialog.
        dialog.dismiss();
    }
}
