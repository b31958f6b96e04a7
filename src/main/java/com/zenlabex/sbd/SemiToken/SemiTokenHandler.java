/*
 * Sends one JSON POST to a gateway for each instance and reports the parsed answer through a
 * listener. Either constructor builds the request body from its arguments and hands it to call.
 * call resolves the base URL, appends the function name and does the network work on a new thread.
 * That thread ends in deliver whether the request succeeded or threw an exception, and deliver
 * reads whichever listener is set at that moment.
 */
package com.zenlabex.sbd.SemiToken;

import android.app.Activity;

import com.miletra.mobile30.R;
import com.zenlabex.sbd.config.SchemeManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One call to the travel-document gateway, started by the constructor on its own thread: either
 * GetImage (an animation or image resource by name) or UploadEventLog (an event code for a
 * document). The gateway base URL is the setting sbd.gateway.url (system property, else the string
 * resource sbd_gateway_url) when set, else the scheme's address for the app id. The GetImage answer goes to the listener on the activity's
 * main thread; a failed call answers with status -1 and an empty image.
 */
public class SemiTokenHandler {

    public interface GetImageMesaageListener {
        void onResultFound(int ST_Status, String ST_Msg, boolean IsBase64Image, int Base64ImageSize, String ImageType, String Base64Image);
    }

    /**
     * Volatile because setListener writes it on the caller's thread and the delivery runnable
     * reads it later on another thread. A listener set after delivery never receives that result.
     */
    private volatile GetImageMesaageListener listener;
    private final Activity activity;

    /**
     * GetImage: asks for the resource imageName for the language, device and nationality.
     */
    public SemiTokenHandler(String appId, String hashedAPIKey, String timestamp, String lang, String function, String imageName,
                            int imageFlag, String device, String nationality, Activity activity) {
        this.activity = activity;
        // A put that throws skips the keys after it, and the request still goes out with the keys
        // put so far. A null value leaves its key out, since JSONObject.put with null removes the
        // mapping.
        JSONObject body = new JSONObject();
        try {
            body.put("AppId", appId);
            body.put("HashedAPIKey", hashedAPIKey);
            body.put("Timestamp", timestamp);
            body.put("Lang", lang);
            body.put("Function", function);
            body.put("ImageName", imageName);
            body.put("ImageFlag", imageFlag);
            body.put("Device", device);
            body.put("Nationality", nationality);
        } catch (Exception ignored) {
        }
        // The request starts inside the constructor, so the answer can arrive before the caller
        // reaches setListener. With an activity, the answer is posted to the main thread, so it
        // cannot run before the main-thread work in progress finishes.
        call(appId, function, body);
    }

    /**
     * UploadEventLog: reports eventCode for the document docNo.
     */
    public SemiTokenHandler(String appId, String hashedAPIKey, String timestamp, String function, String docNo, int eventCode,
                            int status, String remark, String nationality, Activity activity) {
        this.activity = activity;
        // The event log's answer also reaches GetImageMesaageListener. Its image fields keep their
        // defaults unless the gateway sends them.
        JSONObject body = new JSONObject();
        try {
            body.put("AppId", appId);
            body.put("HashedAPIKey", hashedAPIKey);
            body.put("Timestamp", timestamp);
            body.put("Function", function);
            body.put("DocNo", docNo);
            body.put("EventCode", eventCode);
            body.put("Status", status);
            body.put("Remark", remark);
            body.put("Nationality", nationality);
        } catch (Exception ignored) {
        }
        call(appId, function, body);
    }

    public void setListener(GetImageMesaageListener listener) {
        this.listener = listener;
    }

    private void call(String appId, String function, JSONObject body) {
        // The base URL comes from the system property, then from the string resource if there is
        // an activity, then from the scheme manager for appId. An empty result at one step falls
        // through to the next.
        String base = System.getProperty("sbd.gateway.url", "");
        if (base.isEmpty() && activity != null) {
            base = activity.getString(R.string.sbd_gateway_url);
        }
        if (base.isEmpty()) {
            base = SchemeManager.getInstance().getConnectionString(appId);
        }
        final String url = base + function;
        new Thread(() -> {
            // These defaults are what a failed call delivers.
            int status = -1;
            String msg = "";
            boolean isBase64 = false;
            int size = 0;
            String type = "";
            String image = "";
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                // For an HTTP error status, getInputStream throws, so the defaults are delivered
                // with the exception's message.
                try (InputStream in = conn.getInputStream()) {
                    byte[] b = new byte[4096];
                    int n;
                    while ((n = in.read(b)) != -1) {
                        buf.write(b, 0, n);
                    }
                }
                JSONObject resp = new JSONObject(buf.toString("UTF-8"));
                // The opt readers never throw, so once the answer parses, all six fields are set
                // together, each falling back to its default when its key is absent.
                status = resp.optInt("ST_Status", -1);
                msg = resp.optString("ST_Msg", "");
                isBase64 = resp.optBoolean("IsBase64Image", false);
                size = resp.optInt("Base64ImageSize", 0);
                type = resp.optString("ImageType", "");
                image = resp.optString("Base64Image", "");
            } catch (Exception e) {
                // String.valueOf turns a null message into the text "null" instead of handing null
                // to the listener.
                msg = String.valueOf(e.getMessage());
            }
            deliver(status, msg, isBase64, size, type, image);
        }).start();
    }

    private void deliver(int status, String msg, boolean isBase64, int size, String type, String image) {
        Runnable r = () -> {
            GetImageMesaageListener l = listener;
            if (l != null) {
                l.onResultFound(status, msg, isBase64, size, type, image);
            }
        };
        // Without an activity, the listener runs on the worker thread.
        if (activity != null) {
            activity.runOnUiThread(r);
        } else {
            r.run();
        }
    }
}
