package stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the app's API server (the real one cannot be had): plain Java on
 * com.sun.net.httpserver, bound to localhost, state in memory. Every answer is JSON
 * {"code":0,"msg":"","data":...}; code != 0 is a refusal with a Chinese message. Requests marked
 * [auth] need the header "token" of a signed-in account, else code 401.
 * <pre>
 * GET  /api/v1/system/init       {customData:{servicePhone, apiVersion}}
 * GET  /api/v1/system/version    {url, versionCode, versionName, description} (url: /download/didacall.apk)
 * POST /api/v1/system/feedback   content - stores it; empty content is refused
 * GET  /api/v1/system/adverts    the adverts list (empty unless a test adds some)
 * POST /api/v1/account/code      phone - issues a 4-digit code (printed as the SMS; codeFor(phone))
 * POST /api/v1/account/login     phone, code - only the issued code; creates the account (startBalance
 *                                minutes, VoIP ylyCLientId/ylyClientPwd) or returns it with a new token
 * GET  /api/v1/account/balance   [auth] {balance, ylyCLientId, ylyClientPwd}
 * POST /api/v1/voice/direct      [auth] phone - {callPlatform} (callPlatform, "yly"); code 102 at balance 0
 * POST /api/v1/voice/call        [auth] phone - call-back; same 102 rule. Both charge 1 minute and write
 *                                an expense record (type 0 direct, 1 call-back)
 * POST /api/v1/bonus/handout     [auth] phone - every 3rd call gives a bonusUrl; isInvited tells whether
 *                                the callee was invited or has an account
 * POST /api/v1/invite/sms        [auth] phone - records an invite (11-digit mobile, not yet invited);
 *                                the inviter earns inviteReward minutes when that phone signs in
 * GET  /api/v1/invite/list       [auth] the invites sent
 * GET  /api/v1/lottery/prizes    [auth] {costMin, maxDrawCount, remainingCount, prizes[{id, prizeName, minutes}]}
 * POST /api/v1/lottery/draw      [auth] deducts costMin, picks a prize with random, credits its minutes,
 *                                returns it with account; code 11 when lotteryBlocked or no draws left
 *                                today, code 12 when the balance is below costMin
 * GET  /api/v1/recharge/cards    recharge cards; GET /api/v1/recharge/history [auth] recharges
 * POST /api/v1/recharge/pay      [auth] card_id - adds the card's minutes, records it, returns the account
 * GET  /api/v1/call/history      [auth] expense records, newest first
 * GET  /api/v1/income/detail     [auth] {balance, income, expense, inviteCount, inviteIncome}
 * GET  /api/v1/income/list       [auth] page (from 1), page_size - income records, newest first
 * GET  /api/v1/news, /api/v1/news/{id}, /api/v1/events, /api/v1/events/{id} - lists and details
 * POST /api/v1/checkin           [auth] once a day: 2 minutes, 10 on every 7th day in a row
 * GET  /api/v1/checkin/list      [auth] past check-ins
 * GET  /page/news/{id}, /page/events/{id} - the item as a small HTML page (the items' url)
 * </pre>
 */
public class ApiServer {
    /** One account and everything recorded for it. */
    public static class User {
        public String phone, token, ylyCLientId, ylyClientPwd;
        public int balance, calls, drawsToday;
        public LocalDate lastCheckIn, lastDraw;
        public int checkInDays;
        public final List<Map<String, Object>> expenses = new ArrayList<>(), incomes = new ArrayList<>(),
                recharges = new ArrayList<>(), invites = new ArrayList<>(), checkIns = new ArrayList<>();
    }

    public String servicePhone = "4008008000", callPlatform = "yly";
    public int apiVersion = 1, startBalance = 60, inviteReward = 30, costMin = 10, maxDrawCount = 3;
    public boolean lotteryBlocked;
    public Random random = new Random();
    public final Map<String, Object> version = map("versionCode", "1", "versionName", "1.0", "description", "修复已知问题");
    public final List<Map<String, Object>> adverts = new ArrayList<>(), news = new ArrayList<>(),
            events = new ArrayList<>(), cards = new ArrayList<>(), prizes = new ArrayList<>();
    public final List<String> feedbacks = new ArrayList<>();
    public final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;
    private int nextId = 100;

    public ApiServer() {
        long now = System.currentTimeMillis();
        news.add(map("id", "1", "title", "滴答电话全新上线", "summary", "网络电话，省钱又清晰", "content",
                "滴答电话上线了，注册即送60分钟通话时长。", "source", "滴答电话", "createdAt", now));
        news.add(map("id", "2", "title", "邀请好友赚时长", "summary", "每邀请一位好友送30分钟", "content",
                "好友通过邀请短信注册后，您将获得30分钟通话时长。", "source", "滴答电话", "createdAt", now));
        events.add(map("id", "1", "title", "三环路施工绕行提示", "content", "三环路东段夜间施工，请提前绕行。", "createdAt", now));
        events.add(map("id", "2", "title", "机场高速车流量大", "content", "机场高速进京方向车多，通行缓慢。", "createdAt", now));
        cards.add(map("id", "c1", "name", "100分钟", "minutes", 100, "price", "10.00"));
        cards.add(map("id", "c2", "name", "300分钟", "minutes", 300, "price", "28.00"));
        cards.add(map("id", "c3", "name", "1000分钟", "minutes", 1000, "price", "88.00"));
        String[] names = {"谢谢参与", "5分钟", "10分钟", "30分钟", "100分钟", "蓝牙耳机"};
        int[] minutes = {0, 5, 10, 30, 100, 0};
        for (int i = 0; i < names.length; i++) prizes.add(map("id", "p" + (i + 1), "prizeName", names[i], "minutes", minutes[i]));
    }

    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The last code sent to phone (what the SMS would carry), or null. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    public synchronized User user(String phone) {
        return users.get(phone);
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = new ApiServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8341);
        System.out.println("ApiServer on http://localhost:" + s.getPort() + "/");
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            p.putAll(params(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
            String path = ex.getRequestURI().getPath(), host = "http://" + ex.getRequestHeaders().getFirst("Host");
            Object res;
            synchronized (this) {
                res = route(path, p, tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token"))), host);
            }
            if (res instanceof String) {
                type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "text/html; charset=utf-8";
                out = ((String) res).getBytes(StandardCharsets.UTF_8);
            } else {
                out = gson.toJson(res).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            out = gson.toJson(map("code", 500, "msg", "服务器错误：" + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static Map<String, String> params(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return map("code", 0, "msg", "", "data", data);
    }

    private static Map<String, Object> fail(int code, String msg) {
        return map("code", code, "msg", msg);
    }

    private Map<String, Object> account(User u) {
        return map("phone", u.phone, "balance", u.balance, "ylyCLientId", u.ylyCLientId, "ylyClientPwd", u.ylyClientPwd, "token", u.token);
    }

    private Map<String, Object> record(List<Map<String, Object>> to, Object... kv) {
        Map<String, Object> r = map(kv);
        r.put("id", String.valueOf(nextId++));
        r.put("createdAt", System.currentTimeMillis());
        to.add(0, r);
        return r;
    }

    private void income(User u, String type, int amount) {
        u.balance += amount;
        record(u.incomes, "type", type, "amount", amount);
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String id) {
        return find(list, "id", id);
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> m : list) if (m.get(key).equals(value)) return m;
        return null;
    }

    private Object route(String path, Map<String, String> p, User u, String host) {
        String phone = p.get("phone");
        String[] seg = path.split("/");
        if (path.startsWith("/page/") && seg.length == 4) {
            Map<String, Object> item = find("news".equals(seg[2]) ? news : events, seg[3]);
            return item == null ? "<html><body>内容不存在</body></html>"
                    : "<html><body><h3>" + item.get("title") + "</h3><p>" + item.get("content") + "</p></body></html>";
        }
        if (path.startsWith("/api/v1/news/") || path.startsWith("/api/v1/events/")) {
            Map<String, Object> item = find(seg[3].equals("news") ? news : events, seg[4]);
            return item == null ? fail(404, "内容不存在") : ok(withUrl(item, host, seg[3]));
        }
        switch (path) {
            case "/download/didacall.apk": return "didacall apk " + version.get("versionName");
            case "/api/v1/system/init": return ok(map("customData", map("servicePhone", servicePhone, "apiVersion", apiVersion)));
            case "/api/v1/system/version":
                version.put("url", host + "/download/didacall.apk");
                return ok(version);
            case "/api/v1/system/adverts": return ok(adverts);
            case "/api/v1/system/feedback":
                String content = p.get("content");
                if (content == null || content.trim().isEmpty()) return fail(1, "请输入反馈内容");
                feedbacks.add(content);
                return ok(null);
            case "/api/v1/news": case "/api/v1/events":
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> m : path.endsWith("news") ? news : events) list.add(withUrl(m, host, seg[3]));
                return ok(list);
            case "/api/v1/recharge/cards": return ok(cards);
            case "/api/v1/account/code":
                if (!valid(phone)) return fail(1, "请输入正确的手机号码");
                codes.put(phone, String.format("%04d", random.nextInt(10000)));
                System.out.println("SMS to " + phone + ": 验证码 " + codes.get(phone));
                return ok(null);
            case "/api/v1/account/login":
                if (phone == null || !codes.containsKey(phone) || !codes.get(phone).equals(p.get("code"))) return fail(1, "验证码错误");
                codes.remove(phone);
                return ok(account(login(phone)));
        }
        if (u == null) return fail(401, "请先登录");
        switch (path) {
            case "/api/v1/account/balance": return ok(map("balance", u.balance, "ylyCLientId", u.ylyCLientId, "ylyClientPwd", u.ylyClientPwd));
            case "/api/v1/voice/direct": case "/api/v1/voice/call":
                if (u.balance <= 0) return fail(102, "您的通话时长已用完，请充值后再拨打");
                boolean direct = path.endsWith("direct");
                u.balance -= 1;
                u.calls++;
                record(u.expenses, "type", direct ? 0 : 1, "amount", 1, "phone", phone);
                return ok(direct ? map("callPlatform", callPlatform) : null);
            case "/api/v1/bonus/handout":
                boolean invited = users.containsKey(phone) || find(u.invites, "phone", phone) != null;
                return ok(map("bonusUrl", u.calls > 0 && u.calls % 3 == 0 ? host + "/bonus/" + u.phone + "/" + u.calls : null, "isInvited", invited));
            case "/api/v1/invite/sms":
                if (!valid(phone)) return fail(1, "请输入正确的手机号码");
                if (users.containsKey(phone) || find(u.invites, "phone", phone) != null) return fail(2, "该号码已被邀请或已注册");
                record(u.invites, "phone", phone, "registered", false);
                return ok(null);
            case "/api/v1/invite/list": return ok(u.invites);
            case "/api/v1/lottery/prizes": return ok(map("costMin", costMin, "maxDrawCount", maxDrawCount,
                    "remainingCount", maxDrawCount - draws(u), "prizes", prizes));
            case "/api/v1/lottery/draw":
                if (lotteryBlocked || draws(u) >= maxDrawCount) return fail(11, "今日抽奖机会已用完，明天再来吧");
                if (u.balance < costMin) return fail(12, "余额不足，请先充值");
                u.drawsToday++;
                income(u, "lottery_cost", -costMin);
                Map<String, Object> prize = new LinkedHashMap<>(prizes.get(random.nextInt(prizes.size())));
                int won = (Integer) prize.get("minutes");
                if (won > 0) income(u, "lottery_win", won);
                prize.put("account", account(u));
                return ok(prize);
            case "/api/v1/recharge/history": return ok(u.recharges);
            case "/api/v1/recharge/pay":
                Map<String, Object> card = find(cards, p.get("card_id"));
                if (card == null) return fail(1, "充值卡不存在");
                income(u, "recharge_alipay", (Integer) card.get("minutes"));
                record(u.recharges, "amount", card.get("minutes"));
                return ok(account(u));
            case "/api/v1/call/history": return ok(u.expenses);
            case "/api/v1/income/detail":
                int in = 0, inviteIncome = 0, spent = 0;
                for (Map<String, Object> r : u.incomes) {
                    int a = (Integer) r.get("amount");
                    if (a > 0) in += a; else spent -= a;
                    if ("invite".equals(r.get("type"))) inviteIncome += a;
                }
                for (Map<String, Object> r : u.expenses) spent += (Integer) r.get("amount");
                return ok(map("balance", u.balance, "income", in, "expense", spent, "inviteCount", u.invites.size(), "inviteIncome", inviteIncome));
            case "/api/v1/income/list":
                if (p.get("page") == null) return ok(u.incomes);
                int size = p.get("page_size") == null ? 20 : Integer.parseInt(p.get("page_size"));
                int from = Math.max(0, (Integer.parseInt(p.get("page")) - 1) * size);
                return ok(from >= u.incomes.size() ? Collections.emptyList()
                        : u.incomes.subList(from, Math.min(u.incomes.size(), from + size)));
            case "/api/v1/checkin":
                LocalDate today = LocalDate.now();
                if (today.equals(u.lastCheckIn)) return fail(1, "今天已经签到过了");
                u.checkInDays = today.minusDays(1).equals(u.lastCheckIn) ? u.checkInDays + 1 : 1;
                u.lastCheckIn = today;
                boolean week = u.checkInDays % 7 == 0;
                income(u, week ? "checkin_week" : "checkin", week ? 10 : 2);
                return ok(record(u.checkIns, "minutes", week ? 10 : 2, "days", u.checkInDays));
            case "/api/v1/checkin/list": return ok(u.checkIns);
        }
        return fail(404, "接口不存在：" + path);
    }

    private int draws(User u) {
        if (!LocalDate.now().equals(u.lastDraw)) u.drawsToday = 0;
        u.lastDraw = LocalDate.now();
        return u.drawsToday;
    }

    private static boolean valid(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static Map<String, Object> withUrl(Map<String, Object> item, String host, String kind) {
        Map<String, Object> m = new LinkedHashMap<>(item);
        m.put("url", host + "/page/" + kind + "/" + item.get("id"));
        return m;
    }

    /** Signs phone in as the login endpoint does (creating the account) and returns it with a new token. */
    public synchronized User login(String phone) {
        User u = users.get(phone);
        if (u == null) {
            u = new User();
            u.phone = phone;
            u.ylyCLientId = "yly" + phone;
            u.ylyClientPwd = Integer.toHexString(random.nextInt());
            users.put(phone, u);
            income(u, "register", startBalance);
            for (User inviter : users.values()) {
                Map<String, Object> invite = find(inviter.invites, "phone", phone);
                if (invite != null) {
                    invite.put("registered", true);
                    income(inviter, "invite", inviteReward);
                }
            }
        }
        tokens.remove(u.token);
        u.token = UUID.randomUUID().toString();
        tokens.put(u.token, u);
        return u;
    }
}
