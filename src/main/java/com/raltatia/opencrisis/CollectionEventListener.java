/*
 * Completion callback tied to the main activity that takes no action when a collection run reports
 * completion.
 */
package com.raltatia.opencrisis;

import com.raltatia.opencrisis.datacollection.CompletionCallback;

class CollectionEventListener implements CompletionCallback {
    final MainActivity activity;
    
    CollectionEventListener(MainActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onComplete() {
        // nothing to do
    }  
}
