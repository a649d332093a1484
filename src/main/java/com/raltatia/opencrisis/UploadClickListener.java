/*
 * Starts a manual upload: each click shows an uploading toast and executes a new SendDataTask with
 * the static settings context and the flag true.
 */
package com.raltatia.opencrisis;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.raltatia.opencrisis.datacollection.SendDataTask;

class UploadClickListener implements OnClickListener{
    final Settings settings;
    
    UploadClickListener(Settings settings){
        this.settings = settings;
    }
    
    @Override
    public void onClick(View v) {
        // Uses the static Settings.context as the context rather than the stored field.
        Toast.makeText(Settings.context, R.string.uploading, Toast.LENGTH_LONG).show();
        SendDataTask sendDataTask = new SendDataTask(Settings.context, true);
        sendDataTask.execute();
    }
}
