// Stand-in for the game's server (config, account, order, user center, creator code, heartbeat,
// event upload and the CAIS checks for minors): a small HTTP server on 127.0.0.1 that reads each
// request with the SDK's own IPR and ByteCipher and answers it from the request and the per-user
// state it keeps. It also serves the avatar icons (placeholder images beside this class) and plain pages.
package com.netease.nusdk.server;

import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.utils.ByteCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class GameServer {

    /** The app config that request 516 answers; tests may change it. */
    public static class AppConfig {
        public String privacyUrl;
        public String agreementUrl;
        public String childrenUrl;
        public int agreementPopup = 1;
        public int closeAccount = 1;
        public int privacyVersion = 1;
        public int agreementVersion = 1;
        public int childrenVersion = 1;
        public int thirdSdkListFlag = 1;
        public String thirdSdkListUrl;
        public String announcementUrl;
        /** 0 never, 1 once a day, 2 always, 3 once per version */
        public int announcementType = 1;
        public int announcementVersion = 1;
        public int personalAdFlag = 1;
    }

    /** What the server keeps for one channel user. */
    public static class Account {
        public final String channelUserId;
        public final long playerId;
        public final long openId;
        public String token = "";
        public String nickname = "";
        public String avatar = "";
        public String creatorCode = "";
        public String lastHeartbeatId = "";
        public int heartbeats;
        public int logins;
        public final List<Order> orders = new ArrayList<Order>();
        /** CAIS: the real-name birthday (yyyyMMdd, "" for none), play time today, top-ups this month. */
        public String birthday = "";
        public long playedSeconds;
        public long spentThisMonth;
        long lastSeen;

        Account(String channelUserId, long playerId, long openId) {
            this.channelUserId = channelUserId;
            this.playerId = playerId;
            this.openId = openId;
        }
    }

    public static class Order {
        public String orderId;
        public String productId;
        public String currency;
        public long amount;
        public String callbackInfo;
        public String callbackUrl;
    }

    /** One answered request: its packets by type, read from the decrypted body. */
    public static class Request {
        public final String path;
        public final Map<String, String> headers = new HashMap<String, String>();
        public final Map<Integer, IPR> packets = new HashMap<Integer, IPR>();

        Request(String path) {
            this.path = path;
        }
    }

    public interface Route {
        /** The reply body before encryption, or null for 404. */
        byte[] answer(Request request) throws Exception;
    }

    private static final int REPLY_MAGIC = 0x9FFE891E;
    private static final int PUB_ID = 1;
    private static final int LAUNCHER_ID = 1;

    private final HttpServer http;
    public final AppConfig config = new AppConfig();
    public final Map<String, Account> accounts = new HashMap<String, Account>();
    /** Creator codes that a submit accepts. */
    public final Set<String> creatorCodes = new HashSet<String>();
    /** The 537 uploads: one map of the fields per event. */
    public final List<Map<String, String>> events = new ArrayList<Map<String, String>>();
    /** Heartbeat period in seconds that 771 answers. */
    public int heartbeatSeconds = 60;
    public String[] icons = {"avatar_1.png", "avatar_2.png", "avatar_3.png"};
    private int nextId = 1;

    private GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        config.privacyUrl = url("/pages/privacy");
        config.agreementUrl = url("/pages/agreement");
        config.childrenUrl = url("/pages/children");
        config.thirdSdkListUrl = url("/pages/thirdsdk");
        config.announcementUrl = url("/pages/announcement");
        creatorCodes.add("DOGEN");
        route("/fs/bs", new Route() {
            public byte[] answer(Request r) throws Exception {
                int type = Integer.parseInt(r.headers.get("x-neshpt-api-tag").substring(2), 16);
                return reply(type + 1, userCenter(type, r.packets.get(type)));
            }
        });
        route("/fs/order", new Route() {
            public byte[] answer(Request r) throws Exception {
                return reply(3, order(r));
            }
        });
        route("/online/time/init", new Route() {
            public byte[] answer(Request r) throws Exception {
                return reply(772, heartbeatConfig(r.packets.get(771)));
            }
        });
        route("/online/time/heartbeat", new Route() {
            public byte[] answer(Request r) throws Exception {
                return reply(770, heartbeat(r.packets.get(769)));
            }
        });
        http.createContext("/GameStatus", exchange -> send(exchange, 200, cais(readAll(exchange.getRequestBody()))));
        http.createContext("/icons/", exchange -> { // the 518 avatars, kept beside this class
            InputStream icon = GameServer.class.getResourceAsStream(exchange.getRequestURI().getPath().substring(7));
            send(exchange, icon == null ? 404 : 200, icon == null ? new byte[0] : readAll(icon));
        });
        http.createContext("/pages/", exchange -> send(exchange, 200,
                ("<html><body>" + exchange.getRequestURI().getPath() + "</body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    public static GameServer start() {
        try {
            GameServer server = new GameServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    public void pointSdkAtIt() {
        NEConst.ORDER_URL = url("/fs/order");
        NEConst.STATS_URL = url("/online/time/heartbeat");
        NEConst.CAIS_URL = url("/GameStatus");
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized Account account(String channelUserId) {
        Account account = accounts.get(channelUserId);
        if (account == null) {
            int n = nextId++;
            account = new Account(channelUserId, 100000L + n, 200000L + n);
            accounts.put(channelUserId, account);
        }
        return account;
    }

    /** Adds a context whose requests are framed as the SDK frames them (ProtocolRequestBuilder). */
    public void route(String path, final Route route) {
        http.createContext(path, exchange -> {
            try {
                Request request = new Request(exchange.getRequestURI().getPath());
                for (String name : exchange.getRequestHeaders().keySet()) {
                    request.headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
                }
                readPackets(ByteCipher.decrypt(readAll(exchange.getRequestBody())), request.packets);
                byte[] answer;
                synchronized (GameServer.this) {
                    answer = route.answer(request);
                }
                if (answer == null) {
                    send(exchange, 404, new byte[0]);
                } else {
                    send(exchange, 200, ByteCipher.encrypt(answer));
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, new byte[0]);
            }
        });
    }

    /** Request framing: varint magic, u16 version, i64 user id, i32 count, then (i32 type, varint size, body). */
    private static void readPackets(byte[] plain, Map<Integer, IPR> packets) {
        IPR in = new IPR(plain);
        in.readVU64();
        in.readU16();
        in.readI64();
        int count = in.readI32();
        for (int i = 0; i < count && !in.isBad(); i++) {
            int type = in.readI32();
            byte[] body = new byte[(int) in.readVU64()];
            in.read(body, body.length);
            packets.put(type, new IPR(body));
        }
        if (in.isBad()) {
            throw new IllegalArgumentException("bad request framing");
        }
    }

    /** Reply framing: i32 magic, varint count 1, varint type, i32 size, payload. */
    public static byte[] reply(int type, IPW payload) {
        if (payload == null) {
            return null;
        }
        byte[] body = payload.toByteArray();
        IPW out = new IPW();
        out.writeI32(REPLY_MAGIC);
        out.writeVU64(1);
        out.writeVU64(type);
        out.writeI32(body.length);
        out.write(body);
        return out.toByteArray();
    }

    private static IPW status(int state, String msg) {
        IPW w = new IPW();
        w.writeU8(state);
        w.writeUTF8WithLength(msg, 2);
        return w;
    }

    private static String str(IPR r) {
        return r.readUTF8AsStringWithLength(2);
    }

    private static String uleb(IPR r) {
        return r.readUTF8AsStringWithULEB128Length();
    }

    private IPW userCenter(int type, IPR in) throws Exception {
        Account account;
        IPW w;
        switch (type) {
            case 516: // app config
                w = status(0, "");
                w.writeUTF8WithLength(config.privacyUrl, 2);
                w.writeUTF8WithLength(config.agreementUrl, 2);
                w.writeUTF8WithLength(config.childrenUrl, 2);
                w.writeU8(config.agreementPopup);
                w.writeU8(config.closeAccount);
                w.writeU8(config.privacyVersion);
                w.writeU8(config.agreementVersion);
                w.writeU8(config.childrenVersion);
                w.writeU8(config.thirdSdkListFlag);
                w.writeUTF8WithLength(config.thirdSdkListUrl, 2);
                w.writeUTF8WithLength(config.announcementUrl == null ? "" : "{\"url\":\"" + config.announcementUrl
                        + "\",\"type\":" + config.announcementType + ",\"version\":" + config.announcementVersion + "}", 2);
                w.writeU8(config.personalAdFlag);
                return w;
            case 470: { // NPL auth: uleb cuid, "", "", token, caisInfo, u8 check
                account = account(uleb(in));
                uleb(in);
                uleb(in);
                account.token = uleb(in);
                account.logins++;
                w = new IPW();
                w.writeU8(0);
                w.writeUTF8WithULEB128Length("");
                w.writeI64(account.playerId);
                w.writeI64(account.openId);
                w.writeI32(PUB_ID);
                w.writeI32(LAUNCHER_ID);
                w.writeUTF8WithULEB128Length(playerInfo(account));
                w.writeUTF8WithULEB128Length("{}");
                return w;
            }
            case 472: { // reactivate: u64 playerId, u32 launcherId, uleb token
                long playerId = in.readU64();
                boolean known = false;
                for (Account a : accounts.values()) {
                    known |= a.playerId == playerId;
                }
                w = new IPW();
                w.writeU16(known ? 0 : 1);
                w.writeUTF8WithULEB128Length(known ? "" : "unknown player");
                return w;
            }
            case 518: { // icon list
                w = status(0, "");
                w.writeUTF8WithLength(url("/icons/"), 2);
                StringBuilder json = new StringBuilder("[");
                for (int i = 0; i < icons.length; i++) {
                    json.append(i == 0 ? "\"" : ",\"").append(icons[i]).append('"');
                }
                w.writeUTF8WithLength(json.append(']').toString(), 4);
                return w;
            }
            case 520: { // save profile: str appId, channelId, cuid, token, nick, avatar
                str(in);
                str(in);
                account = account(str(in));
                str(in);
                account.nickname = str(in);
                account.avatar = str(in);
                return status(0, "");
            }
            case 531: { // query creator code: str appId, channelId, cuid
                str(in);
                str(in);
                w = status(0, "");
                w.writeUTF8WithLength(account(str(in)).creatorCode, 2);
                return w;
            }
            case 529: { // submit creator code ("" withdraws): str appId, channelId, cuid, code
                str(in);
                str(in);
                account = account(str(in));
                String code = str(in);
                if (!code.isEmpty() && !creatorCodes.contains(code)) {
                    return status(1, "invalid creator code");
                }
                account.creatorCode = code;
                return status(0, "");
            }
            case 537: { // crash events
                int count = in.readU8();
                String[] device = {str(in), str(in), str(in), str(in), str(in), str(in)};
                in.readU8();
                str(in);
                str(in);
                for (int i = 0; i < count; i++) {
                    Map<String, String> event = new HashMap<String, String>();
                    event.put("appId", device[0]);
                    event.put("channelUserId", str(in));
                    event.put("pkgName", str(in));
                    event.put("className", str(in));
                    event.put("methodName", str(in));
                    event.put("time", Long.toString(in.readU64()));
                    event.put("threadName", str(in));
                    event.put("threadState", str(in));
                    event.put("nuVer", str(in));
                    event.put("appVer", str(in));
                    event.put("availableMemory", Long.toString(in.readU64()));
                    event.put("detail", str(in));
                    events.add(event);
                }
                w = new IPW();
                w.writeU8(in.isBad() ? 1 : 0);
                w.writeUTF8WithULEB128Length(in.isBad() ? "bad event data" : "");
                return w;
            }
            default:
                return null;
        }
    }

    private static String playerInfo(Account account) {
        return "{\"nickname\":\"" + account.nickname + "\",\"avatar\":\"" + account.avatar + "\"}";
    }

    /** An order request (packet 2) makes an order; a login report (packet 4) is counted. */
    private IPW order(Request r) {
        IPW w = new IPW();
        IPR pay = r.packets.get(2);
        if (pay == null) {
            IPR login = r.packets.get(4);
            if (login == null) {
                return null;
            }
            str(login);
            str(login);
            account(str(login));
            w.writeU8(0);
            w.writeUTF8WithLength("", 2);
            return w;
        }
        Order order = new Order();
        order.callbackUrl = str(pay);
        order.callbackInfo = str(pay);
        order.amount = pay.readVU64();
        Account account = account(str(pay));
        str(pay);
        order.productId = str(pay);
        order.currency = str(pay);
        order.orderId = "NE" + account.playerId + "-" + (account.orders.size() + 1);
        account.orders.add(order);
        w.writeU8(0);
        w.writeUTF8WithLength(order.orderId, 2);
        return w;
    }

    private IPW heartbeatConfig(IPR in) {
        str(in);
        str(in);
        Account account = account(str(in));
        IPW w = status(0, "");
        w.writeU8(heartbeatSeconds);
        w.writeUTF8WithLength(account.lastHeartbeatId, 2);
        return w;
    }

    private IPW heartbeat(IPR in) {
        str(in);
        str(in);
        Account account = account(str(in));
        account.heartbeats++;
        account.lastHeartbeatId = account.playerId + "-" + account.heartbeats;
        IPW w = status(0, "");
        w.writeUTF8WithLength(account.lastHeartbeatId, 2);
        return w;
    }

    /**
     * CAIS check, a JSON object {type (login, heartbeat or pay), userId, caisInfo, price}: answers
     * {"status"}, 0 to go on or the limit that the user's age and the play time and top-ups kept
     * for the user reach. A heartbeat adds the time since the last check (at most 2 minutes).
     */
    private synchronized byte[] cais(byte[] body) {
        int status;
        try {
            JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
            Account account = account(request.getString("userId"));
            String given = request.optString("caisInfo");
            given = given.startsWith("{") ? new JSONObject(given).optString("realBirthday") : "";
            String birthday = (account.birthday.isEmpty() ? given : account.birthday).replaceAll("[^0-9]", "");
            int age = -1;
            if (birthday.length() == 8) {
                age = Period.between(LocalDate.parse(birthday, DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears();
            }
            long now = System.currentTimeMillis();
            String type = request.getString("type");
            if ("heartbeat".equals(type)) {
                account.playedSeconds += Math.min((now - account.lastSeen) / 1000, 120);
            }
            account.lastSeen = now;
            double price = request.optDouble("price");
            if (age >= 18) {
                status = 0;
            } else if (!"pay".equals(type)) {
                status = account.playedSeconds >= (age < 0 ? 3600 : 5400) ? 140011 : 0;
            } else if (age < 0) {
                status = 140013;
            } else if (age < 8) {
                status = 140018;
            } else if (price > (age < 16 ? 50 : 100)) {
                status = age < 16 ? 140014 : 140015;
            } else if (account.spentThisMonth + price > (age < 16 ? 200 : 400)) {
                status = age < 16 ? 140016 : 140017;
            } else {
                status = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = -1;
        }
        return ("{\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
