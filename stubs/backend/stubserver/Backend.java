// Stand-in for the app's own server (written for tests and the start command, not the real service).
// Backend: every app path of notes/api.md, answered from data.json plus the state kept in memory here.
package stubserver;

import com.google.gson.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Backend {
    static final int GIFT = 30; // collection type of gift packs (/action/collect without type)
    final JsonObject d;
    final String base;
    // state
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>(), lastCode = new HashMap<>();
    final List<JsonObject> comments = new ArrayList<>(), collects = new ArrayList<>(), dings = new ArrayList<>(),
            claims = new ArrayList<>(), feedback = new ArrayList<>(), bbs = new ArrayList<>(), userMsgs = new ArrayList<>();
    final Set<String> likes = new HashSet<>(), commentLikes = new HashSet<>(), reminders = new HashSet<>(), deletedMsgs = new HashSet<>();
    final Map<String, Integer> hits = new HashMap<>(), shares = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    int seq = 100;

    Backend(String json, String base) {
        this.base = base;
        d = JsonParser.parseString(json.replace("\"@/", "\"" + base)).getAsJsonObject();
        for (JsonObject u : list("users")) users.put(i(u, "userId"), u.deepCopy());
        int n = 0;
        for (JsonObject c : list("comments")) {
            JsonObject k = c.deepCopy();
            k.addProperty("cid", ++n);
            int to = i(c, "replyTo");
            k.addProperty("root", to == 0 ? 0 : rootOf(to));
            k.addProperty("target", to);
            comments.add(k);
        }
        for (JsonObject b : list("bbs")) bbs.add(b.deepCopy());
    }

    // ---------- helpers ----------
    List<JsonObject> list(String key) { return objs(d.getAsJsonArray(key)); }
    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> r = new ArrayList<>();
        if (a != null) for (JsonElement e : a) r.add(e.getAsJsonObject());
        return r;
    }
    static String s(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }
    static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        try { return e == null || e.isJsonNull() ? 0 : e.getAsInt(); } catch (Exception x) { return 0; }
    }
    static int num(String v, int def) { try { return Integer.parseInt(v.trim()); } catch (Exception x) { return def; } }
    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) r.add((String) kv[k], el(kv[k + 1]));
        return r;
    }
    static JsonElement el(Object v) {
        if (v == null) return new JsonPrimitive("");
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) { JsonArray a = new JsonArray(); for (Object x : (Collection<?>) v) a.add(el(x)); return a; }
        return new JsonPrimitive(v.toString());
    }
    static JsonObject env(int code, String msg, Object content) { return o("code", code, "msg", msg, "content", content); }
    static JsonObject ok(Object content) { return env(200, "success", content); }
    static JsonObject act(boolean r, String m, Object... more) {
        JsonObject c = o(more); c.addProperty("result", r); c.addProperty("message", m);
        return ok(c);
    }
    static <T> List<T> page(List<T> l, int page, int limit) {
        int from = (Math.max(page, 1) - 1) * limit;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + limit)));
    }
    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }
    JsonObject find(String key, String idField, int id) {
        for (JsonObject x : list(key)) if (i(x, idField) == id) return x;
        return null;
    }
    JsonObject post(int id) { return find("posts", "id", id); }
    JsonObject hero(int id) { return find("heroes", "id", id); }
    JsonObject equip(int id) { return find("equipment", "id", id); }
    JsonObject gift(int id) { return find("libao", "libaoId", id); }
    JsonObject game(int id) { return find("games", "id", id); }
    JsonObject user(int id) { return users.get(id); }
    String img(JsonObject post) { return post.has("img") ? s(post, "img") : base + "img/p" + i(post, "id") + ".png"; }
    String nick(int uid) { JsonObject u = user(uid); return u == null ? "游客" : s(u, "nickName"); }
    String avatar(int uid) { JsonObject u = user(uid); return u == null || s(u, "img").isEmpty() ? base + "img/avatar.png" : s(u, "img"); }

    // ---------- dispatch ----------
    synchronized JsonObject handle(String path, Map<String, String> p, Map<String, byte[]> up, int uid) {
        switch (path) {
            case "/user/login": return login(p);
            case "/user/register": return register(p);
            case "/action/code": return code(p);
            case "/user/password/find": return pwFind(p);
            case "/user/info": return info(uid);
            case "/user/set": return userSet(p, uid);
            case "/user/set/avatar": return avatarSet(up, uid);
            case "/home/index": return homeIndex(p);
            case "/gonglue/lists": return guideLists(p);
            case "/gonglue/type": return ok(d.get("guideTypes"));
            case "/find/gonglue": return findGuide(p);
            case "/action/search": return search(p);
            case "/welcome/index": return welcome();
            case "/set/update": return update(p);
            case "/game/detail": return gameDetail(p);
            case "/post/detail": return postDetail(p, uid);
            case "/video/detail": return videoDetail(p, uid);
            case "/find/data/detail": return dataDetail(p, uid);
            case "/find/data/lists": return dataLists(p, uid);
            case "/find/hero/free": return freeHeroes(uid);
            case "/find/hero/collect": return heroCollect(p, uid);
            case "/comment/index": return commentIndex(p, uid);
            case "/comment/send": return commentSend(p, uid);
            case "/action/agree": return agree(p, uid);
            case "/action/agree/comment": return agreeComment(p, uid);
            case "/action/collect": return collect(p, uid);
            case "/action/remove": return remove(p, uid);
            case "/action/share": return share(p, uid);
            case "/action/ding": return ding(p, uid);
            case "/action/ding_del": return dingDel(p, uid);
            case "/action/remind": return remind(p, uid);
            case "/action/feedback": return feedback(p, uid);
            case "/bbs/lists": return bbsLists(p);
            case "/bbs/add": return bbsAdd(p, uid);
            case "/user/message/system": return sysMessages(uid);
            case "/user/message/delete": return msgDelete(p, uid);
            case "/user/message/reply": return replyMessages(uid);
            case "/libao/lists": return giftLists(p);
            case "/libao/detail": return giftDetail(p);
            case "/action/libao": return giftClaim(p, uid);
            case "/user/libao": return myGifts(p, uid);
            case "/user/collect": return myCollects(p, uid);
            case "/open/lists": return openLists(p, uid);
            default: return null;
        }
    }

    // ---------- users ----------
    JsonObject findUser(String name) {
        for (JsonObject u : users.values()) if (s(u, "userName").equals(name)) return u;
        return null;
    }
    JsonObject userFields(JsonObject u, boolean r, String m) {
        JsonObject c = o("result", r, "message", m, "userId", i(u, "userId"), "nickName", s(u, "nickName"), "imgUrl", avatar(i(u, "userId")),
                "signature", s(u, "signature"), "sex", s(u, "sex"), "birthday", s(u, "birthday"), "province", s(u, "province"));
        return ok(c);
    }
    JsonObject login(Map<String, String> p) {
        String n = p.getOrDefault("userName", "").trim(), pw = p.getOrDefault("passWord", "");
        if (n.isEmpty() || pw.isEmpty()) return act(false, "请输入账号和密码", "userId", 0);
        JsonObject u = findUser(n);
        if (u == null) return act(false, "该账号不存在", "userId", 0);
        if (!s(u, "passWord").equalsIgnoreCase(pw)) return act(false, "密码错误", "userId", 0);
        return userFields(u, true, "登录成功");
    }
    JsonObject code(Map<String, String> p) {
        String n = p.getOrDefault("userName", "").trim(), t = p.getOrDefault("codeType", "1").trim();
        if (!n.matches("1\\d{10}")) return act(false, "请输入正确的手机号");
        boolean exists = findUser(n) != null;
        if (t.equals("1") && exists) return act(false, "该手机号已注册");
        if (t.equals("2") && !exists) return act(false, "该手机号未注册");
        String c = String.format("%06d", new Random().nextInt(1000000));
        codes.put(n + "/" + t, c);
        lastCode.put(n, c);
        return act(true, "验证码已发送至" + n.substring(0, 3) + "****" + n.substring(7));
    }
    JsonObject register(Map<String, String> p) {
        String n = p.getOrDefault("userName", "").trim(), pw = p.getOrDefault("passWord", ""), c = p.getOrDefault("code", "").trim();
        if (!n.matches("1\\d{10}")) return act(false, "请输入正确的手机号", "userId", 0);
        if (pw.isEmpty()) return act(false, "请输入密码", "userId", 0);
        if (findUser(n) != null) return act(false, "该手机号已注册", "userId", 0);
        if (c.isEmpty() || !c.equals(codes.get(n + "/1"))) return act(false, "验证码错误", "userId", 0);
        codes.remove(n + "/1");
        int id = 10001 + users.size();
        while (users.containsKey(id)) id++;
        JsonObject u = o("userId", id, "userName", n, "passWord", pw, "nickName", "玩家" + n.substring(7), "signature", "", "sex", "",
                "birthday", "", "province", "", "img", "");
        users.put(id, u);
        return userFields(u, true, "注册成功");
    }
    JsonObject pwFind(Map<String, String> p) {
        String n = p.getOrDefault("userName", "").trim(), pw = p.getOrDefault("passWord", ""), c = p.getOrDefault("code", "").trim();
        JsonObject u = findUser(n);
        if (u == null) return act(false, "该手机号未注册");
        if (c.isEmpty() || !c.equals(codes.get(n + "/2"))) return act(false, "验证码错误");
        if (pw.isEmpty()) return act(false, "请输入新密码");
        codes.remove(n + "/2");
        u.addProperty("passWord", pw);
        return act(true, "密码已重置，请重新登录");
    }
    JsonObject info(int uid) {
        JsonObject u = user(uid);
        if (u == null) {
            JsonObject r = act(false, "未登录", "userId", 0, "nickName", "", "signature", "", "sex", "", "birthday", "", "province", "", "imgUrl", "");
            r.addProperty("code", 401);
            r.addProperty("msg", "未登录");
            return r;
        }
        return userFields(u, true, "success");
    }
    JsonObject userSet(Map<String, String> p, int uid) {
        JsonObject u = user(uid);
        if (u == null) return act(false, "请先登录");
        String nk = p.getOrDefault("nickName", "").trim();
        if (!nk.isEmpty()) u.addProperty("nickName", nk);
        for (String[] f : new String[][]{{"sex", "sex"}, {"signature", "signature"}, {"birthday", "birthday"}, {"location", "province"}, {"province", "province"}})
            if (p.containsKey(f[0])) u.addProperty(f[1], p.get(f[0]).trim());
        return act(true, "修改成功", "imgUrl", avatar(uid));
    }
    JsonObject avatarSet(Map<String, byte[]> up, int uid) {
        if (user(uid) == null) return act(false, "请先登录", "imgUrl", "");
        byte[] img = up.get("userImg");
        if (img == null && !up.isEmpty()) img = up.values().iterator().next();
        if (img == null || img.length == 0) return act(false, "没有收到图片", "imgUrl", "");
        String name = "avatar/" + uid + "-" + (++seq) + ".jpg";
        files.put(name, img);
        user(uid).addProperty("img", base + name);
        return act(true, "头像已更新", "imgUrl", base + name);
    }

    // ---------- posts ----------
    int hitsOf(JsonObject p) { return num(s(p, "hits"), 0) + hits.getOrDefault(i(p, "type") + "/" + i(p, "id"), 0); }
    int commentsOf(int id, int type) {
        int n = 0;
        for (JsonObject c : comments) if (i(c, "id") == id && i(c, "type") == type) n++;
        return n;
    }
    int commentNum(JsonObject p) { return num(s(p, "commentNum"), 0) + commentsOf(i(p, "id"), i(p, "type")); }
    int likesOf(int id, int type) {
        int n = 0;
        String suf = "/" + type + "/" + id;
        for (String k : likes) if (k.endsWith(suf)) n++;
        return n;
    }
    JsonObject row(JsonObject p) {
        String name = s(p, "name");
        String desc = s(p, "description").isEmpty() ? name + "——" + (i(p, "type") == 13 ? "精彩视频" : "攻略要点一览") : s(p, "description");
        return o("id", i(p, "id"), "type", i(p, "type"), "item", i(p, "item"), "dataType", i(p, "dataType"), "name", name, "title", name,
                "imgUrl", img(p), "time", s(p, "time"), "hits", "" + hitsOf(p), "commentNum", "" + commentNum(p), "url", s(p, "url"),
                "description", desc, "source", s(p, "source"), "isBanner", false, "jump", 0, "width", 640, "height", 360, "imgNum", 1,
                "moreNum", 0, "userId", 0, "nickname", "", "userImg", "", "text", "", "ding", likesOf(i(p, "id"), i(p, "type")), "cai", 0,
                "tagId", 0, "tagName", "", "tagColor", "#888888", "img", new JsonArray());
    }
    List<JsonObject> rows(List<JsonObject> ps) { return ps.stream().map(this::row).collect(Collectors.toList()); }
    // does guide type t (e.g. 5701) belong to requested type id q (itself or its parent)
    boolean guideIn(int t, int q) {
        if (t == 0) return false;
        if (t == q) return true;
        for (JsonObject g : list("guideTypes")) {
            if (num(s(g, "typeId"), -1) != q) continue;
            for (JsonObject c : objs(g.getAsJsonArray("child"))) if (num(s(c, "typeId"), -1) == t) return true;
        }
        return false;
    }
    List<JsonObject> sorted(List<JsonObject> l, int order) {
        List<JsonObject> r = new ArrayList<>(l);
        if (order == 2) r.sort((a, b) -> hitsOf(b) - hitsOf(a));
        else if (order == 3) r.sort((a, b) -> commentNum(b) - commentNum(a));
        else if (order == 0) r.sort((a, b) -> s(b, "time").compareTo(s(a, "time")));
        return r;
    }
    List<JsonObject> posts(Predicate<JsonObject> f) { return list("posts").stream().filter(f).collect(Collectors.toList()); }
    JsonArray banners(String key) {
        JsonArray r = new JsonArray();
        JsonArray a = d.getAsJsonObject("banners").getAsJsonArray(key);
        if (a == null) { // no banners of its own: the type's first two posts
            for (JsonObject p : page(posts(x -> ("" + i(x, "type")).equals(key) && i(x, "item") == 0), 1, 2)) {
                boolean v = i(p, "type") == 13;
                r.add(o("id", i(p, "id"), "type", i(p, "type"), "jump", v ? 10 : 4, "url", v ? "" : "" + i(p, "id"), "imgUrl", base + "img/banner_p" + i(p, "id") + ".png",
                        "title", s(p, "name"), "width", 720, "height", 300));
            }
        }
        if (a != null) for (JsonObject b : objs(a)) {
            JsonObject x = b.deepCopy();
            if (x.has("target")) x.addProperty("id", i(b, "target"));
            x.remove("target");
            r.add(x);
        }
        return r;
    }
    JsonObject homeIndex(Map<String, String> p) {
        int t = num(p.getOrDefault("type", "0"), 0), pg = num(p.getOrDefault("page", "1"), 1), lim = num(p.getOrDefault("limit", "10"), 10);
        List<JsonObject> l = posts(x -> t == 0 ? (i(x, "type") == 0 || i(x, "rec") == 1) : (i(x, "type") == t || guideIn(i(x, "gt"), t)));
        l = sorted(l, num(p.getOrDefault("order", "1"), 1));
        JsonArray menu = t == 0 ? d.getAsJsonObject("menus").getAsJsonArray("home") : new JsonArray();
        return ok(o("postData", rows(page(l, pg, lim)), "banner", pg <= 1 ? banners("" + t) : new JsonArray(), "menu", menu, "hotData", new JsonArray()));
    }
    JsonObject guideLists(Map<String, String> p) {
        int t = num(p.getOrDefault("typeId", "0"), 0), order = num(p.getOrDefault("order", "0"), 0);
        int pg = num(p.getOrDefault("page", "1"), 1), lim = num(p.getOrDefault("limit", "10"), 10);
        List<JsonObject> all = posts(x -> i(x, "type") == 1);
        List<JsonObject> l = sorted(t == 0 ? all : all.stream().filter(x -> guideIn(i(x, "gt"), t)).collect(Collectors.toList()), order);
        JsonObject c = o("postData", rows(page(l, pg, lim)), "banner", new JsonArray(), "menu", new JsonArray(), "hotData", new JsonArray());
        if (order == 1) {
            c.add("banner", banners("guide"));
            c.add("menu", d.getAsJsonObject("menus").get("guide"));
            c.add("hotData", el(rows(page(sorted(all, 2), 1, 4))));
        }
        return ok(c);
    }
    JsonObject findGuide(Map<String, String> p) {
        int r = num(p.getOrDefault("typeId", "1"), 1);
        Set<Integer> roleHeroes = list("heroes").stream().filter(h -> i(h, "role") == r).map(h -> i(h, "id")).collect(Collectors.toSet());
        List<JsonObject> l = posts(x -> i(x, "type") == 1 && (i(x, "gt") == 5700 + r || roleHeroes.contains(i(x, "hero"))));
        for (JsonObject x : sorted(posts(x -> i(x, "type") == 1 && i(x, "gt") < 5700), 2)) if (l.size() < 4) l.add(x);
        List<JsonObject> v = posts(x -> i(x, "type") == 13 && i(x, "item") == 0);
        v.sort(Comparator.comparingInt(x -> roleHeroes.contains(i(x, "hero")) ? 0 : 1));
        return ok(o("postData", rows(l), "videoData", rows(page(v, 1, 4))));
    }
    JsonObject search(Map<String, String> p) {
        String kw = p.getOrDefault("keyWord", "").trim();
        int t = num(p.getOrDefault("type", "0"), 0), pg = num(p.getOrDefault("page", "1"), 1), lim = num(p.getOrDefault("limit", "10"), 10);
        if (kw.isEmpty()) return env(200, "没有了", new JsonArray());
        if (t == 22) return ok(heroItems(list("heroes").stream().filter(h -> s(h, "name").contains(kw) || s(h, "tag").contains(kw)).collect(Collectors.toList()), 0));
        if (t == 23) return ok(equipItems(list("equipment").stream().filter(e -> s(e, "name").contains(kw)
                || e.get("stats").toString().contains(kw) || s(d.getAsJsonObject("equipTypes"), s(e, "typeId")).contains(kw)).collect(Collectors.toList())));
        List<JsonObject> l = posts(x -> i(x, "item") == 0 && (s(x, "name").contains(kw) || s(x, "description").contains(kw) || heroNameOf(x).contains(kw)));
        List<JsonObject> r = rows(page(l, pg, lim));
        return env(200, r.isEmpty() ? "没有了" : "success", r);
    }
    String heroNameOf(JsonObject post) { JsonObject h = hero(i(post, "hero")); return h == null ? "\u0000" : s(h, "name"); }
    JsonObject welcome() {
        JsonArray hots = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("hots")) hots.add(o("name", e.getAsString()));
        JsonObject b = banners("0").get(0).getAsJsonObject();
        return ok(o("result", true, "message", "", "hots", hots, "imgUrl", base + "img/start.png", "title", s(b, "title"), "url", s(b, "url"),
                "jump", i(b, "jump"), "typeId", 0, "type", i(b, "type"), "width", 720, "height", 1280));
    }
    static int cmpVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int c = Integer.compare(k < x.length ? num(x[k], 0) : 0, k < y.length ? num(y[k], 0) : 0);
            if (c != 0) return c;
        }
        return 0;
    }
    JsonObject update(Map<String, String> p) {
        JsonObject u = d.getAsJsonObject("update");
        String client = p.getOrDefault("version", p.getOrDefault("versionName", ""));
        int code = num(p.getOrDefault("versionCode", "0"), 0);
        boolean newer = code > 0 ? i(u, "versionCode") > code : !client.isEmpty() && cmpVersion(s(u, "version"), client) > 0;
        return ok(o("result", newer, "message", newer ? "发现新版本" : "已是最新版本", "title", newer ? s(u, "title") : "已是最新版本",
                "description", newer ? s(u, "description") : "", "downUrl", newer ? s(u, "downUrl") : "", "version", s(u, "version"), "force", newer && u.get("force").getAsBoolean()));
    }
    JsonObject gameInfo(JsonObject g) {
        return o("id", i(g, "id"), "name", s(g, "name"), "imgUrl", s(g, "img"), "typeName", s(g, "typeName"), "device", s(g, "device"),
                "downNum", i(g, "downNum"), "downUrl", s(g, "downUrl"), "type", 1, "rating", g.get("rating"), "size", s(g, "size"),
                "system", s(g, "system"), "lang", s(g, "lang"), "company", s(g, "company"), "description", s(g, "description"), "version", s(g, "version"));
    }
    JsonObject gameDetail(Map<String, String> p) {
        JsonObject g = game(num(p.getOrDefault("id", "0"), 0));
        if (g == null) g = list("games").get(0);
        final int gid = i(g, "id");
        List<JsonObject> like = new ArrayList<>();
        for (JsonObject o2 : list("games")) if (i(o2, "id") != gid)
            like.add(o("kid", 0, "time", "", "platform", s(o2, "device"), "name", s(o2, "name"), "id", i(o2, "id"), "libaoId", firstGift(i(o2, "id")),
                    "item", 0, "imgUrl", s(o2, "img"), "gameUrl", base + "page/game" + i(o2, "id") + ".html", "url", ""));
        List<JsonObject> gifts = list("libao").stream().filter(x -> i(x, "game") == gid && i(x, "item") == 0).map(this::giftFull).collect(Collectors.toList());
        JsonObject ad = o("id", gid, "url", base + "page/gamead" + gid + ".html", "imgUrl", base + "img/gamead" + gid + ".png", "item", 3,
                "width", 720, "height", 200, "type", 0, "title", 0, "jump", 1, "typeId", 0);
        return ok(o("gameData", Collections.singletonList(gameInfo(g)), "likeData", like, "libaoData", gifts, "ADgame", ad));
    }
    int firstGift(int gameId) {
        for (JsonObject x : list("libao")) if (i(x, "game") == gameId && i(x, "item") == 0) return i(x, "libaoId");
        return 0;
    }
    // the article body: the post's own postData from the data file, else one made from its name, picture and description
    JsonArray blocks(JsonObject p) {
        if (p.has("postData")) return p.getAsJsonArray("postData");
        String name = s(p, "name"), desc = s(row(p), "description");
        JsonArray b = new JsonArray();
        b.add(o("dType", 2, "title", name, "imgUrl", "", "top", 0, "width", 0, "height", 0, "text", new JsonArray()));
        b.add(o("dType", 1, "title", "", "imgUrl", img(p), "top", 0, "width", 640, "height", 360, "text", new JsonArray()));
        b.add(o("dType", 3, "title", "", "imgUrl", "", "top", 0, "width", 0, "height", 0, "text", Arrays.asList(
                o("tType", 1, "text", desc + "。", "color", "", "url", ""), o("tType", 2, "text", "要点：", "color", "", "url", ""),
                o("tType", 3, "text", "热度 " + hitsOf(p) + "，评论 " + commentNum(p), "color", "#e04040", "url", ""),
                o("tType", 4, "text", "相关阅读", "color", "", "url", base + "page/post" + i(p, "id") + ".html"))));
        return b;
    }
    int collectIdOf(int uid, int id, int type) {
        for (JsonObject c : collects) if (i(c, "userId") == uid && i(c, "id") == id && i(c, "type") == type) return i(c, "collectId");
        return 0;
    }
    void hit(JsonObject p) { hits.merge(i(p, "type") + "/" + i(p, "id"), 1, Integer::sum); }
    JsonObject postDetail(Map<String, String> p, int uid) {
        JsonObject x = post(num(p.getOrDefault("id", "0"), 0));
        if (x == null) return env(404, "内容不存在", o("name", "内容不存在", "from", "", "time", "", "author", "", "dingNum", "0", "status", false, "collectId", 0,
                "commentNum", "0", "postData", new JsonArray(), "otherData", new JsonArray(), "ADhead", o("imgUrl", "", "url", ""), "ADfloat", o("imgUrl", "", "url", "")));
        hit(x);
        int id = i(x, "id"), t = i(x, "type");
        List<JsonObject> other = posts(y -> i(y, "type") == t && i(y, "id") != id && i(y, "item") == 0);
        return ok(o("id", id, "type", t, "name", s(x, "name"), "from", s(x, "source").isEmpty() ? "攻略站" : s(x, "source"), "time", s(x, "time"),
                "author", s(x, "author").isEmpty() ? "编辑部" : s(x, "author"), "dingNum", "" + likesOf(id, t), "status", likes.contains(uid + "/" + t + "/" + id),
                "collectId", collectIdOf(uid, id, t), "commentNum", "" + commentNum(x), "hits", "" + hitsOf(x), "postData", blocks(x),
                "otherData", rows(page(other, 1, 3)), "ADhead", o("imgUrl", "", "url", ""), "ADfloat", o("imgUrl", "", "url", "")));
    }
    JsonObject videoDetail(Map<String, String> p, int uid) {
        int id = num(p.getOrDefault("id", "0"), 0);
        List<JsonObject> vids = posts(y -> i(y, "type") == 13 && i(y, "item") == 0);
        JsonObject x = null;
        int next = 0;
        for (int k = 0; k < vids.size(); k++) if (i(vids.get(k), "id") == id) { x = vids.get(k); next = k + 1 < vids.size() ? i(vids.get(k + 1), "id") : 0; }
        if (x == null) return act(false, "视频不存在", "name", "", "author", "", "authorUrl", "", "imgUrl", "", "time", "", "description", "", "source", "",
                "commentNum", "0", "dingNum", "0", "status", false, "nextId", 0, "otherData", new JsonArray());
        hit(x);
        List<JsonObject> other = vids.stream().filter(y -> i(y, "id") != id).collect(Collectors.toList());
        JsonObject r = row(x);
        return act(true, "success", "id", id, "name", s(x, "name"), "author", s(x, "author"), "authorUrl", s(x, "authorUrl"), "imgUrl", img(x),
                "time", s(x, "time"), "description", s(r, "description"), "source", s(x, "source"), "commentNum", "" + commentNum(x),
                "dingNum", "" + likesOf(id, 13), "status", likes.contains(uid + "/13/" + id), "collectId", collectIdOf(uid, id, 13), "nextId", next,
                "hits", "" + hitsOf(x), "otherData", rows(other));
    }

    // ---------- heroes and equipment ----------
    List<JsonObject> heroPosts(JsonObject h) {
        int id = i(h, "id"), r = i(h, "role");
        List<JsonObject> l = posts(x -> i(x, "hero") == id);
        for (JsonObject x : posts(x -> i(x, "gt") == 5700 + r && i(x, "hero") != id)) l.add(x);
        return l;
    }
    JsonObject heroItem(JsonObject h, int uid) {
        List<JsonObject> pd = new ArrayList<>();
        for (JsonObject x : page(heroPosts(h), 1, 3))
            pd.add(o("id", i(x, "id"), "name", s(x, "name"), "type", i(x, "type"), "time", s(x, "time"), "hits", hitsOf(x), "commentNum", commentNum(x)));
        int id = i(h, "id");
        return o("id", id, "name", s(h, "name"), "imgUrl", base + "img/hero" + id + ".png", "cqt", base + "img/cqt" + id + ".png", "sxjb", s(h, "gold"),
                "sxdj", s(h, "coupon"), "typeId", i(h, "role"), "type", 1, "collectId", collectIdOf(uid, id, 22), "postData", pd);
    }
    List<JsonObject> heroItems(List<JsonObject> hs, int uid) { return hs.stream().map(h -> heroItem(h, uid)).collect(Collectors.toList()); }
    JsonObject equipItem(JsonObject e) {
        return o("id", i(e, "id"), "name", s(e, "name"), "imgUrl", s(e, "img"), "cqt", s(e, "img"), "sxjb", "" + i(e, "price"),
                "sxdj", "" + i(e, "price") * 6 / 10, "typeId", i(e, "typeId"), "type", 3, "collectId", 0, "postData", new JsonArray());
    }
    List<JsonObject> equipItems(List<JsonObject> es) { return es.stream().map(this::equipItem).collect(Collectors.toList()); }
    JsonObject dataLists(Map<String, String> p, int uid) {
        int t = num(p.getOrDefault("type", "1"), 1), tid = num(p.getOrDefault("typeId", "0"), 0);
        if (t == 3) return ok(equipItems(list("equipment").stream().filter(e -> tid == 0 || i(e, "typeId") == tid).collect(Collectors.toList())));
        return ok(heroItems(list("heroes").stream().filter(h -> tid == 0 || i(h, "role") == tid).collect(Collectors.toList()), uid));
    }
    JsonObject pos(int id, String name, String img, String value, String jb, String dj, int type, int typeId) {
        return o("id", id, "name", name, "imgUrl", img, "value", value, "sxjb", jb, "sxdj", dj, "type", type, "typeId", typeId);
    }
    JsonObject eqPos(int id) { JsonObject e = equip(id); return pos(id, s(e, "name"), s(e, "img"), statText(e), "" + i(e, "price"), "", 3, i(e, "typeId")); }
    JsonObject heroPos(int id, String why) { JsonObject h = hero(id); return pos(id, s(h, "name"), base + "img/hero" + id + ".png", why, s(h, "gold"), s(h, "coupon"), 1, i(h, "role")); }
    static String statText(JsonObject e) {
        StringBuilder b = new StringBuilder();
        for (JsonElement st : e.getAsJsonArray("stats")) b.append(b.length() > 0 ? "，" : "").append(st.getAsJsonArray().get(0).getAsString()).append(st.getAsJsonArray().get(1).getAsString());
        return b.toString();
    }
    List<JsonObject> eqList(JsonObject build, String k) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : build.getAsJsonArray(k)) r.add(eqPos(e.getAsInt()));
        return r;
    }
    List<JsonObject> runes(JsonObject build, String k) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : build.getAsJsonArray(k)) {
            JsonObject ru = find("runes", "id", e.getAsInt());
            List<JsonObject> v = new ArrayList<>();
            for (JsonElement st : ru.getAsJsonArray("stats"))
                v.add(o("name", st.getAsJsonArray().get(0), "value", st.getAsJsonArray().get(1), "pifuName", "", "pifuUrl", "", "top", 0));
            r.add(o("id", i(ru, "id"), "name", s(ru, "name"), "imgUrl", s(ru, "img"), "type", i(ru, "level"), "typeId", i(ru, "level"), "value", v));
        }
        return r;
    }
    JsonObject heroDetail(JsonObject h, Map<String, String> p, int uid) {
        int id = i(h, "id"), role = i(h, "role");
        JsonArray at = h.getAsJsonArray("attr");
        JsonObject build = d.getAsJsonObject("roleBuilds").getAsJsonObject("" + role);
        JsonObject tx = d.getAsJsonObject("heroTexts");
        String nm = s(h, "name"), rn = s(d.getAsJsonObject("roles"), "" + role);
        List<JsonObject> skills = new ArrayList<>();
        int k = 0;
        for (JsonElement e : h.getAsJsonArray("skills")) {
            JsonArray sk = e.getAsJsonArray();
            skills.add(pos(id * 10 + k, sk.get(0).getAsString(), base + "img/skill" + id + "_" + k + ".png",
                    tx.getAsJsonArray("skill").get(k++).getAsString().replace("{name}", nm), sk.get(1).getAsString(), sk.get(2).getAsString(), 4, role));
        }
        List<JsonObject> skins = new ArrayList<>();
        k = 0;
        for (JsonElement sn : h.getAsJsonArray("skins"))
            skins.add(o("pifuName", sn.getAsString(), "pifuUrl", base + "img/skin" + id + "_" + (k++) + ".png", "name", sn.getAsString(), "value", k == 1 ? "默认" : 288 * k + "点券", "top", 0));
        int hp = 3000 + at.get(0).getAsInt() * 150, atk = 150 + at.get(1).getAsInt() * 12;
        List<JsonObject> jc = Arrays.asList(pos(0, "最大生命", "", "" + hp, "", "", 0, 0), pos(0, "最大法力", "", "" + (role == 4 || role == 6 ? 1800 : 440 + role * 100), "", "", 0, 0),
                pos(0, "物理攻击", "", "" + atk, "", "", 0, 0), pos(0, "移动速度", "", "" + (360 + role * 5), "", "", 0, 0));
        List<JsonObject> gj = Arrays.asList(pos(0, "攻击速度", "", role == 5 ? "10%" : "0%", "", "", 0, 0), pos(0, "暴击率", "", "0%", "", "", 0, 0),
                pos(0, "法术攻击", "", "" + (role == 4 ? 20 : 0), "", "", 0, 0));
        List<JsonObject> fy = Arrays.asList(pos(0, "物理防御", "", "" + (80 + at.get(0).getAsInt() * 10), "", "", 0, 0),
                pos(0, "法术防御", "", "" + (50 + at.get(0).getAsInt() * 5), "", "", 0, 0), pos(0, "生命回复", "", "" + (40 + at.get(0).getAsInt() * 3), "", "", 0, 0));
        List<JsonObject> pd = new ArrayList<>(), yz = new ArrayList<>(), by = new ArrayList<>();
        for (JsonElement e : h.getAsJsonArray("pd")) pd.add(heroPos(e.getAsInt(), "与" + s(h, "name") + "配合默契"));
        for (JsonElement e : h.getAsJsonArray("yz")) yz.add(heroPos(e.getAsInt(), s(h, "name") + "克制此英雄"));
        for (JsonElement e : h.getAsJsonArray("by")) by.add(heroPos(e.getAsInt(), "此英雄克制" + s(h, "name")));
        List<String> tips = new ArrayList<>();
        for (JsonElement e : tx.getAsJsonArray("tips")) tips.add(e.getAsString().replace("{name}", nm));
        int dingId = 0;
        for (JsonObject x : dings) if (i(x, "userId") == uid && i(x, "heroId") == id) dingId = i(x, "dingId");
        List<JsonObject> hp2 = heroPosts(h);
        int pg = num(p.getOrDefault("page", "1"), 1), lim = num(p.getOrDefault("limit", "10"), 10);
        String sk0 = base + "img/skill" + id + "_";
        return o("id", id, "type", 22, "typeId", role, "name", s(h, "name"), "imgUrl", base + "img/hero" + id + ".png", "bjt", base + "img/herobg" + id + ".png",
                "sxbq", s(h, "tag"), "sxsc", "" + at.get(0).getAsInt() * 10, "sxgj", "" + at.get(1).getAsInt() * 10, "sxjn", "" + at.get(2).getAsInt() * 10,
                "sxnd", "" + at.get(3).getAsInt() * 10, "sxjb", s(h, "gold"), "sxdj", s(h, "coupon"), "yxpf", skins, "dingId", dingId, "collectId", collectIdOf(uid, id, 22),
                "jnyx", skills, "jnfs", base + "img/spell_flash.png", "jnzh", base + "img/spell_" + (role == 3 ? "smite" : "heal") + ".png",
                "jnzs", sk0 + "1.png", "jnlz1", sk0 + "1.png", "jnlz2", sk0 + "2.png", "jnlz3", sk0 + "3.png", "jnlz", s(tx, "lz"),
                "zbqq", eqList(build, "qq"), "zbzq", eqList(build, "zq"), "zbhq", eqList(build, "hq"), "zbmc1", "发育出装", "zbmc2", "团战出装",
                "zblp1", eqList(build, "lp1"), "zblp2", eqList(build, "lp2"), "mwtj4", runes(build, "mw4"), "mwtj5", runes(build, "mw5"),
                "jcsx", jc, "gjsx", gj, "fysx", fy, "pdyx", pd, "yzyx", yz, "byyx", by,
                "dxjq", tips.get(0), "tdjq", tips.get(1), "zdjq", tips.get(2), "gsbj", s(tx, "story").replace("{name}", nm).replace("{role}", rn), "postData", rows(page(hp2, pg, lim)));
    }
    JsonObject up(JsonObject e, boolean kids) {
        JsonObject r = o("id", i(e, "id"), "name", s(e, "name"), "typeId", i(e, "typeId"), "type", 3, "imgUrl", s(e, "img"), "sxdj", "" + i(e, "price") * 6 / 10, "sxjb", "" + i(e, "price"));
        if (kids) {
            JsonArray c = new JsonArray();
            for (JsonElement f : e.getAsJsonArray("from")) c.add(up(equip(f.getAsInt()), false));
            r.add("child", c);
        }
        return r;
    }
    JsonObject equipDetail(JsonObject e) {
        int id = i(e, "id");
        JsonArray vals = new JsonArray(), upg = new JsonArray(), tr = new JsonArray();
        for (JsonElement st : e.getAsJsonArray("stats")) vals.add(o("name", st.getAsJsonArray().get(0), "value", st.getAsJsonArray().get(1)));
        for (JsonObject x : list("equipment")) for (JsonElement f : x.getAsJsonArray("from")) if (f.getAsInt() == id) upg.add(up(x, true));
        for (JsonElement f : e.getAsJsonArray("from")) tr.add(up(equip(f.getAsInt()), true));
        JsonObject r = up(e, false);
        r.addProperty("bottom", upg.size() == 0);
        r.add("value", vals); r.add("upgrade", upg); r.add("track", tr);
        r.addProperty("typeName", s(d.getAsJsonObject("equipTypes"), "" + i(e, "typeId")));
        return r;
    }
    JsonObject dataDetail(Map<String, String> p, int uid) {
        int id = num(p.getOrDefault("id", "0"), 0);
        String t = p.getOrDefault("type", "").trim();
        if (t.isEmpty() || t.equals("23")) {
            JsonObject e = equip(id);
            return e == null ? env(404, "装备不存在", o("id", 0, "name", "", "value", new JsonArray(), "upgrade", new JsonArray(), "track", new JsonArray())) : ok(equipDetail(e));
        }
        JsonObject h = hero(id);
        if (h == null) return env(404, "英雄不存在", o("id", 0, "name", "", "postData", new JsonArray(), "jnyx", new JsonArray()));
        return ok(heroDetail(h, p, uid));
    }
    JsonObject freeHeroes(int uid) {
        JsonObject f = d.getAsJsonObject("freeWeek");
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : f.getAsJsonArray("ids")) {
            JsonObject it = heroItem(hero(e.getAsInt()), uid);
            JsonArray pd = it.getAsJsonArray("postData");
            for (JsonObject x : sorted(posts(x -> i(x, "type") == 1 && i(x, "gt") < 5700), 2))
                if (pd.size() < 3 && !pd.toString().contains("\"id\":" + i(x, "id") + ","))
                    pd.add(o("id", i(x, "id"), "name", s(x, "name"), "type", 1, "time", s(x, "time"), "hits", hitsOf(x), "commentNum", commentNum(x)));
            l.add(it);
        }
        return ok(o("time", s(f, "time"), "data", l));
    }
    JsonObject heroCollect(Map<String, String> p, int uid) {
        int tid = num(p.getOrDefault("typeId", "0"), 0);
        if (user(uid) == null) return env(401, "未登录", new JsonArray());
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : collects) if (i(c, "userId") == uid && i(c, "type") == 22) {
            JsonObject h = hero(i(c, "id"));
            if (h != null && (tid == 0 || i(h, "role") == tid)) l.add(heroItem(h, uid));
        }
        return env(200, l.isEmpty() ? "没有了" : "success", l);
    }

    // ---------- comments ----------
    JsonObject comment(int cid) { for (JsonObject c : comments) if (i(c, "cid") == cid) return c; return null; }
    int rootOf(int cid) { JsonObject c = comment(cid); return c == null ? 0 : (i(c, "root") == 0 ? cid : i(c, "root")); }
    int commentLikes(int cid) { int n = 0; for (String k : commentLikes) if (k.endsWith("/" + cid)) n++; return n; }
    JsonObject commentJson(JsonObject c, int uid) {
        int cid = i(c, "cid"), au = i(c, "userId");
        JsonObject tgt = comment(i(c, "target"));
        JsonArray reps = new JsonArray();
        if (i(c, "root") == 0) for (JsonObject r : comments) if (i(r, "root") == cid) {
            JsonObject t = comment(i(r, "target"));
            reps.add(o("replyCommentId", i(r, "cid"), "replyNickName", nick(i(r, "userId")), "replyUserId", i(r, "userId"), "byNickName", nick(i(t, "userId")),
                    "replyText", s(r, "text"), "replyTime", s(r, "time"), "replyMain", i(r, "target") == cid,
                    "replyStatus", commentLikes.contains(uid + "/" + i(r, "cid")), "replyAgreeNum", "" + commentLikes(i(r, "cid"))));
        }
        return o("commentId", cid, "userId", au, "nickName", nick(au), "imgUrl", avatar(au), "text", s(c, "text"), "time", s(c, "time"),
                "agreeNum", commentLikes(cid), "status", commentLikes.contains(uid + "/" + cid), "replyNum", reps.size(), "commentType", i(c, "type"),
                "byUserId", tgt == null ? 0 : i(tgt, "userId"), "byNickName", tgt == null ? "" : nick(i(tgt, "userId")),
                "replyMain", tgt != null && i(tgt, "root") == 0, "reply", reps, "result", true, "message", "");
    }
    JsonObject commentIndex(Map<String, String> p, int uid) {
        int id = num(p.getOrDefault("id", "0"), 0), t = num(p.getOrDefault("type", "0"), 0);
        int pg = num(p.getOrDefault("page", "1"), 1), lim = num(p.getOrDefault("limit", "10"), 10);
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject c : comments) if (i(c, "root") == 0 && i(c, "id") == id && i(c, "type") == t) top.add(0, c);
        List<JsonObject> r = page(top, pg, lim).stream().map(c -> commentJson(c, uid)).collect(Collectors.toList());
        return o("code", 200, "name", r.isEmpty() ? "没有了" : "success", "msg", r.isEmpty() ? "没有了" : "success", "content", r);
    }
    JsonObject commentSend(Map<String, String> p, int uid) {
        String text = p.getOrDefault("text", "").trim();
        if (user(uid) == null) return act(false, "请先登录");
        if (text.isEmpty()) return act(false, "评论内容不能为空");
        JsonObject c;
        if (p.containsKey("commentId") && num(p.get("commentId"), 0) != 0) {
            JsonObject t = comment(num(p.get("commentId"), 0));
            if (t == null) return act(false, "评论不存在");
            c = o("id", i(t, "id"), "type", i(t, "type"), "root", rootOf(i(t, "cid")), "target", i(t, "cid"));
        } else {
            int id = num(p.getOrDefault("id", "0"), 0), type = num(p.getOrDefault("type", "0"), 0);
            if (id == 0) return act(false, "缺少内容id");
            c = o("id", id, "type", type, "root", 0, "target", 0);
        }
        c.addProperty("cid", ++seq);
        c.addProperty("userId", uid);
        c.addProperty("text", text);
        c.addProperty("time", now());
        comments.add(c);
        JsonObject r = commentJson(c, uid);
        r.addProperty("message", "评论成功");
        return ok(r);
    }
    JsonObject agree(Map<String, String> p, int uid) {
        if (user(uid) == null) return act(false, "请先登录");
        int id = num(p.getOrDefault("id", "0"), 0), t = num(p.getOrDefault("type", "0"), 0);
        if (!likes.add(uid + "/" + t + "/" + id)) return act(false, "已经点过赞了");
        return act(true, "点赞成功", "dingNum", "" + likesOf(id, t));
    }
    JsonObject agreeComment(Map<String, String> p, int uid) {
        if (user(uid) == null) return act(false, "请先登录");
        int cid = num(p.getOrDefault("commentId", "0"), 0);
        if (comment(cid) == null) return act(false, "评论不存在");
        if (!commentLikes.add(uid + "/" + cid)) return act(false, "已经点过赞了");
        return act(true, "点赞成功", "agreeNum", commentLikes(cid));
    }

    // ---------- collections, subscriptions, shares, reminders, feedback ----------
    JsonObject collect(Map<String, String> p, int uid) {
        if (user(uid) == null) return act(false, "请先登录", "collectId", 0);
        int id = num(p.getOrDefault("id", "0"), 0);
        String ts = p.getOrDefault("type", "").trim();
        int t = ts.isEmpty() ? GIFT : num(ts, 0);
        boolean exists = t == GIFT ? gift(id) != null : t == 22 ? hero(id) != null : post(id) != null;
        if (!exists) return act(false, "内容不存在", "collectId", 0);
        int have = collectIdOf(uid, id, t);
        if (have != 0) return act(false, "已经收藏过了", "collectId", have);
        JsonObject c = o("collectId", ++seq, "userId", uid, "id", id, "type", t, "time", now());
        collects.add(c);
        return act(true, "收藏成功", "collectId", i(c, "collectId"));
    }
    JsonObject remove(Map<String, String> p, int uid) {
        if (user(uid) == null) return act(false, "请先登录");
        int cid = num(p.getOrDefault("collectId", "0"), 0);
        boolean r = collects.removeIf(c -> i(c, "collectId") == cid && i(c, "userId") == uid);
        return r ? act(true, "已取消收藏") : act(false, "没有这条收藏");
    }
    JsonObject share(Map<String, String> p, int uid) {
        int id = num(p.getOrDefault("id", "0"), 0), t = num(p.getOrDefault("type", "0"), 0);
        JsonObject x = post(id);
        String title = x == null ? "攻略助手：英雄、装备、礼包一手掌握" : s(x, "name");
        String url = base + (x == null ? "page/app.html" : "page/share" + id + ".html");
        int n = shares.merge(id + "", 1, Integer::sum);
        List<JsonObject> l = new ArrayList<>();
        int k = 0;
        for (JsonObject sh : list("share")) {
            k++;
            l.add(o("title", title, "titleUrl", url, "text", s(sh, "text").replace("{name}", title), "imgUrl", x == null ? base + "img/app.png" : img(x),
                    "site", s(sh, "site"), "siteUrl", url, "url", url, "shareType", k, "shareNum", n, "selected", k == t));
        }
        return ok(l);
    }
    JsonObject ding(Map<String, String> p, int uid) {
        if (user(uid) == null) return act(false, "请先登录", "dingId", 0);
        int id = num(p.getOrDefault("id", "0"), 0);
        if (hero(id) == null) return act(false, "英雄不存在", "dingId", 0);
        for (JsonObject x : dings) if (i(x, "userId") == uid && i(x, "heroId") == id) return act(false, "已经订阅过了", "dingId", i(x, "dingId"));
        JsonObject x = o("dingId", ++seq, "userId", uid, "heroId", id);
        dings.add(x);
        return act(true, "订阅成功", "dingId", i(x, "dingId"));
    }
    JsonObject dingDel(Map<String, String> p, int uid) {
        if (user(uid) == null) return act(false, "请先登录");
        int id = num(p.getOrDefault("dingId", "0"), 0);
        return dings.removeIf(x -> i(x, "dingId") == id && i(x, "userId") == uid) ? act(true, "已取消订阅") : act(false, "没有这条订阅");
    }
    List<JsonObject> openRows(String key) { return objs(d.getAsJsonObject("open").getAsJsonArray(key)); }
    JsonObject remind(Map<String, String> p, int uid) {
        if (user(uid) == null) return act(false, "请先登录");
        int kid = num(p.getOrDefault("kid", "0"), 0);
        boolean known = false;
        for (String k : new String[]{"kaifu", "kaice"}) for (JsonObject x : openRows(k)) known |= i(x, "kid") == kid;
        if (!known) return act(false, "没有这条开服信息");
        if (!reminders.add(uid + "/" + kid)) return act(false, "已经设置过提醒了");
        return act(true, "设置提醒成功");
    }
    JsonObject feedback(Map<String, String> p, int uid) {
        String text = p.getOrDefault("text", "").trim();
        if (text.isEmpty()) return act(false, "请填写反馈内容");
        feedback.add(o("userId", uid, "text", text, "contact", p.getOrDefault("contact", ""), "time", now()));
        return act(true, "反馈成功！", "count", feedback.size());
    }
    JsonObject openLists(Map<String, String> p, int uid) {
        int t = num(p.getOrDefault("type", "1"), 1), pg = num(p.getOrDefault("page", "1"), 1), lim = num(p.getOrDefault("limit", "10"), 10);
        List<JsonObject> rows = new ArrayList<>(), kf = new ArrayList<>(), kc = new ArrayList<>(), games = new ArrayList<>();
        for (JsonObject x : page(openRows(t == 2 ? "kaice" : "kaifu"), pg, lim)) {
            JsonObject g = game(i(x, "game"));
            rows.add(o("kid", i(x, "kid"), "time", s(x, "time"), "platform", s(x, "platform"), "name", s(x, "name"), "id", i(g, "id"), "libaoId", firstGift(i(g, "id")),
                    "item", 0, "imgUrl", s(g, "img"), "gameUrl", base + "page/game" + i(g, "id") + ".html", "url", "", "remind", reminders.contains(uid + "/" + i(x, "kid"))));
            (t == 2 ? kc : kf).add(o("kid", i(x, "kid"), "time", s(x, "time"), "platform", s(x, "platform"), "name", s(x, "name")));
        }
        for (JsonObject g : list("games")) games.add(o("id", i(g, "id"), "imgUrl", s(g, "img"), "name", s(g, "name"), "downNum", i(g, "downNum"), "size", s(g, "size")));
        return ok(o("gameData", pg <= 1 ? games : new ArrayList<>(), "kaifuData", kf, "kaiceDate", kc, "likeData", rows));
    }

    // ---------- square (bbs) ----------
    JsonObject topic(int tagId) { return find("topics", "tagId", tagId); }
    JsonObject bbsRow(JsonObject b) {
        JsonObject tp = topic(i(b, "tagId"));
        int uid = i(b, "userId"), id = i(b, "id");
        return o("id", id, "type", 0, "item", i(b, "ad") == 1 ? 3 : i(b, "item"), "dataType", 0, "name", s(b, "name"), "title", s(b, "name"), "text", s(b, "text"),
                "time", s(b, "time"), "userId", uid, "nickname", uid == 0 ? "" : nick(uid), "userImg", uid == 0 ? "" : avatar(uid),
                "imgUrl", b.getAsJsonArray("img").size() > 0 ? b.getAsJsonArray("img").get(0).getAsJsonObject().get("url").getAsString() : "",
                "img", b.get("img"), "imgNum", b.getAsJsonArray("img").size(), "ding", i(b, "ding") + likesOf(id, 0), "cai", i(b, "cai"),
                "hits", "" + (num(s(b, "hits"), 0) + hits.getOrDefault("bbs/" + id, 0)), "commentNum", "" + (num(s(b, "commentNum"), 0) + commentsOf(id, 0)),
                "tagId", i(b, "tagId"), "tagName", tp == null ? "" : s(tp, "tagName"), "tagColor", tp == null ? "#888888" : s(tp, "tagColor"), "url", s(b, "url"),
                "isBanner", false, "jump", 0, "width", 0, "height", 0, "moreNum", 0, "description", "", "source", "");
    }
    JsonObject bbsLists(Map<String, String> p) {
        int item = num(p.getOrDefault("item", "1"), 1), pg = num(p.getOrDefault("page", "1"), 1), lim = num(p.getOrDefault("limit", "10"), 10);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : bbs) if (i(b, "item") == item) l.add(b);
        l.sort((a, b) -> s(b, "time").compareTo(s(a, "time")));
        List<JsonObject> menu = new ArrayList<>();
        for (JsonObject tp : list("topics")) if ((i(tp, "item") == 0 ? 1 : i(tp, "item")) == item) menu.add(tp);
        return ok(o("postData", page(l, pg, lim).stream().map(this::bbsRow).collect(Collectors.toList()), "menu", menu,
                "banner", pg <= 1 ? banners("bbs") : new JsonArray(), "hotData", new JsonArray()));
    }
    JsonObject bbsAdd(Map<String, String> p, int uid) {
        if (user(uid) == null) return act(false, "请先登录");
        String title = p.getOrDefault("title", "").trim(), text = p.getOrDefault("text", "").trim();
        if (title.isEmpty() && text.isEmpty()) return act(false, "标题和内容不能都为空");
        int tag = num(p.getOrDefault("tagId", "0"), 0);
        JsonObject tp = topic(tag);
        JsonArray img = new JsonArray();
        try {
            String js = p.getOrDefault("img", "").trim();
            if (!js.isEmpty()) for (JsonElement e : JsonParser.parseString(js).getAsJsonArray()) {
                JsonObject x = e.getAsJsonObject();
                if (!s(x, "url").isEmpty()) img.add(o("url", s(x, "url"), "width", i(x, "width"), "height", i(x, "height")));
            }
        } catch (Exception e) { return act(false, "图片参数有误"); }
        int item = p.containsKey("item") ? num(p.get("item"), 1) : tp != null && i(tp, "item") == 2 ? 2 : 1;
        JsonObject b = o("id", 4100 + (++seq), "item", item, "tagId", tp == null ? 0 : tag, "userId", uid, "name", title, "text", text, "time", now(),
                "img", img, "ding", 0, "cai", 0, "hits", "0", "commentNum", "0");
        bbs.add(b);
        return act(true, "发帖成功", "id", i(b, "id"));
    }

    // ---------- messages ----------
    JsonObject sysMessages(int uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : userMsgs) if (i(m, "userId") == uid && !deletedMsgs.contains(uid + "/" + i(m, "msgId")))
            l.add(0, o("msgId", i(m, "msgId"), "title", s(m, "title"), "text", s(m, "text"), "time", s(m, "time")));
        List<JsonObject> fixed = list("messages");
        Collections.reverse(fixed);
        for (JsonObject m : fixed) if (!deletedMsgs.contains(uid + "/" + i(m, "msgId"))) l.add(m);
        return ok(l);
    }
    JsonObject msgDelete(Map<String, String> p, int uid) {
        if (user(uid) == null) return act(false, "请先登录");
        int id = num(p.getOrDefault("msgId", "0"), 0);
        boolean known = find("messages", "msgId", id) != null || userMsgs.stream().anyMatch(m -> i(m, "msgId") == id && i(m, "userId") == uid);
        if (!known || !deletedMsgs.add(uid + "/" + id)) return act(false, "删除失败");
        return act(true, "已删除");
    }
    JsonObject replyMessages(int uid) {
        if (user(uid) == null) return env(401, "未登录", new JsonArray());
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : comments) {
            JsonObject t = comment(i(c, "target"));
            if (t != null && i(t, "userId") == uid && i(c, "userId") != uid)
                l.add(0, o("replyCommentId", i(c, "cid"), "replyNickName", nick(i(c, "userId")), "replyImgUrl", avatar(i(c, "userId")), "replyText", s(c, "text"),
                        "text", s(t, "text"), "time", s(c, "time"), "id", i(c, "id"), "type", i(c, "type")));
        }
        return ok(l);
    }

    // ---------- gifts ----------
    int claimed(int libaoId) { int n = 0; for (JsonObject c : claims) if (i(c, "libaoId") == libaoId && i(c, "libaoType") != 3) n++; return n; }
    int left(JsonObject g) { return Math.max(0, i(g, "over") - claimed(i(g, "libaoId"))); }
    JsonObject giftInfo(JsonObject g) {
        return o("libaoId", i(g, "libaoId"), "name", s(g, "name"), "url", s(g, "url"), "imgUrl", s(g, "img"), "total", Math.max(1, i(g, "total")),
                "over", left(g), "hits", i(g, "hits"), "item", i(g, "item"), "libaoType", i(g, "libaoType"));
    }
    JsonObject giftFull(JsonObject g) {
        JsonObject r = giftInfo(g);
        for (String k : new String[]{"startTime", "endTime", "text"}) r.addProperty(k, s(g, k));
        r.addProperty("description", g.has("description") ? s(g, "description") : s(d, "giftHowTo"));
        return r;
    }
    JsonObject giftLists(Map<String, String> p) {
        int pg = num(p.getOrDefault("page", "1"), 1), lim = num(p.getOrDefault("limit", "20"), 20);
        List<JsonObject> all = list("libao").stream().map(this::giftInfo).collect(Collectors.toList());
        return ok(o("other", page(all, pg, lim), "otherData", all));
    }
    JsonObject giftDetail(Map<String, String> p) {
        JsonObject g = gift(num(p.getOrDefault("libaoId", "0"), 0));
        if (g == null) return env(404, "礼包不存在", o("libaoData", new JsonArray(), "gameData", new JsonArray(), "likeData", new JsonArray()));
        JsonObject gm = game(i(g, "game"));
        List<JsonObject> like = list("libao").stream().filter(x -> i(x, "libaoId") != i(g, "libaoId") && i(x, "item") == 0)
                .sorted(Comparator.comparingInt(x -> i(x, "game") == i(g, "game") ? 0 : 1)).limit(4).map(this::giftInfo).collect(Collectors.toList());
        return ok(o("libaoData", Collections.singletonList(giftFull(g)), "gameData", Collections.singletonList(gameInfo(gm)), "likeData", like));
    }
    String giftCode(int uid, int libaoId, int n) {
        String h = Integer.toHexString(Objects.hash(uid, libaoId, n, seq) & 0xfffffff).toUpperCase();
        return "GL" + libaoId + "-" + ("0000000" + h).substring(h.length());
    }
    JsonObject giftClaim(Map<String, String> p, int uid) {
        int id = num(p.getOrDefault("libaoId", "0"), 0);
        JsonObject g = gift(id);
        int lt = g == null ? 0 : i(g, "libaoType");
        if (user(uid) == null) return act(false, "请先登录", "libaoType", lt, "data", o("code", ""));
        if (g == null || i(g, "item") == 3) return act(false, "礼包不存在", "libaoType", lt, "data", o("code", ""));
        // a 淘号 (libaoType 2) may be repeated: each gives three other codes
        for (JsonObject c : claims) if (lt != 2 && i(c, "userId") == uid && i(c, "libaoId") == id)
            return act(false, lt == 3 ? "已经预约过了" : "您已经领取过了", "libaoType", lt, "data", o("code", s(c, "code")));
        if (lt != 3 && left(g) <= 0) return act(false, "礼包已经领完了", "libaoType", lt, "data", o("code", ""));
        String code = lt == 3 ? "" : lt == 2 ? giftCode(uid, id, 1) + "," + giftCode(uid, id, 2) + "," + giftCode(uid, id, 3) : giftCode(uid, id, 0);
        seq++;
        claims.add(o("userId", uid, "libaoId", id, "libaoType", lt, "code", code, "time", now()));
        userMsgs.add(o("msgId", 1000 + (++seq), "userId", uid, "title", lt == 3 ? "预约成功" : "领取成功",
                "text", (lt == 3 ? "您已预约" : "您已领取") + s(g, "name") + (code.isEmpty() ? "" : "，激活码：" + code), "time", now()));
        return act(true, lt == 3 ? "预约成功" : lt == 2 ? "淘号成功" : "领取成功", "libaoType", lt, "data", o("code", code));
    }
    JsonObject myGifts(Map<String, String> p, int uid) {
        if (user(uid) == null) return env(400, "请先登录", new JsonArray());
        int t = num(p.getOrDefault("libaoType", "0"), 0), pg = num(p.getOrDefault("page", "1"), 1), lim = num(p.getOrDefault("limit", "30"), 30);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : claims) if (i(c, "userId") == uid && (i(c, "libaoType") == 3) == (t == 1)) {
            JsonObject g = gift(i(c, "libaoId"));
            l.add(0, o("libaoId", i(g, "libaoId"), "name", s(g, "name"), "imgUrl", s(g, "img"), "libaoType", i(g, "libaoType"), "time", s(c, "time"), "code", s(c, "code")));
        }
        // nothing in this tab: code 400, which the app shows as its empty view
        return l.isEmpty() ? env(400, "暂无礼包", new JsonArray()) : ok(page(l, pg, lim));
    }
    JsonObject myCollects(Map<String, String> p, int uid) {
        if (user(uid) == null) return env(401, "未登录", new JsonArray());
        String ts = p.getOrDefault("type", "").trim();
        int pg = num(p.getOrDefault("page", "1"), 1), lim = num(p.getOrDefault("limit", "20"), 20);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : collects) {
            if (i(c, "userId") != uid) continue;
            int t = i(c, "type");
            if (ts.isEmpty() ? (t == 22 || t == GIFT) : t != num(ts, -1)) continue;
            JsonObject x = t == 22 ? hero(i(c, "id")) : t == GIFT ? gift(i(c, "id")) : post(i(c, "id"));
            if (x == null) continue;
            String img = t == 22 ? base + "img/hero" + i(x, "id") + ".png" : t == GIFT ? s(x, "img") : img(x);
            l.add(0, o("collectId", i(c, "collectId"), "id", i(c, "id"), "type", t, "name", s(x, "name"), "imgUrl", img, "time", s(c, "time"),
                    "hits", t == 22 || t == GIFT ? "0" : "" + hitsOf(x), "commentNum", t == 22 || t == GIFT ? "0" : "" + commentNum(x)));
        }
        return ok(page(l, pg, lim));
    }

    String lastCode(String phone) { return lastCode.get(phone); }
    static byte[] utf8(String s) { return s.getBytes(StandardCharsets.UTF_8); }
}
