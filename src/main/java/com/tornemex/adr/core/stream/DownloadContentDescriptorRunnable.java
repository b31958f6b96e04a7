/*
 * Downloads one descriptor file to a local path unless a file already exists there, then reports
 * the outcome once through its listener as a path and a code. Success and the already-present case
 * both report the absolute path with -1. A non-2xx HTTP reply reports that status and no path. Any
 * exception reports 500 after deleting whatever partial file was written.
 */
package com.tornemex.adr.core.stream;

import com.tornemex.adr.utils.APRLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadContentDescriptorRunnable implements Runnable {

	private File file;

	private final String url;

	/**
	 * -1 means success, matching the Listener contract; it is overwritten only on failure.
	 */
	private int resultCode = -1;

	private final DownloadContentDescriptorRunnable.Listener listener;

	public DownloadContentDescriptorRunnable(String filePath, String descriptorURL, Listener listener) {
		this.file = new File(filePath);
		this.url = descriptorURL;
		this.listener = listener;
	}

	@Override
	public void run() {
		if (file.exists() ) {
			APRLogger.i("STREAM", "Tile data.json exist, download file is not necessary");
		} else {
			HttpURLConnection urlConnection = null;
			try {
				file.getParentFile().mkdirs();
				APRLogger.i("STREAM", "Download tile file started");

				URL downloadURL = new URL(url);
				urlConnection   = (HttpURLConnection) downloadURL.openConnection();
				urlConnection.setReadTimeout(60000);

				APRLogger.i("STREAM", "Downloading");
				int responseCode = urlConnection.getResponseCode();
				APRLogger.i("STREAM", "Response code : " + responseCode);
				// Accepts 200 through 298; any other status, such as 404, is passed straight to
				// the listener as the result code.
				if( responseCode >= 200 && responseCode < 299){
					InputStream in = urlConnection.getInputStream();

					try (FileOutputStream fos = new FileOutputStream(file)) {
						byte[] buf = new byte[16384];
						int n = 0;
						// read returns -1 at end of stream; that final -1 and any zero-length read
						// write nothing.
						while(n!= -1){
							n = in.read(buf);
							if(n>0){
								fos.write(buf, 0, n);
							}
						}
					}

					in.close();
					urlConnection.disconnect();
					resultCode = -1;

					APRLogger.i("STREAM", "Download finished at : " + file.getAbsolutePath());
				} else {
					resultCode = responseCode;
					file = null;
				}
			} catch (Exception e){
				if(urlConnection != null)
					urlConnection.disconnect();
				resultCode = 500;
				APRLogger.e("STREAM", "Download failed. Error : " + e.getLocalizedMessage());
				file.delete();
				file = null;
			}
		}

		listener.onDidFinish(file!=null?file.getAbsolutePath():null, resultCode);
	}

	public interface Listener {
		/**
		 * Download finished with an errorCode.
		 * @param filePath: if errorCode was -1, this is the file path in cache of the tile descriptor.
		 * @param errorCode: -1: ok, 500: internal error, otherwise the HTTP response code
		 */
		void onDidFinish(String filePath, int errorCode);
	}
}
