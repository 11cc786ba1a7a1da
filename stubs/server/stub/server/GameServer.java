// Stands in for the game's server: its HTTP API and its TCP game socket on 127.0.0.1, in memory,
// with a bot rival. Serves what the app's requests, DTOs and socket code read (protocol.md).
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class GameServer {
    static final int PRICE = 10, WIN_COINS = 20, TIME_DEF = 30000, LEVEL_POINTS = 200;
    static final String BOT_UID = "bot", PHOTO = "/img/avatar.png";
    static final String[] BOT_MISSES = {"Трамвай", "Пингвин", "Луна"};
    static final Gson GSON = new Gson();

    static class Question { String question; Answer[] answers; }
    static class Answer { String answer; int points; }

    static class Player {
        String uid, session;
        int balance, score, wins, losses, tips;
        List<Object> items = new ArrayList<>();
        Game game;
    }

    static class Game {
        Player p;
        int requestId, roomId, qBase, step, bank, myErr, botErr, myTour, botTour, myPts, botPts, botTurns, help = 1;
        boolean ready, started, myTurn, tourOver;
        Question q;
        String[] texts;
        int[] pts;
        boolean[] open;
        ScheduledFuture<?> task;
    }

    private final List<Question> questions;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Player> sessions = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private final List<Conn> conns = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private HttpServer http;
    private ServerSocket socketServer;
    private Thread acceptThread;
    private ScheduledExecutorService timer;
    private volatile boolean stopped;
    private String adShowConfig = "[{\"place\":\"none\",\"ad\":0,\"bid\":\"none\"}]";
    private int startBalance = 100, nextId = 1000, games;
    private boolean smsPaid;
    private long botDelayMs = 1500;

    public GameServer() {
        InputStream in = GameServer.class.getResourceAsStream("questions.json");
        questions = Arrays.asList(GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Question[].class));
    }

    public GameServer start() {
        try {
            InetAddress local = InetAddress.getByName("127.0.0.1");
            http = HttpServer.create(new InetSocketAddress(local, 0), 0);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    serve(ex);
                }
            });
            http.start();
            socketServer = new ServerSocket(0, 50, local);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server-timer");
                t.setDaemon(true);
                return t;
            }
        });
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!stopped) {
                    try {
                        Conn c = new Conn(socketServer.accept());
                        synchronized (GameServer.this) {
                            conns.add(c);
                        }
                        c.thread.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "stub-server-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        return this;
    }

    public String routingUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/route";
    }

    public void stop() {
        stopped = true;
        http.stop(0);
        try {
            socketServer.close();
        } catch (IOException ignored) {
        }
        List<Conn> all = dropAll();
        timer.shutdownNow();
        try {
            acceptThread.join(2000);
            for (Conn c : all) c.thread.join(2000);
            timer.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
    }

    public void dropConnections() {
        dropAll();
    }

    private List<Conn> dropAll() {
        List<Conn> all;
        synchronized (this) {
            all = new ArrayList<>(conns);
        }
        for (Conn c : all) c.close();
        return all;
    }

    public synchronized void setAdShowConfig(String json) {
        adShowConfig = json;
    }

    public synchronized void setBalance(int coins) {
        startBalance = coins;
        for (Player p : players.values()) p.balance = coins;
    }

    public synchronized void setSmsPaid(boolean paid) {
        smsPaid = paid;
    }

    public synchronized void setBotDelayMs(long ms) {
        botDelayMs = ms;
    }

    /** Hints left in the running games; the app hears of it only with the next game event. */
    public synchronized void setHelpLeft(int n) {
        for (Player p : players.values()) if (p.game != null) p.game.help = n;
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized void sendServiceMsg(String tpl, String contentJson) {
        sendEvent("service_msg", GSON.toJson(m("tpl", tpl, "content", JsonParser.parseString(contentJson))));
    }

    public synchronized void sendEvent(String event, String dataJson) {
        String msg = GSON.toJson(m("event", event, "data", JsonParser.parseString(dataJson)));
        for (Conn c : new ArrayList<>(conns)) c.write(msg);
    }

    /** Sends a ready-made example of a service message: starterpack, action, achievement, newlevel, app_offer, game_request. */
    public synchronized void sendOffer(String tpl) {
        for (Conn c : new ArrayList<>(conns)) {
            int balance = c.player == null ? startBalance : c.player.balance;
            Object content;
            if (tpl.equals("starterpack")) {
                content = m("to", 3600000L, "current_balance", balance, "payments", Arrays.asList(payment(100, 49, 79), payment(500, 199, 299)));
            } else if (tpl.equals("action")) {
                content = m("to", 7200000L, "current_balance", balance, "payments", Arrays.asList(payment(200, 79, 99)),
                        "items", Arrays.asList(storeItems().get(3), storeItems().get(5)),
                        "title", "Скидки выходного дня");
            } else if (tpl.equals("achievement")) {
                content = m("id", 1, "money", 10, "posting", posting("Я получил награду!"), "invite", false);
            } else if (tpl.equals("newlevel")) {
                content = m("level", 2, "posting", posting("Я перешёл на новый уровень!"), "levelgroup", "новичок");
            } else if (tpl.equals("app_offer")) {
                String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/offer";
                content = m("text", "Установите приложение и получите 50 монет", "reward", "50", "url", url,
                        "download_url", url, "request_url", url, "shareme", false);
            } else if (tpl.equals("game_request")) {
                content = m("rival", "Ирина", "reqId", nextId++, "friend", true);
            } else {
                throw new IllegalArgumentException(tpl);
            }
            c.write(GSON.toJson(m("event", "service_msg", "data", m("tpl", tpl, "content", content))));
        }
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        String out;
        try {
            URI uri = ex.getRequestURI();
            Map<String, String> q = new HashMap<>();
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) q.put(dec(pair.substring(0, i)), dec(pair.substring(i + 1)));
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            Object res;
            synchronized (this) {
                requests.add(uri.getPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getQuery()));
                res = route(uri.getPath(), q, body.toString("UTF-8"));
            }
            if (res == null) code = 404;
            out = res == null ? "not found" : res instanceof String ? (String) res : GSON.toJson(res);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = String.valueOf(e);
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static String dec(String s) throws IOException {
        return URLDecoder.decode(s, "UTF-8");
    }

    private Object route(String path, Map<String, String> q, String body) {
        String uid = q.get("uid");
        if (uid != null && uid.isEmpty()) uid = null;
        if (path.equals("/route")) {
            // a device keeps the account it first got: after a social logout it routes back to it
            if (uid == null) uid = devices.get(q.get("device_id"));
            Player p = player(uid);
            if (q.get("device_id") != null && !devices.containsKey(q.get("device_id"))) devices.put(q.get("device_id"), p.uid);
            return m("uid", p.uid, "ip", "127.0.0.1:" + http.getAddress().getPort());
        }
        if (path.equals("/mobile/initial")) {
            Player p = player(uid);
            return m("uid", p.uid, "allow_sms", true, "host", "127.0.0.1", "port", new int[]{socketServer.getLocalPort()},
                    "session", p.session, "score", p.score, "level", level(p), "score_next", level(p) * LEVEL_POINTS,
                    "level_max", 35, "level_progress", progress(p), "lang_version", 1, "current_balance", p.balance,
                    "ad_show_config", JsonParser.parseString(adShowConfig));
        }
        Player p = sessions.get(q.get("sid"));
        if (p == null && uid != null) p = players.get(uid);
        if (p == null) return null;
        if (path.equals("/mobile/store")) {
            return m("user_balance", p.balance, "items", storeItems(), "payment", payments(), "items_my", p.items);
        }
        if (path.equals("/mobile/store/buy")) {
            for (Map<String, Object> it : storeItems()) {
                if (!it.get("id").equals(q.get("item"))) continue;
                int price = (Integer) it.get("price");
                if (p.balance < price) {
                    Object offer = payments().get(payments().size() - 1);
                    for (Map<String, Object> pay : payments()) {
                        if ((Integer) pay.get("coins") >= price - p.balance) {
                            offer = pay;
                            break;
                        }
                    }
                    return m("success", false, "money", price, "current_balance", p.balance, "item_id", it.get("id"),
                            "suggest", true, "money_need", price - p.balance, "balance", offer);
                }
                p.balance -= price;
                if (it.get("category_id").equals("2")) p.tips += (Integer) it.get("count");
                p.items.add(m("item_id", it.get("item_id"), "title", it.get("title")));
                return m("success", true, "money", price, "current_balance", p.balance, "item_id", it.get("id"), "ingame", false);
            }
            return null;
        }
        if (path.equals("/mobile/store/order")) {
            final Map<String, Object> pay = paymentById(JsonParser.parseString(body).getAsJsonObject().get("id").getAsString());
            final String order = "order-" + nextId++;
            final Player fp = p;
            if (pay != null) {
                later(500, new Runnable() {
                    @Override
                    public void run() {
                        if (smsPaid) fp.balance += (Integer) pay.get("coins");
                        send(fp, "payment", m("order_id", order, "success", smsPaid, "user_balance", fp.balance, "error_code", smsPaid ? 0 : 3));
                    }
                });
            }
            return m("order_id", order, "success", pay != null);
        }
        if (path.equals("/cb/mobile/google")) {
            JsonObject purchase = JsonParser.parseString(body).getAsJsonObject();
            Map<String, Object> pay = null;
            if (purchase.has("purchaseData") && purchase.get("responseCode").getAsInt() == 0) {
                JsonElement product = JsonParser.parseString(purchase.get("purchaseData").getAsString()).getAsJsonObject().get("productId");
                for (Map<String, Object> it : payments()) {
                    if (product != null && it.get("in_app_id").equals(product.getAsString())) pay = it;
                }
            }
            if (pay != null) p.balance += (Integer) pay.get("coins");
            return m("success", pay != null, "current_balance", p.balance);
        }
        if (path.equals("/mobile/achievements")) {
            List<Object> list = new ArrayList<>();
            list.add(m("id", 0, "title", "Первая победа", "descr", "Выиграйте одну игру", "priority", "1", "money", 10,
                    "active", p.wins > 0, "progress", p.wins > 0));
            list.add(m("id", 1, "title", "Три победы", "descr", "Выиграйте три игры", "priority", "2", "money", 20,
                    "active", p.wins >= 3, "progress", m("percent", Math.min(100, p.wins * 100 / 3), "status", Math.min(3, p.wins) + "/3")));
            list.add(m("id", 3, "title", "Знаток", "descr", "Наберите 500 очков", "priority", "3", "money", 30,
                    "active", p.score >= 500, "progress", m("percent", Math.min(100, p.score / 5), "status", Math.min(500, p.score) + "/500")));
            int done = (p.wins > 0 ? 1 : 0) + (p.wins >= 3 ? 1 : 0) + (p.score >= 500 ? 1 : 0);
            return GSON.toJson(m("have_ach", done > 0, "have_inactive", done < 3, "inactive_count", 3 - done,
                    "ach_total", 3, "my_ach_count", done, "achievements", list));
        }
        if (path.equals("/mobile/rating")) {
            List<Player> all = new ArrayList<>(players.values());
            Collections.sort(all, new Comparator<Player>() {
                @Override
                public int compare(Player a, Player b) {
                    return b.score - a.score;
                }
            });
            List<Object> top = new ArrayList<>();
            Object my = null;
            for (int i = 0; i < all.size(); i++) {
                Player r = all.get(i);
                Object row = m("uid", r.uid, "score", r.score, "rank", i + 1, "my", r == p, "in_top", i < 50, "best", i == 0,
                        "data", m("name", "Игрок " + r.uid, "avatar_url", ""));
                if (i < 50) top.add(row);
                if (r == p) my = row;
            }
            return m("global", m("total", all.size(), "my", my, "top50", top));
        }
        if (path.equals("/mobile/lang")) {
            return m("rules", Arrays.asList(
                    m("title", "Как играть", "text", "Игра идёт три тура. В каждом туре один вопрос и до шести скрытых ответов, самые частые сверху."),
                    m("title", "Ходы", "text", "Игроки отвечают по очереди. Угаданный ответ открывается, его очки идут в банк тура. После трёх ошибок тур заканчивается."),
                    m("title", "Туры", "text", "Первый тур одинарный, во втором очки удваиваются, в третьем больше всего стоят редкие ответы. Банк тура получает победитель.")));
        }
        if (path.startsWith("/mobile/rival_search")) return search(p, q.get("requestId"));
        if (path.equals("/mobile/cancel")) {
            if (p.game != null && !p.game.started) {
                endGame(p);
                p.balance += PRICE;
            }
            return "ok";
        }
        if (path.equals("/mobile/friends_rating")) return "[]";
        if (path.equals("/mobile/configurate")) return "{}";
        if (path.equals("/mobile/logout") || path.equals("/mobile/gp_id")) return "ok";
        return null;
    }

    private Player player(String uid) {
        Player p = uid == null ? null : players.get(uid);
        if (p == null) {
            p = new Player();
            p.uid = uid != null ? uid : String.valueOf(nextId++);
            p.session = "s" + p.uid + "-" + nextId++;
            p.balance = startBalance;
            players.put(p.uid, p);
            sessions.put(p.session, p);
        }
        return p;
    }

    private static int level(Player p) {
        return Math.min(35, 1 + p.score / LEVEL_POINTS);
    }

    private static int progress(Player p) {
        return p.score % LEVEL_POINTS * 100 / LEVEL_POINTS;
    }

    private static Map<String, Object> payment(int coins, int rub, int oldRub) {
        return m("coins", coins, "id", "coins_" + coins, "oks", rub, "scode", "7700", "popular", coins == 100,
                "profitable", coins == 500, "bcoins", false, "in_app_id", "coins_" + coins, "old", oldRub);
    }

    private static List<Map<String, Object>> payments() {
        return Arrays.asList(payment(30, 15, -1), payment(50, 25, -1), payment(100, 49, -1),
                payment(200, 99, -1), payment(500, 199, -1), payment(1000, 349, -1));
    }

    private static Map<String, Object> paymentById(String id) {
        for (Map<String, Object> pay : payments()) if (pay.get("id").equals(id)) return pay;
        return null;
    }

    private static Map<String, Object> item(int itemId, String category, int count, String title, int price, int oldPrice) {
        return m("item_id", itemId, "title", title, "category_id", category, "id", "item_" + itemId, "price", price,
                "price_old", oldPrice, "count", count);
    }

    private static List<Map<String, Object>> storeItems() {
        return Arrays.asList(item(1, "0", 1, "Первый ход на день", 30, -1), item(2, "1", 1, "Первый ход на неделю", 150, -1),
                item(3, "2", 1, "Подсказка", 10, -1), item(4, "2", 3, "3 подсказки", 25, 30),
                item(5, "2", 10, "10 подсказок", 70, 100), item(6, "3", 1, "x2 к очкам", 20, -1));
    }

    private static Object posting(String text) {
        return m("text", text, "url", "http://127.0.0.1/", "img", "");
    }

    // ---- the game

    private Object search(Player p, String requestId) {
        if (p.balance < PRICE) {
            return m("success", false, "requestId", 0, "timeout", 3600000L, "payment", payments(), "current_balance", p.balance,
                    "to_bonus", 10, "uid", p.uid, "big_pay_info", false);
        }
        endGame(p);
        p.balance -= PRICE;
        final Game g = new Game();
        g.p = p;
        g.requestId = requestId != null ? Integer.parseInt(requestId) : nextId++;
        g.roomId = nextId++;
        g.qBase = 3 * games++;
        p.game = g;
        later(g, 300, new Runnable() {
            @Override
            public void run() {
                send(g.p, "rival_founded", m("requestId", g.requestId, "roomId", g.roomId));
            }
        });
        return m("success", true, "requestId", g.requestId, "timeout", 0L, "current_balance", p.balance, "uid", p.uid);
    }

    private void endGame(Player p) {
        if (p.game != null && p.game.task != null) p.game.task.cancel(false);
        p.game = null;
    }

    private void nextTour(final Game g) {
        g.step++;
        g.q = questions.get((g.qBase + g.step - 1) % questions.size());
        int n = g.q.answers.length;
        g.texts = new String[n];
        g.pts = new int[n];
        g.open = new boolean[n];
        for (int i = 0; i < n; i++) {
            g.texts[i] = g.q.answers[i].answer;
            // tour 2 doubles the points; tour 3 ("наоборот") gives the rarest answer the most
            g.pts[i] = g.step == 2 ? 2 * g.q.answers[i].points : g.step == 3 ? g.q.answers[n - 1 - i].points : g.q.answers[i].points;
        }
        g.bank = g.myErr = g.botErr = g.myTour = g.botTour = g.botTurns = 0;
        g.tourOver = false;
        g.myTurn = g.step != 2;
        send(g.p, "user_play", userPlay(g));
        if (!g.myTurn) botLater(g);
    }

    private Object userPlay(Game g) {
        List<Object> answers = new ArrayList<>();
        for (int i = 0; i < g.texts.length; i++) {
            answers.add(m("index", i, "points", g.pts[i], "answer", g.open[i] ? g.texts[i] : false));
        }
        Player p = g.p;
        return m("question", g.q.question, "questionId", g.qBase + g.step, "roomId", g.roomId, "gameStep", g.step,
                "my_turn", g.myTurn, "timeDef", TIME_DEF, "timeout", TIME_DEF, "first_delay", 0, "tour_bank", g.bank,
                "can_surrend", true, "user_question", false, "bonus", bonus(g),
                "my", user(p.uid, "Игрок " + p.uid, level(p), progress(p), g.myPts, g.myErr),
                "rival", user(BOT_UID, "Ирина", 3, 40, g.botPts, g.botErr), "answers", answers);
    }

    private static Object user(String uid, String name, int level, int progress, int points, int errors) {
        List<Object> errs = new ArrayList<>();
        for (int i = 0; i < 3; i++) errs.add(m("error", i < errors));
        return m("uid", uid, "name", name, "photo", PHOTO, "level", level, "level_progress", progress, "points", points,
                "avatar", false, "is_guest", false, "vip", false, "errors", errs);
    }

    private static Object bonus(Game g) {
        int help = g.help + g.p.tips;
        return m("help", help > 0, "help_count", help, "fturn", false, "fturn_warn", false, "multi", false,
                "multi_data", 1, "multi_warn", false, "have_bonuses", help > 0, "vip", false, "vip_timeout", 0);
    }

    private void onSocket(Conn c, String event, JsonObject data) {
        if (event.equals("initial")) {
            boolean reconnect = data.has("reconnect") && data.get("reconnect").getAsBoolean();
            Player p = data.has("session_id") ? sessions.get(data.get("session_id").getAsString()) : null;
            c.player = p != null ? p : player(data.has("uid") ? data.get("uid").getAsString() : null);
            c.write(GSON.toJson(m("event", reconnect ? "reconnect" : "initial", "data", m(), "callback", true)));
            Game g = c.player.game;
            if (g != null && g.started) c.write(GSON.toJson(m("event", "restore_game", "data", userPlay(g))));
            return;
        }
        Game g = c.player == null ? null : c.player.game;
        if (g == null) return;
        if (event.equals("wait_for_play")) {
            if (!g.started) {
                // the bot gets ready after its delay, so the app shows its wait for the rival
                final Game fg = g;
                if (!g.ready) later(g, botDelayMs, new Runnable() {
                    @Override
                    public void run() {
                        fg.started = true;
                        nextTour(fg);
                    }
                });
                g.ready = true;
            } else {
                c.write(GSON.toJson(m("event", "user_play", "data", userPlay(g))));
            }
        } else if (event.equals("answer") && g.started && g.myTurn && !g.tourOver) {
            judge(g, true, data.get("answer").getAsString(), -1);
        } else if (event.equals("use_help")) {
            int id = data.has("answer_id") ? data.get("answer_id").getAsInt() : -1;
            boolean ok = g.started && g.myTurn && !g.tourOver && g.help + g.p.tips > 0 && id >= 0 && id < g.open.length && !g.open[id];
            send(g.p, "use_help", m("success", ok));
            if (ok) {
                if (g.help > 0) g.help--; else g.p.tips--;
                judge(g, true, g.texts[id], id);
            }
        } else if (event.equals("give_up") && g.started) {
            gameDone(g, true);
        }
    }

    private static String norm(String s) {
        return s.trim().toLowerCase().replace('ё', 'е');
    }

    private void judge(Game g, boolean me, String raw, int idx) {
        for (int i = 0; idx < 0 && i < g.texts.length; i++) {
            if (!g.open[i] && norm(g.texts[i]).equals(norm(raw))) idx = i;
        }
        Object hit = false;
        if (idx >= 0) {
            g.open[idx] = true;
            g.bank += g.pts[idx];
            if (me) g.myTour += g.pts[idx]; else g.botTour += g.pts[idx];
            hit = m("answer", g.texts[idx], "index", idx, "points", g.pts[idx]);
        } else if (me) {
            g.myErr++;
        } else {
            g.botErr++;
        }
        boolean allOpen = true;
        for (boolean o : g.open) allOpen &= o;
        g.myTurn = !me;
        g.tourOver = allOpen || g.myErr >= 3 || g.botErr >= 3;
        // now_my_turn true: the answer just judged was the rival's and the player moves next
        send(g.p, "answer", m("raw_answer", raw, "now_my_turn", g.myTurn, "timeDef", TIME_DEF, "turnDelay", 0,
                "gameStep", g.step, "tour_bank", g.bank, "tour_end", g.tourOver, "bonus", bonus(g),
                "my", m("uid", g.p.uid, "points", g.myPts), "rival", m("uid", BOT_UID, "points", g.botPts), "answer", hit));
        if (g.tourOver) tourEnd(g); else if (!g.myTurn) botLater(g);
    }

    private void botLater(final Game g) {
        later(g, botDelayMs, new Runnable() {
            @Override
            public void run() {
                if (g.tourOver || g.myTurn) return;
                g.botTurns++;
                // the bot hits on its odd turns (the rarest open row) and misses on its even ones
                int idx = -1;
                for (int i = 0; g.botTurns % 2 == 1 && i < g.open.length; i++) if (!g.open[i]) idx = i;
                judge(g, false, idx >= 0 ? g.texts[idx] : BOT_MISSES[g.botTurns / 2 % BOT_MISSES.length], idx);
            }
        });
    }

    private void tourEnd(final Game g) {
        int cmp = (g.botErr >= 3 ? 1 : 0) - (g.myErr >= 3 ? 1 : 0);
        if (cmp == 0) cmp = g.myTour - g.botTour;
        if (cmp > 0) g.myPts += g.bank; else if (cmp < 0) g.botPts += g.bank;
        List<Object> rest = new ArrayList<>();
        for (int i = 0; i < g.texts.length; i++) {
            if (!g.open[i]) rest.add(m("index", i, "points", g.pts[i], "answer", g.texts[i]));
        }
        send(g.p, "tour_end", m("my_win", cmp > 0, "draw", cmp == 0, "canRate", false, "bank_points", g.bank, "answers", rest));
        // The app reveals the rest of the rows and the tour's result for some seconds.
        later(g, 8 * botDelayMs, new Runnable() {
            @Override
            public void run() {
                if (g.step < 3) nextTour(g); else gameDone(g, false);
            }
        });
    }

    private void gameDone(Game g, boolean gaveUp) {
        Player p = g.p;
        endGame(p);
        boolean draw = !gaveUp && g.myPts == g.botPts, win = !gaveUp && g.myPts > g.botPts;
        int earned = gaveUp ? 0 : g.myPts, oldLevel = level(p);
        if (win) {
            p.wins++;
            p.balance += WIN_COINS + (p.wins == 1 ? 10 : 0);
        } else if (draw) {
            p.balance += PRICE;
        } else {
            p.losses++;
        }
        p.score += earned;
        boolean up = level(p) > oldLevel;
        send(p, "game_done", m("roomId", g.roomId, "penalty", 0, "friend_game", false, "friend_game_pay", false,
                "revanche", false, "game_draw", draw,
                "my", m("win", win, "level", level(p), "level_progress", progress(p), "current_balance", p.balance,
                        "name", "Игрок " + p.uid, "photo", PHOTO, "uid", p.uid, "points_earned", earned, "points_count", p.score,
                        "win_num", p.wins, "loose_num", p.losses, "is_guest", false, "need_pay", false, "goupalevel", up,
                        "points_next", level(p) * LEVEL_POINTS),
                "rival", m("name", "Ирина", "photo", PHOTO, "uid", BOT_UID, "level", 3, "level_progress", 40,
                        "points_earned", g.botPts, "points_count", 900 + g.botPts, "win_num", 12, "loose_num", 9,
                        "is_guest", false, "abuse", false)));
        if (up) {
            send(p, "service_msg", m("tpl", "newlevel", "content", m("level", level(p), "posting", posting("Я перешёл на новый уровень!"), "levelgroup", "новичок")));
        }
        if (win && p.wins == 1) {
            send(p, "service_msg", m("tpl", "achievement", "content", m("id", 0, "money", 10, "posting", posting("Моя первая победа!"), "invite", false)));
        }
    }

    // ---- plumbing

    private void later(final Game g, long ms, final Runnable r) {
        g.task = later(ms, new Runnable() {
            @Override
            public void run() {
                if (g.p.game == g) r.run();
            }
        });
    }

    private ScheduledFuture<?> later(long ms, final Runnable r) {
        return timer.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (GameServer.this) {
                    if (!stopped) r.run();
                }
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    private void send(Player p, String event, Object data) {
        String msg = GSON.toJson(m("event", event, "data", data));
        for (Conn c : new ArrayList<>(conns)) if (c.player == p) c.write(msg);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    class Conn implements Runnable {
        final Socket socket;
        final Thread thread;
        volatile Player player;

        Conn(Socket socket) {
            this.socket = socket;
            thread = new Thread(this, "stub-server-conn");
            thread.setDaemon(true);
        }

        @Override
        public void run() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.trim().isEmpty()) continue;
                    try {
                        JsonObject o = JsonParser.parseString(line).getAsJsonObject();
                        JsonObject data = o.has("data") && o.get("data").isJsonObject() ? o.getAsJsonObject("data") : new JsonObject();
                        synchronized (GameServer.this) {
                            if (!stopped) onSocket(this, o.get("event").getAsString(), data);
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
            close();
        }

        /** One message, ending in "||", in one write; the pause keeps the client's reads apart. */
        synchronized void write(String json) {
            if (json.length() + 2 >= 4096) throw new IllegalStateException("socket message too long: " + json.length());
            try {
                OutputStream out = socket.getOutputStream();
                out.write((json + "||").getBytes(StandardCharsets.UTF_8));
                out.flush();
                Thread.sleep(20);
            } catch (Exception e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            synchronized (GameServer.this) {
                conns.remove(this);
            }
        }
    }
}
