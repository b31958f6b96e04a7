// Stand-in for the bag-drop kiosk gateway (the server the self bag-drop session talks to over a
// WebSocket). The real one drives the belt machines and the airline's departure control; this one
// keeps a small model of one bag-drop unit (its pairing QR text, the weight on its scale, its belt
// lights, its clock), of the travel documents on file and of the flights on its departure board, and
// answers each request from what it carries.
// It listens on 127.0.0.1 only; the app reaches it through the setting ssbd.gateway.url.
// On the same port it also serves the travel-document reader's gateway calls (plain HTTP POST of
// JSON: GetImage, the reader's pictures, and UploadEventLog); the reader reaches it through the
// setting sbd.gateway.url.
package stubs.kiosk;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Messages are JSON objects named by "Function". Session requests carry SessionId and Counter;
 * replies echo UniqueId. A request for an unknown or expired session gets Code -4. A connection
 * without a hash token (query parameter hashToken: Base64 of four ':'-separated parts) gets
 * AuthFail and is closed.
 */
public class KioskServer {
    private final String pairCode;
    private final Object lock = new Object();
    private ServerSocket serverSocket;
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<>());
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Session> sessions = new HashMap<>();
    /** travel documents on file (the MRZ text of each), searched by the boarding pass name */
    private final List<String> documents = new ArrayList<>();
    private double scaleWeight = 0;
    private boolean collectorStop = false;
    /** flights leaving from the unit's airport: flight number ("CI 100") to local departure time */
    private final Map<String, LocalTime> departures = new HashMap<>();
    /** the unit's clock, local time at its airport; null: the machine's */
    private LocalDateTime now;
    private int tagSerial = 100000;
    /** false: the unit takes requests but answers none, as a hung unit would */
    private volatile boolean answering = true;
    private final Map<String, String> config = new HashMap<>();

    private static class Session {
        String id;
        String counter;
        String bcbp;
        String mrz = "";
        String lpn = "";
        String bagTagPrintTime = "";
        int bagSequence = 0;
        long expireAt;
    }

    /**
     * @param pairCode the text of the QR code the unit shows for pairing
     */
    public KioskServer(String pairCode) {
        this.pairCode = pairCode;
        config.put("GetFlightInfoRetryCount", "1");
        config.put("SecurityConsentCount", "1");
        config.put("ScanBagTagRetryCount", "3");
        config.put("ScanPassportRetryCount", "3");
        config.put("AllowDropBagGateOpenMin", "1440");
        config.put("AllowDropBagGateCloseMin", "40");
        config.put("WeightDiffTolerance", "0.2");
        config.put("ServerConnFailureRetryCount", "3");
        config.put("ServerConnFailureWaitInterval", "500");
        config.put("ServerConnFailureResendWaitInterval", "500");
    }

    /** Starts listening on 127.0.0.1; port 0 picks a free one. Returns the port. */
    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "kiosk-accept");
        t.setDaemon(true);
        t.start();
        return serverSocket.getLocalPort();
    }

    public String url() {
        return "ws://127.0.0.1:" + serverSocket.getLocalPort() + "/FRSMobileGateway/SBD";
    }

    /** The base address of the travel-document reader's calls. */
    public String documentUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/FRSMobileGateway/";
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        synchronized (clients) {
            for (Socket s : clients) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Drops every open connection without a close frame, as a network failure would. */
    public void dropConnections() {
        synchronized (clients) {
            for (Socket s : clients) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void setScaleWeight(double kg) {
        synchronized (lock) {
            scaleWeight = kg;
        }
    }

    public void setCollectorStop(boolean stop) {
        synchronized (lock) {
            collectorStop = stop;
        }
    }

    public void setConfig(String key, String value) {
        synchronized (lock) {
            config.put(key, value);
        }
    }

    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /** Puts a travel document on file, given as its MRZ text. */
    public void addDocument(String mrz) {
        synchronized (lock) {
            documents.add(mrz.replaceAll("\\s", ""));
        }
    }

    /** Puts a flight on the unit's departure board: its number as "CI 100" and its local departure time "HH:mm". */
    public void addFlight(String flightNumber, String departureTime) {
        synchronized (lock) {
            departures.put(flightNumber, LocalTime.parse(departureTime));
        }
    }

    /** Sets the unit's clock (local time at its airport); null goes back to the machine's. */
    public void setNow(LocalDateTime now) {
        synchronized (lock) {
            this.now = now;
        }
    }

    /** Lets every open session run out. */
    public void expireSessions() {
        synchronized (lock) {
            for (Session s : sessions.values()) {
                s.expireAt = 0;
            }
        }
    }

    /** The requests received so far, as JSON text, in order. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    // ---- protocol ----

    private JsonObject handle(JsonObject req) {
        String function = str(req, "Function");
        JsonObject resp = new JsonObject();
        resp.addProperty("Function", function);
        if (req.has("UniqueId")) {
            resp.addProperty("UniqueId", str(req, "UniqueId"));
        }
        synchronized (lock) {
            switch (function) {
                case "GetConfig":
                    resp.addProperty("Code", 0);
                    resp.addProperty("Config", new Gson().toJson(config));
                    return resp;
                case "ScanQRCode":
                    return scanQRCode(req, resp);
                case "Log":
                    return null;
                default:
                    break;
            }
            Session session = sessions.get(str(req, "SessionId"));
            if (session == null || System.currentTimeMillis() > session.expireAt) {
                resp.addProperty("Code", -4);
                return resp;
            }
            switch (function) {
                case "GetBeltStatus": {
                    JsonObject light = new JsonObject();
                    light.addProperty("CollectorStop", collectorStop);
                    light.addProperty("DeskAvailable", !collectorStop);
                    light.addProperty("DeskOn", true);
                    light.addProperty("Despatch", false);
                    light.addProperty("HeightSensor", scaleWeight > 0);
                    light.addProperty("Label", !session.lpn.isEmpty());
                    light.addProperty("OverWeight", scaleWeight > 32);
                    light.addProperty("Stop", collectorStop);
                    light.addProperty("Transfer", false);
                    resp.addProperty("Code", 0);
                    resp.add("Light", light);
                    return resp;
                }
                case "GetBeltBaggageWeight":
                    resp.addProperty("Code", 0);
                    resp.addProperty("Weight", scaleWeight);
                    return resp;
                case "GetPassengerInfo":
                    return passengerInfo(session, resp);
                case "VerifyPassport":
                    resp.addProperty("Code", documentMatches(session.mrz, session.bcbp) ? 0 : -1);
                    return resp;
                case "GetBaggageTag":
                    if (scaleWeight <= 0) {
                        resp.addProperty("Code", -5);
                        return resp;
                    }
                    tagSerial++;
                    session.lpn = "0297" + tagSerial;
                    session.bagSequence++;
                    session.bagTagPrintTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                    resp.addProperty("Code", 0);
                    resp.addProperty("LPN", session.lpn);
                    resp.addProperty("BagSequence", session.bagSequence);
                    return resp;
                case "GetSessionStatus":
                    resp.addProperty("Code", 0);
                    resp.addProperty("Status", "Active");
                    return resp;
                case "ExtendSession":
                    session.expireAt += 300_000;
                    resp.addProperty("Code", 0);
                    return resp;
                case "ReconnectSession":
                    resp.addProperty("Code", 0);
                    return resp;
                case "CancelSession":
                    sessions.remove(session.id);
                    resp.addProperty("Code", 0);
                    return resp;
                default:
                    resp.addProperty("Code", -2);
                    return resp;
            }
        }
    }

    private JsonObject scanQRCode(JsonObject req, JsonObject resp) {
        String bcbp = str(req, "BCBP");
        if (!pairCode.equals(str(req, "QrCode")) || bcbp.length() < 60 || bcbp.charAt(0) != 'M') {
            resp.addProperty("Code", -1);
            return resp;
        }
        Session s = new Session();
        s.id = UUID.randomUUID().toString();
        s.counter = "SBD01";
        s.bcbp = bcbp;
        s.expireAt = System.currentTimeMillis() + 300_000;
        for (String doc : documents) {
            if (namesMatch(doc, bcbp)) {
                s.mrz = doc;
                break;
            }
        }
        sessions.put(s.id, s);
        JsonObject data = new JsonObject();
        data.addProperty("Counter", s.counter);
        data.addProperty("SessionId", s.id);
        data.addProperty("ExpireTime", 300);
        data.addProperty("LocalMode", false);
        data.addProperty("BaggageWeight", scaleWeight);
        data.addProperty("MRZ", s.mrz);
        data.addProperty("BagTagPrinted", false);
        data.addProperty("NeedPresentTD", true);
        resp.addProperty("Code", 0);
        resp.add("ResultData", data);
        return resp;
    }

    private JsonObject passengerInfo(Session s, JsonObject resp) {
        String[] name = bcbpName(s.bcbp);
        String flightNumber = s.bcbp.substring(36, 39).trim() + " " + s.bcbp.substring(39, 44).trim().replaceFirst("^0+", "");
        LocalTime departure = departures.get(flightNumber);
        resp.addProperty("Function", "PushPassengerInfo");
        if (departure == null) {
            resp.addProperty("Code", -1);
            return resp;
        }
        // the pass's day of the year, on its next date from today
        LocalDateTime clock = now != null ? now : LocalDateTime.now();
        int day = Integer.parseInt(s.bcbp.substring(44, 47).trim());
        LocalDate date = clock.toLocalDate().withDayOfYear(day);
        if (date.isBefore(clock.toLocalDate())) {
            date = clock.toLocalDate().plusYears(1).withDayOfYear(day);
        }
        JsonObject leg = new JsonObject();
        leg.addProperty("DepartureAirportCode", s.bcbp.substring(30, 33).trim());
        leg.addProperty("ArrivalAirportCode", s.bcbp.substring(33, 36).trim());
        leg.addProperty("ArrivalAirportName", s.bcbp.substring(33, 36).trim());
        leg.addProperty("FlightNumber", flightNumber);
        leg.addProperty("DepartureDate", date.toString());
        leg.addProperty("DepartureTime", departure.toString());
        leg.addProperty("ArrivalTime", "");
        leg.addProperty("TimeBeforeDeparture", ChronoUnit.MINUTES.between(clock, date.atTime(departure)));
        JsonArray legs = new JsonArray();
        legs.add(leg);
        resp.addProperty("Code", 0);
        resp.addProperty("Surname", name[0]);
        resp.addProperty("GivenName", name[1]);
        resp.addProperty("MiddleName", "");
        resp.add("FlightInfoList", legs);
        resp.addProperty("MaxWeightOfBag", 32);
        resp.addProperty("NoOfInactiveBag", 0);
        resp.addProperty("BaggageWeight", scaleWeight);
        resp.addProperty("BagTagNumber", s.lpn);
        resp.addProperty("BagTagPrintTime", s.bagTagPrintTime);
        return resp;
    }

    /** surname and given names of a boarding pass ("SURNAME/GIVEN"), titles left on. */
    private static String[] bcbpName(String bcbp) {
        String n = bcbp.substring(2, 22).trim();
        int slash = n.indexOf('/');
        return slash < 0 ? new String[]{n, ""} : new String[]{n.substring(0, slash).trim(), n.substring(slash + 1).trim()};
    }

    /** The document's primary identifier equals the pass surname and its given names start the pass's. */
    private static boolean namesMatch(String mrz, String bcbp) {
        String nameField = mrz.length() == 90 ? mrz.substring(60, 90) : mrz.substring(5, mrz.length() / 2);
        int sep = nameField.indexOf("<<");
        String surname = (sep < 0 ? nameField : nameField.substring(0, sep)).replace('<', ' ').trim();
        String given = sep < 0 ? "" : nameField.substring(sep + 2).replace('<', ' ').trim();
        String[] pass = bcbpName(bcbp);
        return !surname.isEmpty() && surname.equals(pass[0]) && pass[1].replace(" ", "").startsWith(given.replace(" ", ""));
    }

    /** On file, of the pass's passenger and not expired. */
    private static boolean documentMatches(String mrz, String bcbp) {
        if (mrz == null || mrz.isEmpty() || !namesMatch(mrz, bcbp)) {
            return false;
        }
        String expiry = mrz.length() == 90 ? mrz.substring(38, 44) : mrz.substring(mrz.length() / 2 + 21, mrz.length() / 2 + 27);
        String today = new SimpleDateFormat("yyMMdd", Locale.US).format(new Date());
        return expiry.compareTo(today) >= 0;
    }

    // ---- travel-document reader ----

    /** Answers one GetImage or UploadEventLog call of an app that names itself. */
    private JsonObject documentCall(String function, JsonObject req) {
        JsonObject resp = new JsonObject();
        String animation = "GetImage".equals(function) ? animation(str(req, "ImageName")) : null;
        if (str(req, "AppId").isEmpty() || str(req, "HashedAPIKey").isEmpty()) {
            resp.addProperty("ST_Status", -1);
            resp.addProperty("ST_Msg", "Unknown app");
        } else if ("UploadEventLog".equals(function) || animation != null) {
            resp.addProperty("ST_Status", 0);
            resp.addProperty("ST_Msg", "OK");
            if (animation != null) {
                resp.addProperty("IsBase64Image", false);
                resp.addProperty("Base64ImageSize", animation.length());
                resp.addProperty("ImageType", "JSON");
                resp.addProperty("Base64Image", animation);
            }
        } else {
            resp.addProperty("ST_Status", -1);
            resp.addProperty("ST_Msg", "No " + function + " " + str(req, "ImageName"));
        }
        return resp;
    }

    /**
     * A still Lottie picture for a name "AN_<document>_<step>": one filled rectangle, the shape of
     * the document's page (a passport data page or a home-return permit card), in a colour of its
     * own for each document and step. Null for other names.
     */
    private static String animation(String name) {
        String[] parts = name.split("_");
        int document = parts.length != 3 || !"AN".equals(parts[0]) ? -1 : Arrays.asList("PASSPORT", "HOMERETURN").indexOf(parts[1]);
        int step = document < 0 ? -1 : Arrays.asList("SCAN", "READCHIP").indexOf(parts[2]);
        if (step < 0) {
            return null;
        }
        int[][] pages = {{250, 176}, {171, 108}};
        String[][] colours = {{"0.12,0.31,0.6,1", "0.04,0.45,0.38,1"}, {"0.55,0.16,0.2,1", "0.5,0.33,0.05,1"}};
        return String.format(Locale.US, "{\"v\":\"5.7.4\",\"nm\":\"%s\",\"fr\":30,\"ip\":0,\"op\":1,\"w\":400,\"h\":400,\"assets\":[],"
                + "\"layers\":[{\"ty\":4,\"ind\":1,\"ip\":0,\"op\":1,\"st\":0,\"ks\":{\"p\":{\"a\":0,\"k\":[200,200]}},"
                + "\"shapes\":[{\"ty\":\"rc\",\"s\":{\"a\":0,\"k\":[%d,%d]},\"p\":{\"a\":0,\"k\":[0,0]},\"r\":{\"a\":0,\"k\":0}},"
                + "{\"ty\":\"fl\",\"c\":{\"a\":0,\"k\":[%s]},\"o\":{\"a\":0,\"k\":100}}]}]}",
                name, pages[document][0], pages[document][1], colours[document][step]);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ---- WebSocket (RFC 6455) ----

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                clients.add(s);
                Thread t = new Thread(() -> serve(s), "kiosk-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String request = readHeaders(in);
            String key = header(request, "Sec-WebSocket-Key");
            if (key.isEmpty()) {
                // a travel-document reader call: POST <base>/<Function> with a JSON body
                String path = request.substring(0, request.indexOf("\r\n")).split(" ")[1];
                String length = header(request, "Content-Length");
                String text = new String(in.readNBytes(length.isEmpty() ? 0 : Integer.parseInt(length)), StandardCharsets.UTF_8);
                received.add(text);
                JsonObject resp = documentCall(path.substring(path.lastIndexOf('/') + 1), JsonParser.parseString(text).getAsJsonObject());
                byte[] body = resp.toString().getBytes(StandardCharsets.UTF_8);
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                    + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            if (!validToken(request)) {
                send(out, "{\"Function\":\"AuthFail\",\"Code\":-1}");
                writeFrame(out, 0x8, new byte[0]);
                return;
            }
            while (true) {
                String text = readMessage(in, out);
                if (text == null) {
                    return;
                }
                received.add(text);
                JsonObject resp;
                try {
                    resp = handle(JsonParser.parseString(text).getAsJsonObject());
                } catch (Exception e) {
                    resp = new JsonObject();
                    resp.addProperty("Function", "SessionError");
                    resp.addProperty("Code", -2);
                }
                if (resp != null && answering) {
                    send(out, resp.toString());
                }
            }
        } catch (Exception e) {
            // connection ended
        } finally {
            clients.remove(socket);
        }
    }

    private static boolean validToken(String request) {
        String line = request.substring(0, request.indexOf("\r\n"));
        int q = line.indexOf("hashToken=");
        if (q < 0) {
            return false;
        }
        String raw = line.substring(q + "hashToken=".length()).split("[& ]")[0];
        try {
            String token = new String(Base64.getDecoder().decode(URLDecoder.decode(raw, "UTF-8")), StandardCharsets.UTF_8);
            return token.split(":").length == 4;
        } catch (Exception e) {
            return false;
        }
    }

    private static String header(String request, String name) {
        for (String line : request.split("\r\n")) {
            int c = line.indexOf(':');
            if (c > 0 && line.substring(0, c).trim().equalsIgnoreCase(name)) {
                return line.substring(c + 1).trim();
            }
        }
        return "";
    }

    private static String readHeaders(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int state = 0;
        while (state < 4) {
            int b = in.read();
            if (b == -1) {
                throw new IOException("closed during handshake");
            }
            buf.write(b);
            state = (b == '\r' && (state == 0 || state == 2)) || (b == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
        }
        return buf.toString("US-ASCII");
    }

    /** Next text message, answering pings; null on close. */
    private static String readMessage(InputStream in, OutputStream out) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (true) {
            int b0 = in.read();
            int b1 = in.read();
            if (b0 == -1 || b1 == -1) {
                return null;
            }
            long len = b1 & 0x7F;
            if (len == 126) {
                len = (readByte(in) << 8) | readByte(in);
            } else if (len == 127) {
                len = 0;
                for (int i = 0; i < 8; i++) {
                    len = (len << 8) | readByte(in);
                }
            }
            byte[] mask = (b1 & 0x80) != 0 ? new byte[]{(byte) readByte(in), (byte) readByte(in), (byte) readByte(in), (byte) readByte(in)} : null;
            byte[] payload = new byte[(int) len];
            for (int i = 0; i < len; i++) {
                payload[i] = (byte) (readByte(in) ^ (mask != null ? mask[i % 4] : 0));
            }
            int opcode = b0 & 0x0F;
            if (opcode == 0x8) {
                synchronized (out) {
                    writeFrame(out, 0x8, new byte[0]);
                }
                return null;
            } else if (opcode == 0x9) {
                synchronized (out) {
                    writeFrame(out, 0xA, payload);
                }
            } else if (opcode == 0x1 || opcode == 0x0) {
                message.write(payload);
                if ((b0 & 0x80) != 0) {
                    return message.toString("UTF-8");
                }
            }
        }
    }

    private static int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b == -1) {
            throw new IOException("closed");
        }
        return b;
    }

    private static void send(OutputStream out, String text) throws IOException {
        synchronized (out) {
            writeFrame(out, 0x1, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void writeFrame(OutputStream out, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            frame.write(payload.length);
        } else if (payload.length < 65536) {
            frame.write(126);
            frame.write(payload.length >> 8);
            frame.write(payload.length & 0xFF);
        } else {
            frame.write(127);
            for (int i = 7; i >= 0; i--) {
                frame.write((int) (((long) payload.length >> (8 * i)) & 0xFF));
            }
        }
        frame.write(payload);
        out.write(frame.toByteArray());
        out.flush();
    }
}
