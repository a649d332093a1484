/*
 * Refreshes the activity's counters on the UI thread: rows collected is maxRowId minus
 * totalRowsSent (150 and 100 give 50), and the last send time appears as HH:mm:ss.
 */
package com.raltatia.opencrisis;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class UpdateDisplayRunnable implements Runnable {

	final UpdateTimerTask task;

    UpdateDisplayRunnable(UpdateTimerTask task){
        this.task = task;
    }

	@Override
	public void run(){
		task.activity.nrRowsCollectedText.setText(""+(task.activity.maxRowId-task.activity.totalRowsSent));
		task.activity.nrRowsSentText.setText(""+task.activity.totalRowsSent);
		task.activity.updateTextViews();
		// Zero means nothing has been sent yet, so the time text is left as it was.
		if (task.activity.lastSendTime > 0) {
			final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
			formatter.setTimeZone(TimeZone.getDefault());

			final Date resultdate = new Date(task.activity.lastSendTime);
			task.activity.lastSendTimeText.setText(formatter.format(resultdate));
		}
	}
}
