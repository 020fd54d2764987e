/*
 * Stores a single string in a hidden file named .hid_info.hsp at the root of external storage and
 * reads it back. WriteFile writes only when the file does not exist yet, so the first value
 * written stays until the file is removed. ReadFile returns the file's lines joined without
 * separators, or an empty string on any error.
 */
package com.MileVo.SP;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ProcessLogin {
	
	static final String TAG = "Caramel";

	public static void WriteFile(String val) {
        try
        {
        	String path = Environment.getExternalStorageDirectory().getPath() + "/.hid_info.hsp";
        	Log.d(TAG, "File dir :" + path);
            File myFile = new File(path);
            // An existing file is left untouched, so the new value is dropped and only logged.
            if(myFile.exists()) {
            	Log.d(TAG,"File exits!");
            }
            else
            {
	            myFile.createNewFile();
	            FileOutputStream fOut = new FileOutputStream(myFile);
	            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
	            
	            try {
	            	myOutWriter.append(val);
	            } finally {
	            	// Closing the writer flushes its buffered characters before the underlying
	            	// stream is closed.
	            	myOutWriter.close();
	            	fOut.close();
	            }
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "WriteFile Exception : " + e.toString());
        }
    }
    
    public static String ReadFile() {
		String result = "";
        try
        {
        	String path = Environment.getExternalStorageDirectory().getPath() + "/.hid_info.hsp";
        	Log.d(TAG, "File dir :" + path);
            File myFile = new File(path);
            FileInputStream fIn = new FileInputStream(myFile);
            BufferedReader myReader = new BufferedReader(
                    new InputStreamReader(fIn));
            String aDataRow = "";
            
            try {
            	while ((aDataRow = myReader.readLine()) != null) {
            		Log.d(TAG, "ReadFile : " + aDataRow);
            		// readLine strips line endings, so a file holding "a\nb" comes back as "ab".
            		result += aDataRow;
            	}
            } finally {
            	myReader.close();
            }
            
            return result;
        
        }
        catch(Exception e)
        {
            Log.e(TAG, "ReadFile Exception : " + e.toString());
        }  
        
        // Reached only after an exception was logged, for example when the file is missing.
        return "";
    }

}
