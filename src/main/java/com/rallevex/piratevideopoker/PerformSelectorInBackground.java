/*
 * Downloads a user's large profile picture on a background thread, saves it as id.png in a CVD
 * folder under the app's files directory, and returns that path to the listener on the UI thread.
 * Only the first argument given to execute is used, as the id.
 */
package com.rallevex.piratevideopoker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.bradaza.cywjavalib.CYWUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

class PerformSelectorInBackground extends AsyncTask<String, Void, String>{
	ResultListner listener;
	@Override
	protected String doInBackground(final String... _fbId) {

		String imageURL = "http://graph.facebook.com/"+_fbId[0]+"/picture?type=large";
	    
	    File localPath = CYWUtil.GetInstance().GetContext().getFilesDir();
		File dir = new File(localPath.getAbsolutePath() + "/" + "CVD");
		// mkdirs returns false when the folder already exists; the result is ignored, and a real
		// failure shows up as an exception when the file is opened.
		dir.mkdirs();
		try {
		    InputStream in = (InputStream)new URL(imageURL).getContent();
		    // decodeStream returns null for data it can't decode; compress then throws, and the
		    // catch returns null.
		    Bitmap bitmap = BitmapFactory.decodeStream(in);
		    in.close();
		    String img = _fbId[0]+".png";
		    File file = new File(dir, img);

		    FileOutputStream out = new FileOutputStream(file);

		    try {
		        // PNG is lossless, so the quality value 90 has no effect.
		        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
		        out.flush();
		    } finally {
		        out.close();
		    }
		    } 
		    catch (Exception e) 
		    {
		        e.printStackTrace();
		        // No path when the download or save failed.
		        return null;
		    }
		// Built from the same directory and name as file, so it points to the image just written.
		return localPath.getAbsolutePath() + "/CVD/"+_fbId[0]+".png";

	}
	public void setOnResultsListener(ResultListner listener) { 
		this.listener = listener; 
	}
	@Override
	protected void onPostExecute(String result)
	{
		// setOnResultsListener must be called before execute. A failed download tells it nothing.
		if (result != null)
			listener.onResultsSucceeded(result);
	}
}
