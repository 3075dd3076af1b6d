package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Stand-in server behaviour (not the product's server): accounts and tokens, per-user records
 * with save/update/delete/sync, and the catalogue (doctors, hospitals, posts, banners, doctor
 * comments) loaded from catalogue.json beside this class. Every answer is {success, message, entity}.
 */
final class Backend {
    static final class Reply {
        final int status;
        final String type, authorization;
        final byte[] body;

        Reply(int status, String type, byte[] body, String authorization) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.authorization = authorization;
        }

        static Reply notFound() {
            return json(404, false, "not found", null, null);
        }
    }

    static final class User {
        String webUserId, username, telMobile, password, nickname, avatar;
        final JsonObject profile = new JsonObject();
        JsonObject cureGoal, liveBehavior, bodyInfo;
        JsonObject dietInfo, foodPlan;
        int menu;
        final Map<String, Map<String, JsonObject>> history = new HashMap<>();
        final LinkedHashSet<String> follows = new LinkedHashSet<>(), collects = new LinkedHashSet<>();
    }

    static final class Row {
        final User owner;
        final String id;
        JsonObject data;
        long modified;

        Row(User owner, String id) {
            this.owner = owner;
            this.id = id;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Pattern RECORD = Pattern.compile(
            "/(md|hr)/(bloodSugar|bloodPressure|drugUse|exercise|remind|bodyWeight|foodRecord|labitem|inspectionReport)/(save|update|delete|sync|get)");
    private static final Set<String> COUNTED = new HashSet<>(Arrays.asList(
            "bloodSugar", "bloodPressure", "drugUse", "foodRecord", "exercise", "remind", "bodyWeight"));
    private static final Set<String> SERVER_OWNED = new HashSet<>(Arrays.asList("id", "webUserId", "username",
            "telMobile", "password", "avatar", "isTempUser", "lastSyncState", "createDate", "updateDate"));
    private static final String[] PUBLIC = {"/web/user/register", "/web/user/login", "/web/user/check/",
            "/mc/sms/registerCode/", "/web/user/resetPassword", "/sys/patch/getPatch", "/dr/doctor/search",
            "/dr/doctor/get/", "/dr/doctor/getExclusiveDoctor", "/bm/hospital/find", "/kl/posts/",
            "/kl/banner/bannerList", "/kl/comments/commentList", "/kl/comments/childCommentList",
            "/info/feedback/save", "/files/"};

    final Map<String, String> outbox = new HashMap<>();
    private final String baseUrl;
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Map<String, Row>> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> hospitals = new ArrayList<>(), doctors = new ArrayList<>(),
            posts = new ArrayList<>(), banners = new ArrayList<>(), doctorComments = new ArrayList<>(),
            comments = new ArrayList<>(), feedback = new ArrayList<>();
    private final Map<String, Integer> fans = new HashMap<>();
    private int nextUserId = 10001, nextId = 1;

    Backend(String baseUrl) {
        this.baseUrl = baseUrl;
        JsonObject cat = JsonParser.parseString(readCatalogue()).getAsJsonObject();
        for (String k : new String[]{"hospitals", "doctors", "posts", "banners", "doctorComments"}) {
            List<JsonObject> into = k.equals("hospitals") ? hospitals : k.equals("doctors") ? doctors
                    : k.equals("posts") ? posts : k.equals("banners") ? banners : doctorComments;
            for (JsonElement e : cat.getAsJsonArray(k)) into.add(e.getAsJsonObject());
        }
        for (JsonObject d : doctors) fans.put(str(d, "doctorId"), Integer.parseInt(str(d, "fansCount")));
        for (JsonObject b : banners) {
            String name = "banner-" + str(b, "postId") + ".png";
            files.put(name, png(Color.decode(str(b, "color"))));
            b.addProperty("imgUrl", baseUrl + "/files/" + name);
        }
    }

    private static String readCatalogue() {
        try (InputStream in = Backend.class.getResourceAsStream("/server/catalogue.json") != null
                ? Backend.class.getResourceAsStream("/server/catalogue.json")
                : new FileInputStream(new File("stubs/server/server/catalogue.json"))) {
            return new String(TestServer.readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("catalogue.json not found", e);
        }
    }

    Reply serve(String path, String token, String contentType, byte[] raw) {
        User u = token == null ? null : tokens.get(token);
        boolean open = false;
        for (String p : PUBLIC) open |= path.startsWith(p);
        if (!open && u == null) return json(403, false, "登录会话过期失效,请重新登录", null, null);
        if (path.startsWith("/files/")) return file(path.substring(7));
        if (path.startsWith("/kl/posts/page/")) return postPage(path.substring(15));

        Map<String, String> text = new HashMap<>();
        Map<String, byte[]> parts = new LinkedHashMap<>();
        JsonElement body = JsonNull.INSTANCE;
        if (contentType != null && contentType.startsWith("multipart/")) {
            multipart(raw, contentType, text, parts);
            if (text.containsKey("data")) body = JsonParser.parseString(text.get("data"));
        } else if (raw.length > 0) {
            body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
        }
        JsonObject in = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String[] seg = path.split("/");

        Matcher m = RECORD.matcher(path);
        if (m.matches()) return record(u, m.group(2), m.group(3), body, in, parts);
        switch (seg.length > 3 ? "/" + seg[1] + "/" + seg[2] + "/" + seg[3] : path) {
            case "/web/user/register":
                if (find(str(in, "username")) != null) return fail("该手机号码已注册,请直接登录");
                return login(register(str(in, "username"), str(in, "password"), str(in, "nickname")));
            case "/web/user/login": {
                User x = find(str(in, "username") != null ? str(in, "username") : str(in, "telMobile"));
                if (x == null) return fail("该手机号码尚未注册");
                if (!x.password.equals(str(in, "password"))) return fail("密码错误");
                return login(x);
            }
            case "/web/user/check": {
                JsonObject e = new JsonObject();
                e.addProperty("isExists", find(seg[4]) != null);
                return ok(e);
            }
            case "/mc/sms/registerCode":
                outbox.put(seg[4], "您的验证码是" + seg[5]);
                return ok(null);
            case "/web/user/resetPassword": {
                User x = find(str(in, "username"));
                if (x == null) return fail("该手机号码尚未注册");
                String pw = String.format("%06d", new Random().nextInt(1000000));
                x.password = md5(pw);
                outbox.put(x.telMobile, "您的新密码是" + pw);
                return ok(null);
            }
            case "/web/user/changePassword":
                if (!u.password.equals(str(in, "oldPassword"))) return fail("原密码错误");
                u.password = str(in, "password");
                return ok(null);
            case "/web/user/changeTelMobile": {
                User x = find(str(in, "telMobile"));
                if (x != null && x != u) return fail("该手机号码已注册");
                u.telMobile = str(in, "telMobile");
                return ok(null);
            }
            case "/web/user/updateWebUserInfo":
                for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                    if (!SERVER_OWNED.contains(e.getKey())) u.profile.add(e.getKey(), e.getValue());
                }
                if (str(in, "nickname") != null) u.nickname = str(in, "nickname");
                return ok(null);
            case "/web/user/getWebUserInfo":
                return ok(userMap(u, true));
            case "/hr/baseInfo/photo": {
                if (seg[4].equals("get")) return u.avatar == null ? Reply.notFound()
                        : file(u.avatar.substring(u.avatar.lastIndexOf('/') + 1));
                if (parts.isEmpty()) return fail("没有上传图片");
                u.avatar = store(parts).split(";")[0];
                JsonObject e = new JsonObject();
                e.addProperty("avatar", u.avatar);
                return ok(e);
            }
            case "/hr/cureGoal/get":
                return u.cureGoal == null ? fail("尚未设置控制目标") : ok(u.cureGoal);
            case "/hr/cureGoal/set":
                u.cureGoal = in;
                return ok(null);
            case "/hr/bodyInfo/get":
                return ok(u.bodyInfo == null ? new JsonPrimitive("") : u.bodyInfo);
            case "/hr/bodyInfo/save": {
                u.bodyInfo = in;
                JsonObject e = new JsonObject();
                e.addProperty("psDetail", "00".equals(str(in, "sportTaboo")) ? "快走 30分钟;太极拳 20分钟" : "散步 20分钟");
                return ok(e);
            }
            case "/hr/dietInfo/get":
                return ok(u.dietInfo == null ? new JsonPrimitive("") : u.dietInfo);
            case "/hr/dietInfo/save": {
                double h, w;
                try {
                    h = Double.parseDouble(str(in, "height"));
                    w = Double.parseDouble(str(in, "weight"));
                } catch (RuntimeException e) {
                    return fail("请填写身高和体重");
                }
                // ideal weight (height-105) x kcal/kg by labour (25/30/35), 5 more when thin, 5 less when heavy
                double ideal = h - 105;
                int perKg = "03".equals(str(in, "labourInfo")) ? 35 : "02".equals(str(in, "labourInfo")) ? 30 : 25;
                perKg += w < ideal * 0.8 ? 5 : w > ideal * 1.2 ? -5 : 0;
                long level = Math.max(1200, Math.min(2600, Math.round(ideal * perKg / 100) * 100));
                u.dietInfo = in;
                u.foodPlan = foodPlan(level, str(in, "mealScale"), u.menu);
                return ok(u.foodPlan);
            }
            case "/hr/foodPlan/get":
                return ok(u.foodPlan == null ? new JsonObject() : u.foodPlan);
            case "/hr/foodPlan/level": {
                if (seg.length < 5 || !seg[4].matches("\\d+")) return fail("请先计算饮食方案");
                u.foodPlan = foodPlan(Long.parseLong(seg[4]), str(u.dietInfo, "mealScale"), ++u.menu);
                return ok(u.foodPlan);
            }
            case "/hr/liveBehavior/update":
                u.liveBehavior = in;
                return ok(null);
            case "/hr/pastHistory/set":
            case "/hr/familyHistory/set":
            case "/hr/complications/set": {
                String kind = seg[2], key = kind.equals("pastHistory") ? "pastId"
                        : kind.equals("familyHistory") ? "familyId" : "complicationsId";
                Map<String, JsonObject> list = history(u, kind);
                for (JsonElement e : array(body)) list.put(str(e.getAsJsonObject(), key), e.getAsJsonObject());
                return ok(null);
            }
            case "/hr/patientinfo/findHealthInfo": {
                JsonObject e = new JsonObject();
                e.add("labItemList", rows(u, "labitem", false));
                if (u.liveBehavior != null) e.add("liveBehavior", u.liveBehavior);
                if (u.cureGoal != null) e.add("cureGoal", u.cureGoal);
                e.add("pastHistoryList", arr(history(u, "pastHistory").values()));
                e.add("familyHistoryList", arr(history(u, "familyHistory").values()));
                e.add("complicationsList", arr(history(u, "complications").values()));
                return ok(e);
            }
            case "/sync/getSyncInfo": {
                int n = 0;
                for (String t : COUNTED) n += rows(u, t, false).size();
                JsonObject e = new JsonObject();
                e.addProperty("recordCount", String.valueOf(n));
                return ok(e);
            }
            case "/info/feedback/save":
                if (str(in, "feedbackContent") == null || str(in, "feedbackContent").isEmpty()) {
                    return fail("反馈内容不能为空");
                }
                feedback.add(in);
                return ok(null);
            case "/sys/patch/getPatch": {
                JsonObject e = new JsonObject();
                e.addProperty("patchStauts", "0");
                e.addProperty("patchVersion", str(in, "patchVersion") == null ? "" : str(in, "patchVersion"));
                e.addProperty("patchPath", "");
                return ok(e);
            }
            case "/bm/hospital/find":
                return ok(arr(hospitals));
            case "/dr/doctor/search":
                return ok(page(searchDoctors(in, u), in));
            case "/dr/doctor/get": {
                JsonObject d = doctor(seg[4]);
                return d == null ? fail("医生不存在") : ok(doctorMap(d, u));
            }
            case "/dr/doctor/getExclusiveDoctor": {
                JsonArray a = new JsonArray();
                for (JsonObject d : doctors) if (d.has("exclusive")) a.add(doctorMap(d, u));
                return ok(a);
            }
            case "/dr/doctor/attention": {
                JsonObject d = doctor(seg[4]);
                if (d == null) return fail("医生不存在");
                String id = str(d, "doctorId");
                boolean follow = "1".equals(seg[5]);
                if (follow ? u.follows.add(id) : u.follows.remove(id)) fans.put(id, fans.get(id) + (follow ? 1 : -1));
                return ok(null);
            }
            case "/cm/total/find": {
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject c : doctorComments) all.add(doctorComment(c));
                return ok(page(all, in));
            }
            case "/kl/posts/postList": {
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject p : posts) if (str(p, "postType").equals(str(in, "postType"))) all.add(postMap(p, u));
                return ok(page(all, in));
            }
            case "/kl/posts/getPost": {
                JsonObject p = post(str(in, "postId"));
                return p == null ? fail("文章不存在") : ok(postMap(p, u));
            }
            case "/kl/banner/bannerList": {
                JsonArray a = new JsonArray();
                for (JsonObject b : banners) {
                    if (!str(b, "position").equals(str(in, "position"))) continue;
                    JsonObject e = new JsonObject();
                    e.addProperty("imgUrl", str(b, "imgUrl"));
                    e.addProperty("postId", str(b, "postId"));
                    e.addProperty("url", baseUrl + "/kl/posts/page/" + str(b, "postId"));
                    a.add(e);
                }
                return ok(a);
            }
            case "/kl/collect/addCollect":
            case "/kl/collect/cancleCollect": {
                if (post(str(in, "postId")) == null) return fail("文章不存在");
                if (seg[3].equals("addCollect")) u.collects.add(str(in, "postId"));
                else u.collects.remove(str(in, "postId"));
                return ok(null);
            }
            case "/kl/collect/collectList": {
                List<JsonObject> all = new ArrayList<>();
                for (String id : u.collects) all.add(0, postMap(post(id), u));
                return ok(page(all, in));
            }
            case "/kl/comments/publishComment": {
                if (post(str(in, "commentPostId")) == null) return fail("文章不存在");
                if (str(in, "commentContent") == null || str(in, "commentContent").isEmpty()) return fail("评论内容不能为空");
                if (str(in, "commentParent") != null && comment(str(in, "commentParent")) == null) return fail("评论不存在");
                JsonObject c = new JsonObject();
                c.addProperty("commentId", String.valueOf(nextId++));
                c.addProperty("commentPostId", str(in, "commentPostId"));
                c.addProperty("commentParent", str(in, "commentParent"));
                c.addProperty("commentContent", str(in, "commentContent"));
                c.addProperty("commentUserId", u.webUserId);
                c.addProperty("commentUserName", u.nickname);
                c.addProperty("commentDate", String.valueOf(System.currentTimeMillis()));
                comments.add(c);
                return ok(c);
            }
            case "/kl/comments/deleteComment": {
                JsonObject c = comment(str(in, "commentId"));
                if (c == null) return fail("评论不存在");
                if (!u.webUserId.equals(str(c, "commentUserId"))) return fail("只能删除自己的评论");
                comments.remove(c);
                comments.removeIf(x -> str(c, "commentId").equals(str(x, "commentParent")));
                return ok(null);
            }
            case "/kl/comments/commentList":
            case "/kl/comments/childCommentList": {
                boolean top = seg[3].equals("commentList");
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject c : comments) {
                    boolean hit = top ? str(c, "commentParent") == null && str(c, "commentPostId").equals(str(in, "commentPostId"))
                            : Objects.equals(str(c, "commentParent"), str(in, "commentParent"));
                    if (!hit) continue;
                    JsonObject e = c.deepCopy();
                    int n = 0;
                    for (JsonObject x : comments) if (str(c, "commentId").equals(str(x, "commentParent"))) n++;
                    e.addProperty("childCount", String.valueOf(n));
                    if (top) all.add(0, e);
                    else all.add(e);
                }
                return ok(page(all, in));
            }
            default:
                return Reply.notFound();
        }
    }

    /** Per-user records: save/update/delete (soft, as the app marks isDel), sync since a date, get. */
    private Reply record(User u, String table, String op, JsonElement body, JsonObject in, Map<String, byte[]> parts) {
        String idKey = table.equals("labitem") ? "labItemId" : table.equals("inspectionReport") ? "reportId" : table + "Id";
        long now = System.currentTimeMillis();
        if (op.equals("get")) return ok(rows(u, table, false));
        if (op.equals("sync")) {
            String key = (table.equals("labitem") ? "labItem" : table) + "LastSyncDate";
            long since = number(in.get(key));
            Set<String> uploaded = new HashSet<>();
            JsonArray uploadList = new JsonArray(), out = new JsonArray();
            for (JsonElement e : array(in.get("unSyncList"))) {
                put(u, table, idKey, e.getAsJsonObject(), now);
                uploaded.add(str(e.getAsJsonObject(), idKey));
                String pics = str(e.getAsJsonObject(), "pictureAndroidUrl");
                if (pics != null && !pics.isEmpty()) uploadList.add(e);
            }
            Map<String, JsonElement> index = new HashMap<>();
            for (JsonElement e : array(in.get("syncList"))) {
                index.put(str(e.getAsJsonObject(), idKey), e.getAsJsonObject().get("updateDate"));
            }
            for (Row r : table(table).values()) {
                if (r.owner == u && r.modified >= since && !uploaded.contains(r.id)
                        && !Objects.equals(index.get(r.id), r.data.get("updateDate"))) out.add(r.data);
            }
            JsonObject e = new JsonObject();
            e.add("unSyncList", out);
            if (table.equals("foodRecord")) e.add("uploadList", uploadList);
            e.addProperty(key, String.valueOf(now));
            return ok(e);
        }
        JsonArray items = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
        if (!body.isJsonArray()) items.add(in);
        for (JsonElement e : items) {
            if (str(e.getAsJsonObject(), idKey) == null) return fail("缺少记录编号 " + idKey);
        }
        if (table.equals("foodRecord") || table.equals("inspectionReport")) {
            if (!op.equals("delete")) {
                String url = parts.isEmpty() ? (str(in, "pictureUrl") == null ? "" : str(in, "pictureUrl")) : store(parts);
                in.addProperty("pictureUrl", url);
                put(u, table, idKey, in, now);
                JsonObject e = new JsonObject();
                e.addProperty("pictureUrl", url);
                return ok(e);
            }
        }
        for (JsonElement e : items) put(u, table, idKey, e.getAsJsonObject(), now);
        return ok(null);
    }

    /** A day's menu for the calorie level: meal -> ";"-joined foods (two menus taking turns). */
    private static JsonObject foodPlan(long level, String mealScale, int menu) {
        long staple = Math.round(level * 0.55 / 4 / 0.75 / 10) * 10, meat = level >= 1800 ? 150 : 100;
        boolean snacks = "02".equals(mealScale);
        String[][] menus = {
                {"燕麦粥 %d克;鸡蛋 1个;牛奶 250毫升", "米饭 %d克;清蒸鱼 %d克;炒青菜 200克", "杂粮馒头 %d克;鸡胸肉 %d克;凉拌黄瓜 200克"},
                {"全麦面包 %d克;豆浆 250毫升;鸡蛋 1个", "荞麦面 %d克;瘦牛肉 %d克;西兰花 200克", "糙米饭 %d克;豆腐 %d克;炒菠菜 200克"}};
        String[] m = menus[menu % 2];
        Map<String, String> detail = new LinkedHashMap<>();
        detail.put("早餐", String.format(m[0], staple / 5));
        if (snacks) detail.put("早加餐", "苹果 100克");
        detail.put("午餐", String.format(m[1], staple * 2 / 5, meat * 3 / 5));
        if (snacks) detail.put("午加餐", "无糖酸奶 100克");
        detail.put("晚餐", String.format(m[2], staple * 2 / 5, meat * 2 / 5));
        JsonObject e = new JsonObject();
        e.addProperty("psDetail", GSON.toJson(detail));
        e.addProperty("foodLevel", String.valueOf(level));
        return e;
    }

    private void put(User u, String table, String idKey, JsonObject data, long now) {
        String id = str(data, idKey);
        Row r = table(table).computeIfAbsent(u.webUserId + "/" + id, k -> new Row(u, id));
        r.data = data;
        r.modified = now;
    }

    private Map<String, Row> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    private JsonArray rows(User u, String table, boolean withDeleted) {
        JsonArray a = new JsonArray();
        for (Row r : table(table).values()) {
            if (r.owner == u && (withDeleted || !"1".equals(str(r.data, "isDel")))) a.add(r.data);
        }
        return a;
    }

    private Map<String, JsonObject> history(User u, String kind) {
        return u.history.computeIfAbsent(kind, k -> new LinkedHashMap<>());
    }

    User register(String phone, String password, String nickname) {
        User x = new User();
        x.webUserId = String.valueOf(nextUserId++);
        x.username = x.telMobile = phone;
        x.password = password;
        x.nickname = nickname;
        users.add(x);
        return x;
    }

    private User find(String phone) {
        for (User x : users) if (x.username.equals(phone) || x.telMobile.equals(phone)) return x;
        return null;
    }

    private Reply login(User x) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, x);
        return json(200, true, "", userMap(x, false), token);
    }

    private JsonObject userMap(User x, boolean withGoal) {
        JsonObject m = x.profile.deepCopy();
        m.addProperty("webUserId", x.webUserId);
        m.addProperty("username", x.username);
        m.addProperty("telMobile", x.telMobile);
        m.addProperty("nickname", x.nickname);
        if (x.avatar != null) m.addProperty("avatar", x.avatar);
        JsonArray docs = new JsonArray();
        for (String id : x.follows) docs.add(doctorMap(doctor(id), x));
        m.add("doctorInfoList", docs);
        if (withGoal && x.cureGoal != null) m.add("cureGoal", x.cureGoal);
        return m;
    }

    private List<JsonObject> searchDoctors(JsonObject in, User u) {
        Set<String> hospitalIds = new HashSet<>();
        for (JsonObject h : hospitals) {
            if (str(h, "hospitalCode").equals(str(in, "hospitalCode"))) hospitalIds.add(str(h, "hospitalId"));
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject d : doctors) {
            if (str(in, "hospitalCode") == null || hospitalIds.contains(str(d, "hospitalId"))) all.add(doctorMap(d, u));
        }
        if (number(in.get("orderSort")) == 2) {
            all.sort(Comparator.comparing((JsonObject d) -> Integer.parseInt(str(d, "fansCount"))).reversed());
        }
        return all;
    }

    private JsonObject doctor(String idOrUsername) {
        for (JsonObject d : doctors) {
            if (str(d, "doctorId").equals(idOrUsername) || str(d, "username").equals(idOrUsername)) return d;
        }
        return null;
    }

    private JsonObject doctorMap(JsonObject d, User u) {
        JsonObject m = d.deepCopy();
        m.remove("exclusive");
        for (JsonObject h : hospitals) {
            if (str(h, "hospitalId").equals(str(d, "hospitalId"))) m.addProperty("hospitalName", str(h, "hospitalName"));
        }
        m.addProperty("fansCount", String.valueOf(fans.get(str(d, "doctorId"))));
        m.addProperty("attentionCode", u != null && u.follows.contains(str(d, "doctorId")) ? "1" : "0");
        return m;
    }

    private JsonObject doctorComment(JsonObject c) {
        JsonObject m = c.deepCopy();
        JsonObject d = doctor(str(c, "commentUserId"));
        m.addProperty("commentUserName", str(d, "name"));
        m.addProperty("commentUserType", "doctor");
        for (String k : new String[]{"avatar", "department", "jobTitle"}) {
            if (d.has(k)) m.add(k, d.get(k));
        }
        m.addProperty("hospitalName", str(doctorMap(d, null), "hospitalName"));
        m.addProperty("entityJson", GSON.toJson(c.get("entityJson")));
        return m;
    }

    private JsonObject post(String id) {
        for (JsonObject p : posts) if (str(p, "postId").equals(id)) return p;
        return null;
    }

    private JsonObject postMap(JsonObject p, User u) {
        JsonObject m = new JsonObject();
        for (String k : new String[]{"postId", "postType", "postTitle", "postDate"}) m.add(k, p.get(k));
        m.addProperty("postUrl", baseUrl + "/kl/posts/page/" + str(p, "postId"));
        int n = 0;
        for (JsonObject c : comments) if (str(c, "commentPostId").equals(str(p, "postId"))) n++;
        m.addProperty("commentCount", String.valueOf(n));
        m.addProperty("isCollect", u != null && u.collects.contains(str(p, "postId")) ? "1" : "0");
        return m;
    }

    private JsonObject comment(String id) {
        for (JsonObject c : comments) if (str(c, "commentId").equals(id)) return c;
        return null;
    }

    private Reply postPage(String id) {
        JsonObject p = post(id);
        if (p == null) return Reply.notFound();
        String html = "<html><head><meta charset=\"utf-8\"><title>" + str(p, "postTitle") + "</title></head><body><h1>"
                + str(p, "postTitle") + "</h1><p>" + str(p, "content") + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), null);
    }

    /** A page of items: page and nextPage as strings, hasNextPage as a boolean. */
    private static JsonObject page(List<JsonObject> all, JsonObject in) {
        int page = (int) Math.max(1, number(in.get("page"))), size = (int) number(in.get("pageSize"));
        if (size <= 0) size = 20;
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        boolean more = to < all.size();
        JsonObject e = new JsonObject();
        e.addProperty("page", String.valueOf(page));
        e.addProperty("pageSize", String.valueOf(size));
        e.addProperty("nextPage", String.valueOf(more ? page + 1 : page));
        e.addProperty("hasNextPage", more);
        e.add("items", arr(all.subList(from, to)));
        return e;
    }

    /** Stores uploaded files and returns their URLs joined by ";". */
    private String store(Map<String, byte[]> parts) {
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, byte[]> p : parts.entrySet()) {
            String name = (nextId++) + "-" + p.getKey().replaceAll("[^A-Za-z0-9._-]", "_");
            files.put(name, p.getValue());
            urls.add(baseUrl + "/files/" + name);
        }
        return String.join(";", urls);
    }

    private Reply file(String name) {
        byte[] b = files.get(name);
        if (b == null) return Reply.notFound();
        return new Reply(200, name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg")
                ? "image/jpeg" : "application/octet-stream", b, null);
    }

    /** Splits a multipart body: text parts by name, file parts by file name. */
    private static void multipart(byte[] body, String contentType, Map<String, String> text, Map<String, byte[]> files) {
        String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2, next = indexOf(body, delim, start);
            if (next < 0) break;
            int head = indexOf(body, blank, start);
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, head + 4, next - 2);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) files.put(file.group(1), data);
            else if (name.find()) text.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A number sent as a JSON number or string; 0 when absent. */
    private static long number(JsonElement e) {
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : new BigDecimal(e.getAsString()).longValue();
    }

    private static JsonArray arr(Collection<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    private static JsonArray array(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] png(Color color) {
        BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 32; y++) img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static Reply ok(JsonElement entity) {
        return json(200, true, "", entity, null);
    }

    private static Reply fail(String message) {
        return json(200, false, message, null, null);
    }

    private static Reply json(int status, boolean success, String message, JsonElement entity, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        o.add("entity", entity == null ? JsonNull.INSTANCE : entity);
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8), token);
    }
}
