/*
 * Static helpers that move files between the app's private files directory, external storage, the
 * bundled assets and HTTP downloads, plus small read, write and delete helpers. Every
 * private-storage path is built by string concatenation on getFilesDir() from the context held by
 * the CYWUtil singleton, so that context must be set before any of these run. One flow is
 * SaveFileContentFromURL writing into files/Downloads, after which
 * SaveFileToDocumentsFromDownloads copies the file into files/Assets and deletes the Downloads
 * copy. The download, copy and write methods catch exceptions and only print them, while
 * getFileContents, CopyFromAssets and copyFile pass IOException to the caller.
 */
package com.bradaza.cywjavalib;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class CYWFileSaver
{
	
	/**
	 * Only builds the string and creates nothing, so the file may not exist; for "a.txt" the
	 * result is "<filesDir>/a.txt".
	 */
	static String getFilePathInDocuments(String fileName)
	{
		File root = CYWUtil.GetInstance().GetContext().getFilesDir();
		String path = root.getAbsolutePath() + "/" + fileName;
		System.out.println(path);
		return path;
	}
	
	/**
	 * Creates the Assets folder on external storage as a side effect and ignores whether mkdirs
	 * succeeded.
	 */
	static String getFilePathInExternalStorage(String fileName)
	{
		File root = Environment.getExternalStorageDirectory();
		File assetsPath = new File(root + "/Assets");
		assetsPath.mkdirs();
		File newPath = new File(assetsPath + "/" + fileName);
		return newPath.getAbsolutePath();
	}
	
	/**
	 * Reads with the platform default charset, and readLine drops line terminators without
	 * re-adding them, so a file holding "a\nb" comes back as "ab"; a missing file throws
	 * FileNotFoundException to the caller.
	 */
	static String getFileContents(String path) throws IOException{
		//read text from file
		File file = new File(path);
		InputStream inputStream = new FileInputStream(file);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();

        // The loop ends on the null that readLine returns at end of stream, so an empty file
        // yields "".
        boolean done = false;
        while (!done)
        {
        	String line = reader.readLine();
        	done = (line == null); 
        	if(line!=null){stringBuilder.append(line);}
        }
        
        reader.close();
        inputStream.close();

		return stringBuilder.toString();
	}
	
	/**
	 * mkdirs also creates any missing parent folders; an existing path, whether folder or file, is
	 * left untouched and only reported.
	 */
	static void CreateFolderInPath(String path)
	{
		File folderInPath = new File(path);
		if(!folderInPath.exists())
		{
	      folderInPath.mkdirs();
	      System.out.println("Path Created");
	    }
	    else
	    	System.out.println("Path Exists");
		
	}
	
	static void createAssetsDirectory()
	{
		File root = CYWUtil.GetInstance().GetContext().getFilesDir();
		File assetsPath = new File(root + "/Assets");
		if(!assetsPath.exists())
		{
	      assetsPath.mkdirs();
	      System.out.println("Path Created");
	    }
	    else
	    	System.out.println("Path Exists");
	}
	
	/**
	 * Returns true only when the copy loop finished without an exception; a missing Downloads file
	 * gives false, though the Assets folder has still been created. The delete result is not
	 * checked, so true can come back while the original remains.
	 */
	static boolean SaveFileToDocumentsFromDownloads(String fileName)
	{
		boolean saved = false;
		File root = CYWUtil.GetInstance().GetContext().getFilesDir();
		File originalPath = new File(root + "/Downloads/" + fileName);
		File assetsPath = new File(root + "/Assets");
		assetsPath.mkdirs();
		File newPath = new File(assetsPath + "/" + fileName);
		try
        {
            InputStream inStream = new FileInputStream(originalPath);
            OutputStream outStream = new FileOutputStream(newPath);

            try
            {
                // A 16 MiB buffer is allocated on each call; the loop stops once read returns zero
                // or -1.
                byte[] buffer = new byte[1024*1024*16];
                int length;
                while ((length = inStream.read(buffer)) > 0)
                {
                    outStream.write(buffer, 0, length);
                }
            }
            finally
            {
                inStream.close();
                outStream.close();
            }

            //delete the original file
            originalPath.delete();

            saved = true;
        }
		catch (Exception e)
        {
			System.out.println("Exception thrown  :" + e);
        }
		return saved;
	}
	
	/**
	 * Existing content is replaced by deleting the file first and then writing the whole string;
	 * the log line prints the full contents, not a URL.
	 */
	static void SaveFileContentToDocuments(String fileName, String fileContents)
	{
		System.out.println("URL:" + fileName + " File: " + fileContents);
		try 
		{
			//Create file in the app's files directory
			Context myContext = CYWUtil.GetInstance().GetContext();
			File myFile = new File(myContext.getFilesDir() + "/" + fileName);
			if(myFile.exists())
			{
				myFile.delete();
			}
			FileWriter fstream = new FileWriter(myFile);
			BufferedWriter out = new BufferedWriter(fstream);
			  
			//Write to myFile
			out.write(fileContents);
			//Close the writer
			out.close();
		}
		catch (Exception e) 
		{
			System.out.println("Exception thrown  :" + e);
		} 
	}
	
	/**
	 * FileWriter in append mode creates the file if it is absent, so this also works as a first
	 * write.
	 */
	static void AppendFileContentToDocuments(String fileName, String fileContents)
	{
		System.out.println("URL:" + fileName + " File: " + fileContents);
		try 
		{
			//Open file in the app's files directory for appending
			Context myContext = CYWUtil.GetInstance().GetContext();
			File myFile = new File(myContext.getFilesDir() + "/" + fileName);
			FileWriter fstream = new FileWriter(myFile, true);
			BufferedWriter out = new BufferedWriter(fstream);
			  
			//Write to myFile
			out.write(fileContents);
			//Close the writer
			out.close();
		}
		catch (Exception e) 
		{
			System.out.println("Exception thrown  :" + e);
		} 
	}
	    
	/**
	 * A non-HTTP URL or any status other than 200 throws before the local file is touched, so an
	 * earlier download of the same name survives.
	 */
	static void SaveFileContentFromURL(String urlStr, String fileName)
	{
		System.out.println("URL:" + urlStr + " File: " + fileName);
		InputStream in = null;
	    try {
	    	//First get the inputstream
	        URL url = new URL(urlStr);
	        URLConnection conn = url.openConnection();
	        
	        if (!(conn instanceof HttpURLConnection))
	            throw new IOException("Not an HTTP connection");

	        HttpURLConnection httpConn = (HttpURLConnection) conn;

			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			
	        httpConn.setRequestMethod("GET");
	        httpConn.connect();

	        if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) 
	            in = httpConn.getInputStream();
	        else
	            throw new IOException("Server answered " + httpConn.getResponseCode());

	        //Create folder Downloads if it does not exist
	        Context myContext = CYWUtil.GetInstance().GetContext();
	        // mkdir creates only this one level, which is enough because the files directory
	        // itself already exists.
	        File dir = new File(myContext.getFilesDir() + "/Downloads");
	        if( !dir.exists())
	            dir.mkdir();

	        //Create file in the Downloads directory
	        File file = new File(dir + "/" + fileName);
	        if(file.exists())
	        {
	            file.delete();
	        }
	        System.out.println(file.getAbsolutePath());
	        OutputStream out = new FileOutputStream(file);
	        
	        try
	        {
	            //Write the file
	            byte[] buf = new byte[1024*1024*4+1024*720];
	            int len;
	            while ((len = in.read(buf)) > 0)
	            {
	                out.write(buf, 0, len);
	            }
	        }
	        finally
	        {
	            //Close the output stream
	            out.close();

	            //Close the input stream
	            in.close();
	        }
	    }
	    catch (Exception ex) 
	    {
			System.out.println("Exception thrown  :" + ex);
	    }
	    
	}
	
	/**
	 * A missing file is silently a no-op, and the delete result is ignored.
	 */
	static void RemoveFileInDocuments(String fileName)
	{
		Context myContext = CYWUtil.GetInstance().GetContext();
		File myFile = new File(myContext.getFilesDir() + "/" + fileName);
		System.out.println(myFile.getAbsolutePath());
		if(myFile.exists())
		{
			myFile.delete();
		}
		
	}
	
	/**
	 * Copies the bundled asset to the root of the files directory under the same name, overwriting
	 * any earlier copy; a name with a subfolder needs that folder to exist already.
	 */
	static void CopyFromAssets(String fileName) throws IOException
	{
		File root = CYWUtil.GetInstance().GetContext().getFilesDir();

		AssetManager assetManager = CYWUtil.GetInstance().GetContext().getAssets();

		InputStream in = null;
		OutputStream out = null;
		
		in = assetManager.open(fileName);
		
		out = new FileOutputStream(root + "/" + fileName);
		try
		{
			copyFile(in, out);
			out.flush();
		}
		finally
		{
			in.close();
			out.close();
		}
	}
	
	/**
	 * Copies until read returns -1 but closes neither stream, so the caller keeps ownership and
	 * must close both.
	 */
	static void copyFile(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[1024];
		int read;
		while((read = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, read);
		}
	}
	
	/**
	 * Same copy-then-delete move as SaveFileToDocumentsFromDownloads, but from the external
	 * storage root into its Assets folder, and with no result reported.
	 */
	static void movefile(String fileName)
	{
		System.out.println("FileName:" + fileName);
		File root = Environment.getExternalStorageDirectory();
		File originalPath = new File(root + "/" + fileName);
		File assetsPath = new File(root + "/Assets");
		assetsPath.mkdirs();
		File newPath = new File(assetsPath + "/" + fileName);
		try
        {
            InputStream inStream = new FileInputStream(originalPath);
            OutputStream outStream = new FileOutputStream(newPath);

            try
            {
                byte[] buffer = new byte[1024*1024*4];
                int length;
                while ((length = inStream.read(buffer)) > 0)
                {
                    outStream.write(buffer, 0, length);
                }
            }
            finally
            {
                inStream.close();
                outStream.close();
            }

            //delete the original file
            originalPath.delete();
        }
		catch (Exception e)
        {
			System.out.println("Exception thrown  :" + e);
        }
	}
	
	static void writeToSD(String urlStr, String fileName)
	{
		try
		{
			File root = Environment.getExternalStorageDirectory();

			URL url = new URL(urlStr); 
			// The cast throws ClassCastException for a non-HTTP URL, which the catch below only
			// prints.
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.connect();
			// The answer is opened first, so an error answer leaves the old file as it was.
			InputStream in = connection.getInputStream();

			FileOutputStream out = new FileOutputStream(new File(root, fileName));

			try
			{
				byte[] buf = new byte[1024*1024*4+1024*720];
				int len;
				while ((len = in.read(buf)) > 0)
				{

					out.write(buf, 0, len);
				}
			}
			finally
			{
				out.close();
				in.close();
			}
		}
		catch (Exception e)
		{
			 System.out.println("Exception thrown  :" + e);
		}
	}
	
	/**
	 * Only reports whether Assets/rend.png exists in the files directory; nothing is changed.
	 */
	static void testFunction()
	{
		Context myContext = CYWUtil.GetInstance().GetContext();
		File myFile = new File(myContext.getFilesDir() + "/Assets/rend.png");
		System.out.println(myFile.getAbsolutePath());
		if(myFile.exists())
		{
			System.out.println("FileExists");
		}
		else
		{
			System.out.println("FileDoes not Exist");
		}
	}
	
	/**
	 * Concatenating onto "" turns a null userAgentData into the string "null", while any exception
	 * in the lookup leaves the result as "".
	 */
	static String getUserAgent()
	{
		String userAgent = "";
		try
		{
			userAgent += CYWUtil.GetInstance().userAgentData;
		}
		catch(Exception ex)
		{
			System.out.println("Exception thrown  :" + ex);
		}
		return userAgent;
	}

}
