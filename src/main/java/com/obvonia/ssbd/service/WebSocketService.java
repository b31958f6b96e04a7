package com.obvonia.ssbd.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.obvonia.ssbd.R;
import com.obvonia.ssbd.SelfBagDropCore;
import com.obvonia.ssbd.common.config.SchemeManager;
import com.obvonia.ssbd.common.util.Logger;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

/**
 * Holds the session's WebSocket (Java-WebSocket's client) to the bag-drop gateway for
 * SelfBagDropCore, which binds it. Every
 * text message received is broadcast as "com.obvonia.ssbd.WebSocket.RESULT" with the JSON in the
 * "message" extra. The gateway address comes from the setting ssbd.gateway.url (system property,
 * else the string resource ssbd_gateway_url) and, when that is empty, from the scheme of the
 * session's app id. The host app's hash token goes with the handshake. When the socket drops
 * while the session is live, it reconnects up to ServerConnFailureRetryCount times,
 * ServerConnFailureWaitInterval ms apart, and resumes the session with ReconnectSession; a request
 * that could not be sent is kept in the core's lastSendJsonReqStr for the core to replay.
 */
public class WebSocketService extends Service {
    public static final String ACTION_RESULT = "com.obvonia.ssbd.WebSocket.RESULT";

    private final IBinder binder = new ServiceBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public SocketClient client;
    /** the gateway's address with the hash token as its query parameter hashToken */
    private URI gatewayUri;
    /** set by shutdown until the next initSocket; no reconnect runs while it is set */
    private volatile boolean stopped;

    public class ServiceBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Opens the socket for the running core; the connect runs on its own thread, so the caller
     * polls client.isOpen().
     */
    public void initSocket() {
        SelfBagDropCore core = SelfBagDropCore.getInstance();
        String url = System.getProperty("ssbd.gateway.url", getString(R.string.ssbd_gateway_url));
        if (url == null || url.isEmpty()) {
            url = SchemeManager.getInstance().getConnectionString(core.hashAppId);
        }
        String token = core.selfBagDropInterface != null ? core.selfBagDropInterface.getWSGHashToken() : "";
        try {
            gatewayUri = URI.create(url + (url.contains("?") ? "&" : "?") + "hashToken=" + URLEncoder.encode(token == null ? "" : token, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        stopped = false;
        client = new SocketClient();
        client.connect();
    }

    public void sendMessage(String json) {
        Logger.d("send " + json);
        if (client != null && client.isOpen()) {
            try {
                client.send(json);
                return;
            } catch (WebsocketNotConnectedException e) {
                Logger.d("send failed: " + e);
            }
        }
        if (!SelfBagDropCore.shutDownFlag) {
            SelfBagDropCore.getInstance().lastSendJsonReqStr = json;
        }
    }

    /**
     * Closes the socket for good; no reconnect follows.
     */
    public void shutdown() {
        synchronized (this) {
            stopped = true;
            if (client != null) {
                client.closing = true;
                client.close();
            }
        }
    }

    @Override
    public void onDestroy() {
        shutdown();
        super.onDestroy();
    }

    private void onMessage(String message) {
        Intent intent = new Intent(ACTION_RESULT);
        intent.setPackage(getPackageName());
        intent.putExtra("message", message);
        sendBroadcast(intent);
    }

    /**
     * Runs on a thread of its own after a connection that had opened is lost without shutdown.
     */
    private void onConnectionLost() {
        SelfBagDropCore core = SelfBagDropCore.getInstance();
        int retryCount = 5;
        long waitInterval = 2000;
        try {
            retryCount = Integer.parseInt(core.configDict.getServerConnFailureRetryCount());
            waitInterval = Long.parseLong(core.configDict.getServerConnFailureWaitInterval());
        } catch (Exception e) {
            Logger.d("reconnect settings missing, using defaults");
        }
        if (core.lastSendJsonReqStr == null) {
            core.lastSendJsonReqStr = "";
        }
        while (!SelfBagDropCore.shutDownFlag && !stopped && core.wsgReconnectCount < retryCount) {
            core.wsgReconnectCount++;
            try {
                Thread.sleep(waitInterval);
            } catch (InterruptedException e) {
                return;
            }
            SocketClient retry = new SocketClient();
            try {
                if (retry.connectBlocking(10, TimeUnit.SECONDS)) {
                    synchronized (WebSocketService.this) {
                        if (stopped) {
                            retry.closing = true;
                            retry.close();
                            return;
                        }
                        client = retry;
                    }
                    core.reconnectSession();
                    return;
                }
            } catch (InterruptedException e) {
                return;
            }
            retry.close();
        }
        if (!SelfBagDropCore.shutDownFlag && !stopped) {
            mainHandler.post(core::connectionFail);
        }
    }

    /**
     * The socket: every text message received is broadcast; a loss after it opened, unless it was
     * closed on purpose, starts the reconnects.
     */
    public class SocketClient extends WebSocketClient {
        private volatile boolean opened;
        volatile boolean closing;

        SocketClient() {
            super(gatewayUri, new Draft_6455(), null, 10000);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            opened = true;
        }

        @Override
        public void onMessage(String message) {
            WebSocketService.this.onMessage(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            Logger.d("socket closed: " + code + " " + reason);
            if (opened && !closing && !SelfBagDropCore.shutDownFlag) {
                new Thread(WebSocketService.this::onConnectionLost).start();
            }
        }

        @Override
        public void onError(Exception e) {
            Logger.d("socket error on " + getURI() + ": " + e);
        }
    }
}
