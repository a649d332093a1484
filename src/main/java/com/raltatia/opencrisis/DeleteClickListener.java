/*
 * Asks for confirmation before metrics are deleted. Each click builds a fresh DialogWrapper on the
 * settings screen, wires its cancel button to DeleteCancelListener and its OK button to
 * DeleteConfirmListener, and shows it.
 */
package com.raltatia.opencrisis;

import android.view.View;
import android.view.View.OnClickListener;

import com.ui.dialog.wrapper.DialogWrapper;

class DeleteClickListener implements OnClickListener{
    
    final Settings settings;
    
    DeleteClickListener(Settings settings){
        this.settings = settings;
    }
    @Override
    public void onClick(View v) {
        final DialogWrapper deleteDataDialogWrapper = new DialogWrapper(settings);
        // Both button listeners receive this wrapper so they can dismiss the dialog they belong
        // to.
        final OnClickListener listener = new DeleteConfirmListener(this, deleteDataDialogWrapper);
        
        deleteDataDialogWrapper.setup(
                R.string.delete_detail,
                R.string.delete_title,
                true,
                null, 
                R.string.cancel,
                new DeleteCancelListener(this, deleteDataDialogWrapper),
                R.string.ok, 
                listener,
                0,
                null);
        deleteDataDialogWrapper.show();
    }
}
