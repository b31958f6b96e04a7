/*
 * Fetches one content file from a URL built from a base URL, a relative URL and extra parameters,
 * and stores it at the cache directory joined with the relative URL. run calls downloadImage,
 * which reuses an existing file whose bitmap bounds decode and otherwise downloads through
 * downloadFile. run then hands the listener a JobResult with the error code and this job. Jobs are
 * equal when their complete URLs match and are ordered by priority alone.
 */
package com.tornemex.adr.core.stream;

import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.Pair;

import com.tornemex.adr.utils.APRLogger;
import com.tornemex.adr.utils.ConnectivityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;

public abstract class  DownloadStreamContentJob implements Runnable, Comparable<DownloadStreamContentJob> {

    public static final int RESULT_CODE_OK = 0;

    public static final int PRIORITY_LOW = 0;

    public static final int PRIORITY_STANDARD = 1;

    public static final int PRIORITY_REQUIRED = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Priority {}

    public static class JobResult{

        /**
         * Defaults to -1, which is the value reported if downloadImage throws.
         */
        private int errorCode = -1;

        private DownloadStreamContentJob relatedJob = null;

        public int getErrorCode() {
            return errorCode;
        }

        public DownloadStreamContentJob getRelatedJob() {
            return relatedJob;
        }
    }

    public interface Listener {

        void onDownloadContentFinish(final JobResult result);
    }

    public final String relativeURL;

    private final int priority;

    private final Listener listener;

    private final String completeUrl;

    private final String filePath;

    private String downloadedFilePath = null;

    /**
     * Returns a pair of a result code and the saved path, which is null unless the code is 0. The
     * codes are 0 saved, -1 rename failed, -2 for 404, -4 for 401 to 403, and -3 for any other
     * non-2xx status (400 gives -3). A malformed URL, an unresolvable host or an IOException gives
     * -6.
     */
    private Pair<Integer, String> downloadFile(File file, String completeURL){
        URL url = null;
        try {
            url = new URL(completeURL);
        } catch (MalformedURLException e) {e.printStackTrace();}
        if(url!=null){
            boolean networkOn = false;
            try {
                // Only a successful host lookup sets this true; an UnknownHostException leaves it
                // false, and the method returns -6 without connecting.
                networkOn = !InetAddress.getByName(url.getHost()).equals("");
            } catch (UnknownHostException e) {
                Log.e("StreamContentJob",e.getLocalizedMessage());
            }
            if(networkOn){
                int result = 0;
                String downloadedPath = null;
                File tmpFile = null;
                HttpURLConnection urlConnection = null;
                try {
                    urlConnection   = (HttpURLConnection) url.openConnection();
                    urlConnection.setReadTimeout(60000);
                    int responseCode = urlConnection.getResponseCode();
                    // Download into a temporary file next to the target, then rename it over the target
                    tmpFile = new File(file.getParent(), "_" + file.getName());

                    if( responseCode >= 200 && responseCode < 299){
                        try (InputStream in = urlConnection.getInputStream();
                             FileOutputStream fos = new FileOutputStream(tmpFile)) {
                            byte[] buf = new byte[16384];
                            int n = 0;
                            while(n!= -1){
                                n = in.read(buf);
                                if(n>0){
                                    fos.write(buf, 0, n);
                                }
                            }
                        }
                        // A failed rename still counts as success when a file already exists at
                        // the target path.
                        if (tmpFile.renameTo(file) || file.exists()){
                            result = 0;
                            downloadedPath = file.getAbsolutePath();
                        } else {
                            result = -1;
                            APRLogger.e("StreamContentJob", "Renaming the downloaded file failed. " + tmpFile.getName());
                        }
                    } else {
                        APRLogger.e("StreamContentJob", "Response code different of OK, Code: " + responseCode + "." + "Path: " + completeUrl);
                        if (responseCode > 400 && responseCode < 404) {
                            result = -4;
                        } else if (responseCode == 404) {
                            result = -2;
                        } else {
                            result = -3;
                        }
                    }
                } catch (IOException e){
                    result = -6;
                    APRLogger.e("StreamContentJob", "Download failed. Error : " + e.getLocalizedMessage());
                }
                finally {
                    // The temporary file is removed here whether the copy finished or failed;
                    // after a successful rename it no longer exists, so nothing is deleted.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                        if (tmpFile != null && tmpFile.exists()) {
                            tmpFile.delete();
                        }
                    }
                }
                return new Pair<>(result, downloadedPath);
            } else {
                return new Pair<>(-6, null);
            }
        }
        return new Pair<>(-6, null);
    }

    /**
     * Returns 0 when a usable file is already cached, otherwise the downloadFile code, and -1 if
     * an exception escapes before that. The existing file is checked by decoding only its bounds.
     * A width or height of -1 means it is not a readable image, so it is deleted and fetched
     * again.
     */
    protected int downloadImage(String destinationPath){
        int downloadError = -1;
        try {
            File filePathDir = new File(filePath);

            if(filePathDir.exists()){
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, option);
                if(option.outHeight==-1||option.outWidth==-1){
                    filePathDir.delete();
                } else {
                    downloadedFilePath = destinationPath;
                    downloadError = 0;
                }
            } else {
                // Parent directories are created only when the file is missing, giving the
                // temporary file a directory to go into.
                filePathDir.getParentFile().mkdirs();
            }

            if(downloadError != 0){
                Pair<Integer, String > result = downloadFile(filePathDir, completeUrl);
                downloadError = result.first;
                downloadedFilePath = result.second;
            }
        } catch (Exception e) {
            APRLogger.e("StreamContentJob", "Download failed. Error : " + e.getLocalizedMessage());
        }
        return downloadError;
    }

    protected DownloadStreamContentJob(int priority, String baseURL, String cacheURL, Map<String,String> extraParams , String cachePath, Listener listener){
        this.listener = listener;
        this.priority = priority;
        this.relativeURL = cacheURL;
        this.completeUrl = ConnectivityUtils.getCompleteURL(baseURL, cacheURL, extraParams);
        // For example, cachePath "/cache" and cacheURL "tiles/a.png" give "/cache/tiles/a.png".
        this.filePath = joinPath(cachePath, cacheURL);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode use only completeUrl, so two jobs for the same URL with different
        // priorities are equal.
        return obj instanceof DownloadStreamContentJob && this.completeUrl.equals(((DownloadStreamContentJob) obj).completeUrl);
    }

    public String getDownloadedFilePath() {
        return downloadedFilePath;
    }

    @Override
    public int hashCode() {
        return completeUrl.hashCode();
    }

    @Override
    public void run() {
        JobResult result = new JobResult();
        try {
            result.errorCode = downloadImage(filePath);
        } catch (Exception e){
            downloadedFilePath = null;
        } finally {
            // Set in finally so the listener always receives this job, even when the error code is
            // still the default.
            result.relatedJob = this;

            if (listener != null) {
                listener.onDownloadContentFinish(result);
            }
         }
    }

    /**
     * Ascending by priority: PRIORITY_LOW (0) sorts before PRIORITY_REQUIRED (2).
     */
    @Override
    public int compareTo(DownloadStreamContentJob other) {
        return Integer.compare(priority, other.priority);
    }

    /**
     * Adds a separator only when prefix does not already end with one, so "/cache/" plus "a.png"
     * gives "/cache/a.png". For an empty prefix lastIndexOf returns -1, which equals length - 1,
     * so the result is just suffix.
     */
    private static String joinPath(String prefix, String suffix) {
        String join = prefix;
        String separator = File.separator;
        if (prefix.lastIndexOf(separator) != prefix.length() - 1) {
            join += separator;
        }
        join += suffix;
        return join;
    }
}
