/*
 * Starts a new ExportTask on each click, passing the settings screen as the context for its
 * progress dialog and toast.
 */
package com.raltatia.opencrisis;

import android.view.View;
import android.view.View.OnClickListener;

class ExportClickListener implements OnClickListener {
    
    final Settings settings;

    ExportClickListener(Settings settings){
        this.settings = settings;
    }
    
    @Override
    public void onClick(View v) {
        new ExportTask(settings).execute();

    }
}
