// Stand-in for the bag-drop kiosk gateway (the server the self bag-drop session talks to over a
// WebSocket). The real one drives the belt machines and the airline's departure control; this one
// keeps a small model of one bag-drop unit (its pairing QR text, the weight on its scale, its belt
// lights, its clock), of the travel documents on file and of the flights on its departure board, and
// answers each request from what it carries.
// It listens on 127.0.0.1 only; the WebSocket protocol is Java-WebSocket's (org.java_websocket), and
// the app reaches it through the setting ssbd.gateway.url.
// On a second port it also serves the travel-document reader's gateway calls (plain HTTP POST of
// JSON: GetImage, the reader's pictures, and UploadEventLog); the reader reaches it through the
// setting sbd.gateway.url.
package stubs.kiosk;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Messages are JSON objects named by "Function". Session requests carry SessionId and Counter;
 * replies echo UniqueId. A request for an unknown or expired session gets Code -4. A connection
 * without a hash token (query parameter hashToken: Base64 of four ':'-separated parts) gets
 * AuthFail and is closed.
 */
public class KioskServer {
    private final String pairCode;
    private final Object lock = new Object();
    private Gateway gateway;
    private HttpServer documentServer;
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    /** the bag tags printed, in order */
    private final List<String> printedTags = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Session> sessions = new HashMap<>();
    /** travel documents on file (the MRZ text of each), searched by the boarding pass name */
    private final List<String> documents = new ArrayList<>();
    private double scaleWeight = 0;
    /** flights leaving from the unit's airport: flight number ("CI 100") to local departure time */
    private final Map<String, LocalTime> departures = new HashMap<>();
    /** the unit's clock, local time at its airport; null: the machine's */
    private LocalDateTime now;
    private int tagSerial = 100000;
    /** false: the unit takes requests but answers none, as a hung unit would */
    private volatile boolean answering = true;
    /** the reader's calls wait on it before their answer goes (at most 10 s) */
    private volatile CountDownLatch documentGate = new CountDownLatch(0);
    private final Map<String, String> config = new HashMap<>();

    private static class Session {
        String id;
        String counter;
        String bcbp;
        String mrz = "";
        /** the tags printed in the session for each pass: the last one's number and print time */
        final Map<String, String[]> tags = new HashMap<>();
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

    /**
     * Starts the WebSocket gateway on 127.0.0.1 (port 0 picks a free one) and the reader's calls on
     * a free port. Returns the gateway's port.
     */
    public int start(int port) throws IOException {
        gateway = new Gateway(new InetSocketAddress("127.0.0.1", port));
        gateway.start();
        try {
            if (!gateway.started.await(10, TimeUnit.SECONDS) || gateway.failure != null) {
                throw new IOException("kiosk gateway did not start", gateway.failure);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        documentServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        documentServer.createContext("/FRSMobileGateway/", this::documentCall);
        documentServer.start();
        return gateway.getPort();
    }

    public String url() {
        return "ws://127.0.0.1:" + gateway.getPort() + "/FRSMobileGateway/SBD";
    }

    /** The base address of the travel-document reader's calls. */
    public String documentUrl() {
        return "http://127.0.0.1:" + documentServer.getAddress().getPort() + "/FRSMobileGateway/";
    }

    public void stop() {
        documentServer.stop(0);
        try {
            gateway.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Drops every open connection without a close frame, as a network failure would. */
    public void dropConnections() {
        for (WebSocket conn : gateway.getConnections()) {
            conn.closeConnection(CloseFrame.ABNORMAL_CLOSE, "dropped");
        }
    }

    public void setScaleWeight(double kg) {
        synchronized (lock) {
            scaleWeight = kg;
        }
    }

    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /** Holds the reader's answers, as a slow network would, until the latch returned is counted down. */
    public CountDownLatch holdDocumentAnswers() {
        documentGate = new CountDownLatch(1);
        return documentGate;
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

    /** The numbers of the bag tags printed so far, in order. */
    public List<String> printedTags() {
        synchronized (printedTags) {
            return new ArrayList<>(printedTags);
        }
    }

    /** The unit's clock. */
    private LocalDateTime clock() {
        return now != null ? now : LocalDateTime.now();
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
                    light.addProperty("CollectorStop", false);
                    light.addProperty("DeskAvailable", true);
                    light.addProperty("DeskOn", true);
                    light.addProperty("Despatch", false);
                    light.addProperty("HeightSensor", scaleWeight > 0);
                    light.addProperty("Label", !session.tags.isEmpty());
                    light.addProperty("OverWeight", scaleWeight > 32);
                    light.addProperty("Stop", false);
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
                    return passengerInfo(session, str(req, "BCBP"), resp);
                case "VerifyPassport":
                    resp.addProperty("Code", documentMatches(session.mrz, session.bcbp) ? 0 : -1);
                    return resp;
                case "GetBaggageTag": {
                    String bcbp = str(req, "BCBP");
                    if (!readable(bcbp) || scaleWeight <= 0) {
                        resp.addProperty("Code", scaleWeight <= 0 ? -5 : -1);
                        return resp;
                    }
                    tagSerial++;
                    String lpn = "0297" + tagSerial;
                    printedTags.add(lpn);
                    session.tags.put(bcbp, new String[]{lpn, clock().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))});
                    session.bagSequence++;
                    resp.addProperty("Code", 0);
                    resp.addProperty("LPN", lpn);
                    resp.addProperty("BagSequence", session.bagSequence);
                    return resp;
                }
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
        if (!pairCode.equals(str(req, "QrCode")) || !readable(bcbp)) {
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

    /**
     * The pass's passenger and flight. A flight not on the board gets no departure time and 0
     * minutes to departure: the drop for it is closed.
     */
    private JsonObject passengerInfo(Session s, String bcbp, JsonObject resp) {
        resp.addProperty("Function", "PushPassengerInfo");
        if (!readable(bcbp)) {
            resp.addProperty("Code", -1);
            return resp;
        }
        String[] name = bcbpName(bcbp);
        String flightNumber = bcbp.substring(36, 39).trim() + " " + bcbp.substring(39, 44).trim().replaceFirst("^0+", "");
        LocalTime departure = departures.get(flightNumber);
        // the pass's day of the year, on its next date from today that has that day
        LocalDateTime clock = clock();
        int day = Integer.parseInt(bcbp.substring(44, 47).trim());
        LocalDate date = clock.toLocalDate().datesUntil(clock.toLocalDate().plusYears(8)).filter(d -> d.getDayOfYear() == day).findFirst().orElseThrow();
        JsonObject leg = new JsonObject();
        leg.addProperty("DepartureAirportCode", bcbp.substring(30, 33).trim());
        leg.addProperty("ArrivalAirportCode", bcbp.substring(33, 36).trim());
        leg.addProperty("ArrivalAirportName", bcbp.substring(33, 36).trim());
        leg.addProperty("FlightNumber", flightNumber);
        leg.addProperty("DepartureDate", date.toString());
        leg.addProperty("DepartureTime", departure == null ? "" : departure.toString());
        leg.addProperty("ArrivalTime", "");
        leg.addProperty("TimeBeforeDeparture", departure == null ? 0 : ChronoUnit.MINUTES.between(clock, date.atTime(departure)));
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
        String[] tag = s.tags.getOrDefault(bcbp, new String[]{"", ""});
        resp.addProperty("BagTagNumber", tag[0]);
        resp.addProperty("BagTagPrintTime", tag[1]);
        return resp;
    }

    /** An IATA boarding pass of one leg. */
    private static boolean readable(String bcbp) {
        return bcbp.length() >= 60 && bcbp.charAt(0) == 'M';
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

    /** On file, of the pass's passenger and not expired on the unit's clock. */
    private boolean documentMatches(String mrz, String bcbp) {
        if (mrz == null || mrz.isEmpty() || !namesMatch(mrz, bcbp)) {
            return false;
        }
        String expiry = mrz.length() == 90 ? mrz.substring(38, 44) : mrz.substring(mrz.length() / 2 + 21, mrz.length() / 2 + 27);
        return expiry.compareTo(clock().format(DateTimeFormatter.ofPattern("yyMMdd"))) >= 0;
    }

    // ---- travel-document reader ----

    /** Answers one call, POST <base>/<Function> with a JSON body. */
    private void documentCall(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(text);
        try {
            documentGate.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String path = exchange.getRequestURI().getPath();
        byte[] body = documentAnswer(path.substring(path.lastIndexOf('/') + 1), JsonParser.parseString(text).getAsJsonObject())
                .toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Answers one GetImage or UploadEventLog call of an app that names itself. */
    private JsonObject documentAnswer(String function, JsonObject req) {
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

    // ---- WebSocket ----

    private class Gateway extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception failure;

        Gateway(InetSocketAddress address) {
            super(address);
            setDaemon(true);
            setReuseAddr(true);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            if (!validToken(handshake.getResourceDescriptor())) {
                conn.send("{\"Function\":\"AuthFail\",\"Code\":-1}");
                conn.close();
            }
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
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
                conn.send(resp.toString());
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception e) {
            if (conn == null) {
                failure = e;
                started.countDown();
            }
        }
    }

    private static boolean validToken(String resource) {
        for (String param : resource.substring(resource.indexOf('?') + 1).split("&")) {
            if (param.startsWith("hashToken=")) {
                try {
                    String token = new String(Base64.getDecoder().decode(URLDecoder.decode(param.substring("hashToken=".length()), "UTF-8")),
                            StandardCharsets.UTF_8);
                    return token.split(":").length == 4;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }
}
