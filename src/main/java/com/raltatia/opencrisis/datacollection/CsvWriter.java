/*
 * Writes quoted CSV fields and line breaks, as platform-default-charset bytes, to a buffered
 * stream handed in by CsvExporter.
 */
package com.raltatia.opencrisis.datacollection;

import java.io.BufferedOutputStream;
import java.io.IOException;

class CsvWriter {

   private BufferedOutputStream out;
   final CsvExporter exporter;

   public CsvWriter (CsvExporter exporter, BufferedOutputStream out){
      this.exporter = exporter;
      this.out=out;
   }

   public void close() {
      if(out != null) {
        try {
			out.close();
		} catch (Exception e) {

		}
      }
   }

   public void newLine() throws IOException {
      byte[] buffer = "\n".getBytes();
      out.write(buffer);
   }

   /**
    * For example, writeField("abc", false) writes "abc", including the quotes and the comma, while
    * last set to true leaves the comma off.
    */
   public void writeField(String st, boolean last) throws IOException {
	   String lastComma = ",";
	   if (last) lastComma = "";
      byte[] buffer = new StringBuilder()
      .append("\"")
      .append(st)  
      .append("\"")
      .append(lastComma)
      .toString().getBytes();
      out.write(buffer);
   }

}
