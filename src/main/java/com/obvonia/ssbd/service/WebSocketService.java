package com.obvonia.ssbd.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.obvonia.ssbd.R;
import com.obvonia.ssbd.SelfBagDropCore;
import com.obvonia.ssbd.common.config.SchemeManager;
import com.obvonia.ssbd.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.net.ssl.SSLSocketFactory;

/**
 * Holds the session's WebSocket to the bag-drop gateway for SelfBagDropCore, which binds it. Every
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
    private String url;
    private String token;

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
        url = System.getProperty("ssbd.gateway.url", getString(R.string.ssbd_gateway_url));
        if (url == null || url.isEmpty()) {
            url = SchemeManager.getInstance().getConnectionString(core.hashAppId);
        }
        token = core.selfBagDropInterface != null ? core.selfBagDropInterface.getWSGHashToken() : "";
        client = new SocketClient(url, token);
        client.connect();
    }

    public void sendMessage(String json) {
        Logger.d("send " + json);
        if (client != null && client.isOpen()) {
            try {
                client.send(json);
                return;
            } catch (IOException e) {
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
        if (client != null) {
            client.close();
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
     * Runs on the socket thread after a connection that had opened is lost without shutdown.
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
        while (!SelfBagDropCore.shutDownFlag && core.wsgReconnectCount < retryCount) {
            core.wsgReconnectCount++;
            try {
                Thread.sleep(waitInterval);
            } catch (InterruptedException e) {
                return;
            }
            SocketClient retry = new SocketClient(url, token);
            if (retry.open()) {
                client = retry;
                new Thread(retry::readLoop).start();
                core.reconnectSession();
                return;
            }
        }
        if (!SelfBagDropCore.shutDownFlag) {
            mainHandler.post(core::connectionFail);
        }
    }

    /**
     * A minimal RFC 6455 client: text frames out (masked), text, ping and close frames in.
     */
    public class SocketClient {
        private final String url;
        private final String token;
        private Socket socket;
        private InputStream in;
        private OutputStream out;
        private volatile boolean opened;
        private volatile boolean closing;

        SocketClient(String url, String token) {
            this.url = url;
            this.token = token;
        }

        public boolean isOpen() {
            return opened && !closing;
        }

        void connect() {
            new Thread(() -> {
                if (open()) {
                    readLoop();
                }
            }).start();
        }

        boolean open() {
            try {
                URI uri = URI.create(url);
                boolean secure = "wss".equalsIgnoreCase(uri.getScheme());
                int port = uri.getPort() != -1 ? uri.getPort() : (secure ? 443 : 80);
                Socket s = secure ? SSLSocketFactory.getDefault().createSocket() : new Socket();
                s.connect(new InetSocketAddress(uri.getHost(), port), 10000);
                socket = s;
                in = s.getInputStream();
                out = s.getOutputStream();
                byte[] nonce = new byte[16];
                new SecureRandom().nextBytes(nonce);
                String key = Base64.encodeToString(nonce, Base64.NO_WRAP);
                String path = (uri.getRawPath() == null || uri.getRawPath().isEmpty()) ? "/" : uri.getRawPath();
                String query = "hashToken=" + URLEncoder.encode(token == null ? "" : token, "UTF-8");
                if (uri.getRawQuery() != null) {
                    query = uri.getRawQuery() + "&" + query;
                }
                String request = "GET " + path + "?" + query + " HTTP/1.1\r\n"
                        + "Host: " + uri.getHost() + ":" + port + "\r\n"
                        + "Upgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Key: " + key + "\r\nSec-WebSocket-Version: 13\r\n\r\n";
                out.write(request.getBytes(StandardCharsets.US_ASCII));
                out.flush();
                String headers = readHeaders();
                String expected = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(
                        (key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII)), Base64.NO_WRAP);
                if (!headers.startsWith("HTTP/1.1 101") || !headers.contains(expected)) {
                    Logger.d("gateway refused the upgrade: " + headers);
                    s.close();
                    return false;
                }
                opened = true;
                return true;
            } catch (Exception e) {
                Logger.d("cannot connect to gateway " + url + ": " + e);
                return false;
            }
        }

        private String readHeaders() throws IOException {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            int state = 0;
            while (state < 4) {
                int b = in.read();
                if (b == -1) {
                    throw new IOException("connection closed during handshake");
                }
                buf.write(b);
                state = (b == '\r' && (state == 0 || state == 2)) || (b == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
            }
            return buf.toString("US-ASCII");
        }

        void readLoop() {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            try {
                while (true) {
                    int b0 = in.read();
                    int b1 = in.read();
                    if (b0 == -1 || b1 == -1) {
                        break;
                    }
                    int opcode = b0 & 0x0F;
                    long len = b1 & 0x7F;
                    if (len == 126) {
                        len = (readByte() << 8) | readByte();
                    } else if (len == 127) {
                        len = 0;
                        for (int i = 0; i < 8; i++) {
                            len = (len << 8) | readByte();
                        }
                    }
                    byte[] mask = null;
                    if ((b1 & 0x80) != 0) {
                        mask = new byte[]{(byte) readByte(), (byte) readByte(), (byte) readByte(), (byte) readByte()};
                    }
                    byte[] payload = new byte[(int) len];
                    for (int i = 0; i < len; i++) {
                        payload[i] = (byte) (readByte() ^ (mask != null ? mask[i % 4] : 0));
                    }
                    if (opcode == 0x8) {
                        break;
                    } else if (opcode == 0x9) {
                        writeFrame(0xA, payload);
                    } else if (opcode == 0x1 || opcode == 0x0) {
                        message.write(payload);
                        if ((b0 & 0x80) != 0) {
                            onMessage(message.toString("UTF-8"));
                            message.reset();
                        }
                    }
                }
            } catch (IOException e) {
                Logger.d("socket read ended: " + e);
            }
            opened = false;
            closeQuietly();
            if (!closing && !SelfBagDropCore.shutDownFlag) {
                onConnectionLost();
            }
        }

        private int readByte() throws IOException {
            int b = in.read();
            if (b == -1) {
                throw new IOException("connection closed");
            }
            return b;
        }

        public void send(String text) throws IOException {
            writeFrame(0x1, text.getBytes(StandardCharsets.UTF_8));
        }

        private synchronized void writeFrame(int opcode, byte[] payload) throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(0x80 | opcode);
            if (payload.length < 126) {
                frame.write(0x80 | payload.length);
            } else if (payload.length < 65536) {
                frame.write(0x80 | 126);
                frame.write(payload.length >> 8);
                frame.write(payload.length & 0xFF);
            } else {
                frame.write(0x80 | 127);
                for (int i = 7; i >= 0; i--) {
                    frame.write((int) (((long) payload.length >> (8 * i)) & 0xFF));
                }
            }
            byte[] mask = new byte[4];
            new SecureRandom().nextBytes(mask);
            frame.write(mask);
            for (int i = 0; i < payload.length; i++) {
                frame.write(payload[i] ^ mask[i % 4]);
            }
            out.write(frame.toByteArray());
            out.flush();
        }

        public void close() {
            closing = true;
            if (opened) {
                try {
                    writeFrame(0x8, new byte[0]);
                } catch (IOException e) {
                    Logger.d("close frame not sent: " + e);
                }
            }
            opened = false;
            closeQuietly();
        }

        private void closeQuietly() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                Logger.d("socket close failed: " + e);
            }
        }
    }
}
