/*
 * Runs when deletion is confirmed, on the UI thread. It opens a new MetricsDbAdapter on the
 * settings context, clears the metrics table, closes the adapter and then dismisses the
 * confirmation dialog.
 */
package com.raltatia.opencrisis;

import android.view.View;
import android.view.View.OnClickListener;

import com.raltatia.opencrisis.datacollection.MetricsDbAdapter;
import com.ui.dialog.wrapper.DialogWrapper;

class DeleteConfirmListener implements OnClickListener{
    
    final DialogWrapper dialog;
    final DeleteClickListener deleteClickListener;
    
    DeleteConfirmListener(DeleteClickListener deleteClickListener, DialogWrapper unManagedDialog){
        this.deleteClickListener = deleteClickListener;
        this.dialog = unManagedDialog;
    }
    
    @Override
    public void onClick(View v) {
        final MetricsDbAdapter dataCollectionDbAdapter = new MetricsDbAdapter(deleteClickListener.settings);
        // open the connection
        dataCollectionDbAdapter.open();
        // clear the table
        dataCollectionDbAdapter.clearMetrics();
        
        // The adapter is created per click, so each confirmation opens and closes its own
        // connection.
        dataCollectionDbAdapter.close();
        
        dialog.dismiss();
    }
}
