/*
 * Exports collected metrics to CSV off the UI thread. onPreExecute shows a spinner, and
 * doInBackground opens the metrics adapter, hands its database to CsvExporter and closes it.
 * onPostExecute then dismisses the spinner and shows a toast.
 */
package com.raltatia.opencrisis;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.raltatia.opencrisis.datacollection.CsvExporter;
import com.raltatia.opencrisis.datacollection.MetricsDbAdapter;

public class ExportTask extends AsyncTask<Void, Void, Void>{
	ProgressDialog progressDialog;
	Context context;
	
    public ExportTask(Context context){
        this.context = context;
    }

	@Override
    protected void onPreExecute(){
        // The context must be able to host a window, such as an activity, or showing the dialog
        // fails.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Exporting ... ");
        progressDialog.show();
    }
	
	@Override
	protected Void doInBackground(Void... e) {
		// Open runs before getDatabase so the exporter receives a usable handle, and close runs
		// only after the export returns.
		MetricsDbAdapter.getInstance(context).open();
		final CsvExporter exporter = new CsvExporter(context, MetricsDbAdapter.getInstance(context).getDatabase());
		exporter.exportData();
		MetricsDbAdapter.getInstance(context).close();
		return null;
	}
	
	@Override
    protected void onPostExecute(Void e) {
        progressDialog.dismiss();
        Toast.makeText(context, "Data written to CrisisSignal folder", Toast.LENGTH_LONG).show();
    }
}
