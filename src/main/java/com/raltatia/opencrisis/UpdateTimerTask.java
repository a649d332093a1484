/*
 * Timer callback that posts an UpdateDisplayRunnable to a handler, so the view updates run on the
 * handler's thread and not on the timer thread.
 */
package com.raltatia.opencrisis;

import android.os.Handler;

import java.util.TimerTask;

class UpdateTimerTask extends TimerTask{
    final Handler handler;
    final MainActivity activity;
    
    UpdateTimerTask(MainActivity activity){
        // The no-argument Handler binds to the looper of the constructing thread, so this must be
        // created on the UI thread.
        handler = new Handler();
        this.activity = activity;
    }

    @Override
    public void run() {
        handler.post(new UpdateDisplayRunnable(this));
    }
}
