/*
 * Dumps every row of metrics_table into a new CSV file in an app folder on external storage. The
 * constructor prepares the folder, a time-stamped file and a CsvWriter over it. exportData then
 * queries the table, streams a header line and one line per row through that writer, and closes
 * it. If the storage root is not writable, no writer exists and nothing is written.
 */
package com.raltatia.opencrisis.datacollection;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.raltatia.opencrisis.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

public class CsvExporter {

	private Context context;
	private SQLiteDatabase database;
	private CsvWriter writer;

	public CsvExporter(Context context, SQLiteDatabase database){

		this.context = context;
		this.database = database;

		File sdCard = Environment.getExternalStorageDirectory();

		log("Environment.getExternalStorageDirectory()");
		if(sdCard.canWrite()){
			File dir = new File (sdCard + "/" + context.getResources().getString(R.string.app_directory_name) + "/");
			if (!dir.exists()){
				dir.mkdir();
				log("Creating folder");
			} else {
				log("Folder already exists");
			}

			String filename = "SignalLog " + DateFormat.getDateTimeInstance().format(new Date()) + ".csv";
			// The localized date-time is made file-safe: spaces become underscores and colons are
			// dropped, so a time like 3:04:05 PM becomes 30405_PM.
			filename = filename.replaceAll(" ", "_");
			filename = filename.replaceAll(":", "");
			File file = new File(dir, filename);
			try {
				file.createNewFile();
			} catch (IOException e1) {
				Log.e("DatabaseAssistant","Unable to create new file", e1);
				e1.printStackTrace();
			}
			FileOutputStream fstream = null;
			try {
				fstream = new FileOutputStream(file);
			} catch (FileNotFoundException e1) {
				Log.e("DatabaseAssistant","Unable to create FileOutputStream", e1);
			}
			BufferedOutputStream writebuff = new BufferedOutputStream(fstream);
			Log.e("DatabaseAssistant","new BufferedOutputStream");
			writer = new  CsvWriter(this, writebuff);
			Log.e("DatabaseAssistant","new Exporter_csv");

		} 
		else 
		{
			log("Cannot write to this SDCard");
		}
	}
	public void exportData() {

		log("Exporting Data");
		try 
		{
			log(database.getPath());
			exportTable("metrics_table");
			Log.d("DatabaseAssistant","exportTable( DB_me.DATABSE_TABLE )");
			if (writer != null) {
				// Closing flushes the buffered bytes to the file and ends this exporter's use of
				// the writer, so each instance yields one export.
				writer.close();
			}


		} catch ( IOException e) {
			Log.e("DatabaseAssistant","Failed on exportData", e);
			e.printStackTrace();
		}

	}

	private void exportTable(String table) throws IOException{


		String sql = "select * from " + table;
		Cursor curCSV = database.rawQuery( sql, new String[]{});
		int col = curCSV.getColumnCount();

		if (writer != null){
			log("Start exporting table " + table);
			//write field list
			for (int c = 0; c < col; c++){
				boolean last = c == col-1;
				writer.writeField(curCSV.getColumnName(c), last);
			}
			writer.newLine();

			// On an empty result the position already equals the count of 0, so no row is written;
			// otherwise moveToNext past the last row sets the position to getCount and ends the
			// loop, e.g. three rows visit positions 0, 1 and 2.
			curCSV.moveToFirst(); 
			while(curCSV.getPosition() < curCSV.getCount() ) { //move through cursor
				for (int c = 0; c < col; c++){
					// Numbers come back as text, and an SQL NULL comes back as null, which is
					// written as the quoted word null.
					String val = curCSV.getString(c);
					boolean last = c == col-1;
					writer.writeField(val, last);
				}

				writer.newLine();
				curCSV.moveToNext();
			}

			curCSV.close();
		}

	}

	private void log(String string) {
		Log.d("DatabaseAssistant", string);
	}
}
