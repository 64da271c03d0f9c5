// Stand-in for the app's own HTTP server, QQ Connect's "me" look-up, the APK download and WeChat's pay page (see the class comment).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stands in for the app's own HTTP server (the one app.util.BookRepository calls, POST
 * /api/{path} with form fields, replies {code,msg,data}), for QQ Connect's "me" look-up
 * (GET /oauth2.0/me), for the APK download (GET /files/novel.apk), for the pictures it hands out
 * (GET /images/..., all one placeholder, picture.png) and for an order's pay page (GET /pay/{order id}).
 * State lives in memory, seeded from seed.json on the class path at each start. Payment stays unpaid
 * until a test calls markPaid(orderId). Start: StubServer.start(0) from a test.
 */
public class StubServer {
    /** The key the app appends when signing (app.util.SignUtils). */
    private static final String APP_KEY = "torteto-novel-key";
    /** Calls the app sends without a sign. */
    private static final Set<String> UNSIGNED = new HashSet<>(Arrays.asList("user/login", "user/verifyCode",
            "user/registerAccount", "user/bindAccount", "app/advert", "user/missions"));
    private static final Gson gson = new GsonBuilder().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private static HttpServer server;
    private static State state;

    static class User {
        String uid, phone, password, nickname, avatar = "", device, third;
        int balance, tuijian, ticket, reg_type, collect_tips_set;
        boolean awarded;
        List<String> shelf = new ArrayList<>();
        /** bid -> urlId of the chapter last read, most recent last. */
        LinkedHashMap<String, String> history = new LinkedHashMap<>();
        Set<String> bought = new HashSet<>();
    }

    static class Chapter {
        String urlId, title, content;
        int isVip, price;
    }

    static class Book {
        String bid, title, zuozhe, avatar, desc, xstype, category;
        List<String> taglist;
        int ticket, tuijian, tips, station;
        List<Chapter> chapters;
    }

    static class Comment {
        int id;
        String bid, uid, nickname, avatar, date, content;
        List<String> zan_list = new ArrayList<>();
    }

    static class Goods {
        int id, status, coins;
        String titlea, titleb, titlec, left_title, offer_title;
    }

    static class Module {
        /** links: a banner's novel:// link per book, sent as its desc. */
        List<String> pages, books, links;
        int styleType, btnType;
        String title, titleId;
    }

    static class Order {
        String id, uid;
        int coins;
        boolean paid;
    }

    /** Everything the server knows; the first fields are read from seed.json. */
    static class State {
        List<User> users;
        List<Book> books;
        List<Comment> comments;
        List<Goods> goods;
        List<Integer> gifts;
        List<Module> modules;
        Map<String, Object> advert, version;
        List<Map<String, Object>> missions;
        transient Map<String, User> tokens = new HashMap<>();
        transient Map<String, String> smsCodes = new HashMap<>();
        transient LinkedHashMap<String, Order> orders = new LinkedHashMap<>();
        transient List<String> events = new ArrayList<>();
        transient Map<String, Integer> calls = new HashMap<>();
        transient Random random = new Random();
    }

    // ---- public API for tests ----

    /** Starts on 127.0.0.1 (port 0 = any free one) with the seed state; returns the port. */
    public static int start(int port) throws IOException {
        stop();
        synchronized (StubServer.class) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
                if (in == null) throw new IOException("stubserver/seed.json not on the class path");
                // the seed's pictures are under this server's own base URL
                state = gson.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{server}", baseUrl()), State.class);
            }
            server.createContext("/", StubServer::handle);
            server.start();
            return server.getAddress().getPort();
        }
    }

    /** Stops outside the lock: stopping waits for a request in hand, which needs the lock to finish. */
    public static void stop() {
        HttpServer old;
        synchronized (StubServer.class) {
            old = server;
            server = null;
        }
        if (old != null) old.stop(0);
    }

    /** The base URL to give the app (setting novel.server). */
    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The last SMS code made for the phone, or null. */
    public static synchronized String lastSmsCode(String phone) {
        return state.smsCodes.get(phone);
    }

    /** The id of the last recharge order made, or null. */
    public static synchronized String lastOrderId() {
        String last = null;
        for (String id : state.orders.keySet()) last = id;
        return last;
    }

    /** Marks an unpaid order paid and credits its coins; false if unknown or already paid. */
    public static synchronized boolean markPaid(String orderId) {
        Order order = state.orders.get(orderId);
        if (order == null || order.paid) return false;
        order.paid = true;
        findUser(u -> u.uid.equals(order.uid)).balance += order.coins;
        return true;
    }

    /** The balance of a user, for tests. */
    public static synchronized int balance(String uid) {
        User user = findUser(u -> u.uid.equals(uid));
        return user == null ? -1 : user.balance;
    }

    /** Calls recorded so far (log, statistics and share reports): "path field=value...". */
    public static synchronized List<String> events() {
        return new ArrayList<>(state.events);
    }

    /** How many times the app has called an API path (such as "book/comments"), for tests. */
    public static synchronized int calls(String path) {
        return state.calls.getOrDefault(path, 0);
    }

    // ---- HTTP ----

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            synchronized (StubServer.class) {
                if (path.startsWith("/api/")) {
                    String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    state.calls.merge(path.substring(5), 1, Integer::sum);
                    body = gson.toJson(api(path.substring(5), parse(form), exchange)).getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/oauth2.0/me")) {
                    type = "text/javascript; charset=utf-8";
                    body = qqMe(parse(exchange.getRequestURI().getRawQuery()).get("access_token")).getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/images/")) {
                    // every cover, advert and avatar the server hands out is this one placeholder picture
                    type = "image/png";
                    try (InputStream in = StubServer.class.getResourceAsStream("picture.png")) {
                        body = in.readAllBytes();
                    }
                } else if (path.startsWith("/pay/") && state.orders.containsKey(path.substring(5))) {
                    // an order's pay page (the stand-in for WeChat's H5 pay): the order, unpaid until a test marks it paid
                    Order order = state.orders.get(path.substring(5));
                    type = "text/html; charset=utf-8";
                    body = ("<html><body><p>订单 " + order.id + "：" + order.coins + " 书币</p><p>" + (order.paid ? "已支付" : "未支付")
                            + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/files/novel.apk")) {
                    type = "application/vnd.android.package-archive";
                    // Unlike a real download, this sends the seed's apk value as UTF-8 text under
                    // the package-archive type, not an Android package.
                    body = String.valueOf(state.version.get("apk")).getBytes(StandardCharsets.UTF_8);
                } else {
                    status = 404;
                    body = "not found".getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** a=1&b=2 in order; null gives an empty map. */
    private static LinkedHashMap<String, String> parse(String query) {
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return fields;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The sign rule: MD5 of every other field's value, in the order sent, each + '&', then the key. */
    private static boolean signed(LinkedHashMap<String, String> fields) {
        String sign = fields.containsKey("sign") ? fields.remove("sign") : fields.remove("authcode");
        StringBuilder text = new StringBuilder();
        for (String value : fields.values()) text.append(value).append('&');
        return sign != null && sign.equals(md5(text.append(APP_KEY).toString()));
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> ok(Object data) {
        return reply(1, "", data);
    }

    private static Map<String, Object> fail(int code, String msg) {
        return reply(code, msg, null);
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    private static int num(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ---- state look-ups ----

    private static User findUser(Predicate<User> test) {
        for (User user : state.users) if (test.test(user)) return user;
        return null;
    }

    private static User byPhone(String phone) {
        return findUser(u -> phone.equals(u.phone));
    }

    private static User newUser(int regType) {
        User user = new User();
        user.uid = String.valueOf(1001 + state.users.size());
        user.nickname = "书友" + user.uid;
        user.reg_type = regType;
        user.collect_tips_set = 1;
        state.users.add(user);
        return user;
    }

    private static Book book(String bid) {
        for (Book book : state.books) if (book.bid.equals(bid)) return book;
        return null;
    }

    private static Chapter chapter(String urlId) {
        for (Book book : state.books) for (Chapter c : book.chapters) if (c.urlId.equals(urlId)) return c;
        return null;
    }

    private static Map<String, Object> loginBean(User user, String token) {
        return map("uid", user.uid, "token", token, "balance", user.balance, "tuijian", user.tuijian, "ticket",
                user.ticket, "reg_type", user.reg_type, "collect_tips_set", user.collect_tips_set, "nickname",
                user.nickname, "avatar", user.avatar);
    }

    /** A fresh token for the user. */
    private static Map<String, Object> session(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        state.tokens.put(token, user);
        return loginBean(user, token);
    }

    private static boolean codeMatches(Map<String, String> fields) {
        String code = state.smsCodes.get(fields.get("phone"));
        if (code == null || !code.equals(fields.get("code"))) return false;
        state.smsCodes.remove(fields.get("phone"));
        return true;
    }

    /** A shelf or history row: idx is the 1-based chapter last read (1 if none yet). */
    private static Map<String, Object> historyItem(User user, Book book) {
        int idx = 0;
        String read = user.history.get(book.bid);
        for (int i = 0; i < book.chapters.size(); i++) if (book.chapters.get(i).urlId.equals(read)) idx = i;
        return map("bid", book.bid, "bookname", book.title, "zuozhe", book.zuozhe, "avatar", book.avatar, "idx", idx + 1,
                "title", book.chapters.get(idx).title);
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return size <= 0 || from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A recommend module; each page rotates its books by one. */
    private static Map<String, Object> module(Module m, int page) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < m.books.size(); i++) {
            int at = (i + page - 1) % m.books.size();
            Book b = book(m.books.get(at));
            int words = 0;
            for (Chapter c : b.chapters) words += c.content.length();
            list.add(map("bid", b.bid, "title", b.title, "zuozhe", b.zuozhe, "cover", b.avatar, "desc", m.links != null ? m.links.get(at) : b.desc, "category",
                    b.category, "count", words, "isFree", 0, "xstype", "完结".equals(b.xstype) ? 1 : 0, "comefrom", m.titleId,
                    "styleType", m.styleType, "btnType", m.btnType, "page", page));
        }
        return map("styleType", m.styleType, "btnType", m.btnType, "title", m.title, "titleId", m.titleId, "page", page,
                "list", list);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? num(x[i]) : 0) - (i < y.length ? num(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /**
     * Unlike QQ Connect, which checks the token and returns a unionid only when asked for one,
     * this accepts any non-empty token and always derives both openid and unionid from the first
     * 16 hex digits of the token's MD5.
     */
    private static String qqMe(String accessToken) {
        if (accessToken == null || accessToken.isEmpty()) {
            return "callback( {\"error\":100016,\"error_description\":\"access token check failed\"} );";
        }
        String id = md5(accessToken).substring(0, 16).toUpperCase();
        return "callback( {\"client_id\":\"101000000\",\"openid\":\"OPENID" + id + "\",\"unionid\":\"UID_" + id + "\"} );";
    }

    // ---- the API ----

    private static Object api(String name, LinkedHashMap<String, String> fields, HttpExchange exchange) {
        if (!UNSIGNED.contains(name) && !signed(fields)) return fail(-2, "签名错误");
        User user = state.tokens.get(fields.get("token"));
        Book book = book(fields.get("bookid"));
        switch (name) {
            case "user/login": {
                User u = byPhone(fields.getOrDefault("phone", ""));
                if (u == null) return fail(4, "该手机号未注册");
                if (!u.password.equals(fields.get("password"))) return fail(0, "密码错误");
                return ok(session(u));
            }
            case "user/loginByUid": {
                String id = fields.getOrDefault("access_token", "");
                if (id.isEmpty()) return fail(0, "登录失败");
                User u;
                if ("1".equals(fields.get("type"))) {
                    u = findUser(x -> id.equals(x.device) && x.reg_type == 8);
                    if (u == null) {
                        u = newUser(8);
                        u.device = id;
                    }
                } else {
                    u = findUser(x -> id.equals(x.uid));
                }
                return u == null ? fail(0, "用户不存在") : ok(session(u));
            }
            case "user/loginThird": {
                String key = fields.get("type") + ":" + fields.getOrDefault("unionid", "");
                if (fields.getOrDefault("unionid", "").isEmpty()) return fail(0, "登录失败");
                User u = findUser(x -> key.equals(x.third));
                if (u == null) {
                    u = newUser(2);
                    u.third = key;
                    u.device = fields.get("device_id");
                    u.nickname = fields.get("nickname");
                    u.avatar = fields.get("avatar");
                }
                return ok(session(u));
            }
            case "user/verifyCode": {
                String phone = fields.getOrDefault("phone", "");
                if (!phone.matches("1\\d{10}")) return fail(0, "手机号格式不正确");
                boolean known = byPhone(phone) != null;
                if ("0".equals(fields.get("type")) && known) return fail(4, "该手机号已注册");
                if ("1".equals(fields.get("type")) && !known) return fail(4, "该手机号未注册");
                state.smsCodes.put(phone, String.format("%06d", state.random.nextInt(1000000)));
                return ok(null);
            }
            case "user/registerAccount": { // sets the password of the phone's account, making one if needed
                if (!codeMatches(fields)) return fail(0, "验证码错误");
                User u = byPhone(fields.get("phone"));
                if (u == null) {
                    u = newUser(1);
                    u.phone = fields.get("phone");
                }
                u.password = fields.get("password");
                return ok(null);
            }
            case "user/bindAccount": { // registers the phone and logs in
                if (byPhone(fields.getOrDefault("phone", "")) != null) return fail(4, "该手机号已注册");
                if (!codeMatches(fields)) return fail(0, "验证码错误");
                User u = newUser(1);
                u.phone = fields.get("phone");
                u.password = fields.get("password");
                return ok(session(u));
            }
            case "log/login":
            case "log/appOpen":
            case "read/source":
            case "share/report":
                state.events.add(name + " " + fields);
                return ok(null);
            case "app/advert":
                return ok(state.advert);
            case "app/version": {
                if (compareVersions(fields.getOrDefault("version", ""), String.valueOf(state.version.get("version"))) >= 0) {
                    return fail(0, "已是最新版本");
                }
                String host = exchange.getRequestHeaders().getFirst("Host");
                return ok(map("describe", state.version.get("describe"), "url", "http://" + host + "/files/novel.apk", "type",
                        ((Number) state.version.get("type")).intValue()));
            }
            case "user/missions": {
                User u = findUser(x -> x.uid.equals(fields.get("uid")));
                if (u == null) return fail(0, "用户不存在");
                if (u.awarded) return ok(new ArrayList<>());
                u.awarded = true;
                for (Map<String, Object> m : state.missions) u.balance += ((Number) m.get("award_num")).intValue();
                return ok(state.missions);
            }
            case "book/detail": {
                if (book == null) return fail(0, "书籍不存在");
                int words = 0;
                Set<String> people = new HashSet<>();
                int comments = 0;
                for (Chapter c : book.chapters) words += c.content.length();
                for (Comment c : state.comments) {
                    if (c.bid.equals(book.bid)) {
                        comments++;
                        people.add(c.uid);
                    }
                }
                return ok(map("title", book.title, "avatar", book.avatar, "zuozhe", book.zuozhe, "desc", book.desc, "xstype",
                        book.xstype, "zishu", words, "taglist", book.taglist, "chapter_list",
                        map("title", book.chapters.get(book.chapters.size() - 1).title), "ticket", String.valueOf(book.ticket),
                        "tuijian", String.valueOf(book.tuijian), "tips", String.valueOf(book.tips), "c_total", comments,
                        "u_total", people.size(), "station", book.station, "is_collect",
                        user != null && user.shelf.contains(book.bid) ? 1 : 0));
            }
            case "book/comments": {
                if (book == null) return fail(0, "书籍不存在");
                List<Object> list = new ArrayList<>();
                for (Comment c : state.comments) {
                    if (c.bid.equals(book.bid)) {
                        list.add(0, map("id", c.id, "nickname", c.nickname, "avatar", c.avatar, "date", c.date, "content",
                                c.content, "zan", c.zan_list.size(), "zan_list", c.zan_list));
                    }
                }
                return ok(page(list, num(fields.get("page")), num(fields.get("pagesize"))));
            }
            case "book/chapters": {
                if (book == null) return fail(0, "书籍不存在");
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < book.chapters.size(); i++) {
                    Chapter c = book.chapters.get(i);
                    boolean bought = user != null && user.bought.contains(c.urlId);
                    list.add(map("urlId", c.urlId, "bookId", book.bid, "title", c.title, "isVip", c.isVip, "isBuy",
                            c.isVip == 1 && bought ? 2 : 0, "price", c.price, "chapterIndex", i));
                }
                return ok(list);
            }
            case "book/chapter": { // a VIP chapter not bought comes without its text, isbuy 0
                Chapter c = chapter(fields.getOrDefault("url_id", ""));
                if (c == null) return fail(0, "章节不存在");
                boolean open = c.isVip != 1 || user != null && user.bought.contains(c.urlId);
                return ok(map("urlId", c.urlId, "title", c.title, "content", open ? c.content : "", "balance",
                        user == null ? 0 : user.balance, "isbuy", c.isVip == 1 && open ? 2 : 0));
            }
        }
        // the rest needs a logged-in user
        if (user == null) return fail(-1, "请先登录");
        switch (name) {
            case "user/balance":
                return ok(loginBean(user, fields.get("token")));
            case "book/buyChapter": {
                Chapter c = chapter(fields.getOrDefault("chapter_id", ""));
                if (c == null) return fail(0, "章节不存在");
                if (c.isVip == 1 && !user.bought.contains(c.urlId)) {
                    if (user.balance < c.price) return fail(0, "余额不足，请先充值");
                    user.balance -= c.price;
                    user.bought.add(c.urlId);
                }
                Map<String, Object> reply = ok(loginBean(user, fields.get("token")));
                reply.put("packsell", 0);
                return reply;
            }
            case "pay/goods":
                return ok(state.goods);
            case "pay/order": {
                Goods goods = null;
                for (Goods g : state.goods) if (g.id == num(fields.get("package_id"))) goods = g;
                if (goods == null) return fail(0, "商品不存在");
                Order order = new Order();
                order.id = "O" + (1000 + state.orders.size());
                order.uid = user.uid;
                order.coins = goods.coins;
                state.orders.put(order.id, order);
                Map<String, Object> reply = ok(null);
                reply.put("url", baseUrl() + "pay/" + order.id);
                reply.put("order_id", order.id);
                return reply;
            }
            case "shelf/add":
                if (book == null) return fail(0, "书籍不存在");
                if (!user.shelf.contains(book.bid)) user.shelf.add(0, book.bid);
                return ok(null);
            case "shelf/remove":
                user.shelf.remove(fields.get("bookid"));
                return ok(null);
            case "shelf/list": {
                List<Object> list = new ArrayList<>();
                for (String bid : user.shelf) list.add(historyItem(user, book(bid)));
                return ok(list);
            }
            case "history/list": {
                List<Object> list = new ArrayList<>();
                for (String bid : user.history.keySet()) list.add(0, historyItem(user, book(bid)));
                return ok(page(list, num(fields.get("page")), num(fields.get("pagesize"))));
            }
            case "read/action": {
                if (book == null) return fail(0, "书籍不存在");
                user.history.remove(book.bid);
                user.history.put(book.bid, fields.get("chapter_id"));
                return ok(null);
            }
            case "recommend/list": {
                List<Object> list = new ArrayList<>();
                for (Module m : state.modules) if (m.pages.contains(fields.get("page_type"))) list.add(module(m, 1));
                return ok(list);
            }
            case "recommend/change": {
                for (Module m : state.modules) if (m.titleId.equals(fields.get("title_id"))) return ok(module(m, Math.max(1, num(fields.get("page"))) + 1));
                return fail(0, "没有更多了");
            }
            case "comment/add": {
                if (book == null) return fail(0, "书籍不存在");
                if (fields.getOrDefault("content", "").trim().isEmpty()) return fail(0, "评论内容不能为空");
                Comment c = new Comment();
                c.id = 1;
                for (Comment other : state.comments) c.id = Math.max(c.id, other.id + 1);
                c.bid = book.bid;
                c.uid = user.uid;
                c.nickname = user.nickname;
                c.avatar = user.avatar;
                c.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                c.content = fields.get("content");
                state.comments.add(c);
                return ok(null);
            }
            case "comment/zan": {
                for (Comment c : state.comments) {
                    if (c.id == num(fields.get("comment_id")) && c.bid.equals(fields.get("bookid"))) {
                        if (c.zan_list.contains(user.uid)) return fail(0, "已经赞过了");
                        c.zan_list.add(user.uid);
                        return ok(null);
                    }
                }
                return fail(0, "评论不存在");
            }
            case "book/reward": {
                int count = num(fields.get("count")), gift = num(fields.get("gift"));
                if (book == null || count <= 0 || gift < 0 || gift >= state.gifts.size()) return fail(0, "打赏失败");
                int cost = count * state.gifts.get(gift);
                if (user.balance < cost) return fail(0, "余额不足，请先充值");
                user.balance -= cost;
                book.tips += count;
                return ok(loginBean(user, fields.get("token")));
            }
            case "book/vote": {
                int count = num(fields.get("count"));
                boolean ticket = "0".equals(fields.get("type"));
                if (book == null || count <= 0) return fail(0, "投票失败");
                if ((ticket ? user.ticket : user.tuijian) < count) return fail(0, ticket ? "月票不足" : "推荐票不足");
                if (ticket) {
                    user.ticket -= count;
                    book.ticket += count;
                } else {
                    user.tuijian -= count;
                    book.tuijian += count;
                }
                return ok(loginBean(user, fields.get("token")));
            }
        }
        return fail(0, "unknown call " + name);
    }
}
