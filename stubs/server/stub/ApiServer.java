/*
 * Stand-in for the campus-activities web API (http://events.example/1/...) and the portal's
 * register call (http://portal.example/user/action/handlerReg.aspx), replaced for runs and tests.
 * The app reaches it through the JVM's HTTP proxy setting, so requests arrive in absolute form and
 * are routed on the path alone. All state lives in memory, seeded from seed.json at start.
 */
package stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {

    private static final String IMAGES = "http://events.example/images/";
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private record User(int uid, String username, String password, String nickname,
            String renrenToken) {
    }

    private record Act(int actid, int uid, String gpid, String gpname, String name, String host,
            int tag, long begin, long end, long post, String address, String intro, int cauid) {
    }

    private record Comment(int cid, int tocid, int actid, int uid, long posttime, String content) {
    }

    private record Interest(int uid, int actid) {
    }

    private record Follow(int uid, int touid) {
    }

    private record Recommendation(int uid, int actid, String content) {
    }

    private static final class Message {
        final int id;
        final int type;
        final int uid;
        final String[] fields; // id1, ct1, id2, ct2, id3, ct3
        final long date;
        boolean read;

        Message(int id, int type, int uid, String[] fields, long date) {
            this.id = id;
            this.type = type;
            this.uid = uid;
            this.fields = fields;
            this.date = date;
        }
    }

    /** Ends a handler with the answer {"error": message}, plus "error_code" when given. */
    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        ApiError(String message) {
            this(null, message);
        }

        ApiError(String code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    /** One parsed request: merged query and form parameters, the session user, a new session. */
    private static final class Request {
        final Map<String, String> params;
        final User user;
        String newSid;

        Request(Map<String, String> params, User user) {
            this.params = params;
            this.user = user;
        }

        String get(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? null : value;
        }

        int getInt(String name, int fallback) {
            String value = get(name);
            if (value == null) {
                return fallback;
            }
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new ApiError("参数错误：" + name);
            }
        }
    }

    private interface Handler {
        JSONObject handle(Request request) throws JSONException;
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> routes = new HashMap<>();

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Act> acts = new TreeMap<>();
    private final TreeMap<Integer, Comment> comments = new TreeMap<>();
    private final List<Interest> interests = new ArrayList<>();
    private final List<Follow> follows = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<Recommendation> recommendations = new ArrayList<>();
    private final List<String> feedbacks = new ArrayList<>();
    private final List<String> statsReports = new ArrayList<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private String newestVersion;
    private String updateNotes;

    private ApiServer(String seedPath) throws IOException {
        System.setProperty("java.awt.headless", "true");
        try {
            loadSeed(new JSONObject(Files.readString(Path.of(seedPath), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("bad seed " + seedPath + ": " + e.getMessage(), e);
        }
        registerRoutes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newFixedThreadPool(8, runnable -> {
            Thread thread = new Thread(runnable, "api-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
    }

    public static ApiServer start(String seedPath) throws IOException {
        ApiServer apiServer = new ApiServer(seedPath);
        apiServer.server.start();
        return apiServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized void setNewestVersion(String version) {
        newestVersion = version;
    }

    public synchronized List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized List<String> statsReports() {
        return new ArrayList<>(statsReports);
    }

    public static void main(String[] args) throws Exception {
        ApiServer apiServer = start(args.length > 0 ? args[0] : "stubs/server/seed.json");
        System.out.println(apiServer.port());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed(JSONObject seed) throws JSONException {
        long now = now();
        JSONArray userArray = seed.getJSONArray("users");
        for (int i = 0; i < userArray.length(); i++) {
            JSONObject u = userArray.getJSONObject(i);
            User user = new User(u.getInt("uid"), u.getString("username"), u.getString("password"),
                    u.getString("nickname"), u.optString("renren_token", null));
            users.put(user.uid(), user);
        }
        JSONArray actArray = seed.getJSONArray("activities");
        for (int i = 0; i < actArray.length(); i++) {
            JSONObject a = actArray.getJSONObject(i);
            Act act = new Act(a.getInt("actid"), a.getInt("uid"), a.getString("gpid"),
                    a.getString("gpname"), a.getString("name"), a.getString("host"),
                    a.getInt("tag"), now + hours(a, "begin_h"), now + hours(a, "end_h"),
                    now + hours(a, "post_h"), a.getString("address"), a.getString("intro"),
                    a.getInt("cauid"));
            if (!users.containsKey(act.uid())) {
                throw new JSONException("activity " + act.actid() + ": unknown author");
            }
            acts.put(act.actid(), act);
        }
        // Replayed through the same code paths as live requests, so messages get produced.
        JSONArray followArray = seed.optJSONArray("follows");
        for (int i = 0; followArray != null && i < followArray.length(); i++) {
            JSONObject f = followArray.getJSONObject(i);
            follow(seedUser(f.getInt("uid")), seedUser(f.getInt("touid")));
        }
        JSONArray interestArray = seed.optJSONArray("interests");
        for (int i = 0; interestArray != null && i < interestArray.length(); i++) {
            JSONObject in = interestArray.getJSONObject(i);
            interest(seedUser(in.getInt("uid")), seedAct(in.getInt("actid")));
        }
        JSONArray commentArray = seed.optJSONArray("comments");
        for (int i = 0; commentArray != null && i < commentArray.length(); i++) {
            JSONObject c = commentArray.getJSONObject(i);
            Comment comment = comment(seedUser(c.getInt("uid")), seedAct(c.getInt("actid")),
                    c.optInt("tocid", 0), c.getString("content"), now + hours(c, "post_h"));
            if (c.has("cid") && c.getInt("cid") != comment.cid()) {
                throw new JSONException("comment " + i + ": cid should be " + comment.cid());
            }
        }
        JSONObject update = seed.getJSONObject("update");
        newestVersion = update.getString("version");
        updateNotes = update.getString("content");
    }

    private static long hours(JSONObject object, String key) {
        return Math.round(object.optDouble(key, 0) * 3600);
    }

    private User seedUser(int uid) throws JSONException {
        User user = users.get(uid);
        if (user == null) {
            throw new JSONException("seed refers to unknown uid " + uid);
        }
        return user;
    }

    private Act seedAct(int actid) throws JSONException {
        Act act = acts.get(actid);
        if (act == null) {
            throw new JSONException("seed refers to unknown actid " + actid);
        }
        return act;
    }

    // ---------------------------------------------------------------- state changes

    private Comment comment(User user, Act act, int tocid, String content, long time) {
        Comment replyTo = null;
        if (tocid != 0) {
            replyTo = comments.get(tocid);
            if (replyTo == null || replyTo.actid() != act.actid()) {
                throw new ApiError("回复的评论不存在");
            }
        }
        int cid = comments.isEmpty() ? 1 : comments.lastKey() + 1;
        Comment comment = new Comment(cid, tocid, act.actid(), user.uid(), time, content);
        comments.put(cid, comment);
        String[] fields = {id(user.uid()), user.nickname(), id(act.actid()), act.name(), id(cid),
            content};
        int replyAuthor = replyTo == null ? 0 : replyTo.uid();
        if (replyAuthor != 0 && replyAuthor != user.uid()) {
            notify(replyAuthor, 2, fields);
        }
        // The author of the act learns about the comment once: a reply to them is enough.
        if (act.uid() != user.uid() && act.uid() != replyAuthor) {
            notify(act.uid(), 1, fields);
        }
        return comment;
    }

    private void interest(User user, Act act) {
        if (isInterested(user.uid(), act.actid())) {
            return;
        }
        interests.add(new Interest(user.uid(), act.actid()));
        String[] fields = {id(user.uid()), user.nickname(), id(act.actid()), act.name(), "0", ""};
        if (act.uid() != user.uid()) {
            notify(act.uid(), 3, fields);
        }
        for (Follow follow : follows) {
            // The act's author already got a type 3 message for the same interest.
            if (follow.touid() == user.uid() && follow.uid() != act.uid()) {
                notify(follow.uid(), 4, fields);
            }
        }
    }

    private void follow(User user, User target) {
        if (user.uid() == target.uid()) {
            throw new ApiError("不能关注自己");
        }
        if (isFollowing(user.uid(), target.uid())) {
            return;
        }
        follows.add(new Follow(user.uid(), target.uid()));
        notify(target.uid(), 5, new String[] {id(user.uid()), user.nickname(), "0", "", "0", ""});
    }

    /** Messages are dated when produced, also while the seed is replayed. */
    private void notify(int to, int type, String[] fields) {
        messages.add(new Message(messages.size() + 1, type, to, fields, now()));
    }

    private boolean isInterested(int uid, int actid) {
        return interests.contains(new Interest(uid, actid));
    }

    private boolean isFollowing(int uid, int touid) {
        return follows.contains(new Follow(uid, touid));
    }

    // ---------------------------------------------------------------- routes

    private void registerRoutes() {
        routes.put("/1/activity_api/listings", this::listings);
        routes.put("/1/activity_api", this::activityDetail);
        routes.put("/1/activity_api/comments", this::comments);
        routes.put("/1/activity_api/comment", this::postComment);
        routes.put("/1/activity_api/is_interested", this::isInterested);
        routes.put("/1/activity_api/interest", this::interest);
        routes.put("/1/activity_api/cancel_interest", this::cancelInterest);
        routes.put("/1/activity_api/recommend", this::recommend);
        routes.put("/1/activity_api/interested_users", this::interestedUsers);
        routes.put("/1/member_api/member_info", this::memberInfo);
        routes.put("/1/member_api/released_activities", this::releasedActivities);
        routes.put("/1/member_api/interested_activities", this::interestedActivities);
        routes.put("/1/member_api/is_following", this::isFollowing);
        routes.put("/1/member_api/follow", this::follow);
        routes.put("/1/member_api/cancel_follow", this::cancelFollow);
        routes.put("/1/member_api/following_users", this::followingUsers);
        routes.put("/1/message_api/unread_messages", this::unreadMessages);
        routes.put("/1/message_api/all_messages", this::allMessages);
        routes.put("/1/service_api/feedback", this::feedback);
        routes.put("/1/stats_api/index", this::stats);
        routes.put("/1/service_api/check_update", this::checkUpdate);
        routes.put("/1/login", this::login);
        routes.put("/1/login/index/2", this::tokenLogin);
        routes.put("/user/action/handlerReg.aspx", this::register);
    }

    private JSONObject listings(Request r) throws JSONException {
        int before = r.getInt("actid", Integer.MAX_VALUE);
        String school = r.get("cauid");
        int cauid = school == null || school.equals("all") ? -1 : r.getInt("cauid", -1);
        Predicate<Act> filter = a -> a.actid() < before
                && (cauid == -1 || a.cauid() == cauid || a.cauid() == 0);
        List<Act> matching = acts.values().stream().filter(filter)
                .sorted(Comparator.comparingInt(Act::actid).reversed()).toList();
        return actPage(matching, r, r.user);
    }

    private JSONObject activityDetail(Request r) throws JSONException {
        return actJson(requireAct(r), r.user);
    }

    private JSONObject comments(Request r) throws JSONException {
        Act act = requireAct(r);
        int min = r.getInt("min_cid", 0);
        int max = r.getInt("max_cid", Integer.MAX_VALUE);
        int count = r.getInt("count", 10);
        List<Comment> ofAct = comments.values().stream()
                .filter(c -> c.actid() == act.actid()).toList();
        JSONArray array = new JSONArray();
        for (int i = ofAct.size() - 1; i >= 0 && array.length() < count; i--) {
            Comment c = ofAct.get(i);
            if (c.cid() >= min && c.cid() <= max) {
                array.put(commentJson(c));
            }
        }
        return new JSONObject().put("total_number", id(ofAct.size())).put("comments", array);
    }

    private JSONObject postComment(Request r) throws JSONException {
        User user = requireUser(r);
        Act act = requireAct(r);
        String content = requireText(r, "content", "评论内容不能为空");
        return commentJson(comment(user, act, r.getInt("tocid", 0), content, now()));
    }

    private JSONObject isInterested(Request r) throws JSONException {
        Act act = requireAct(r);
        boolean interested = r.user != null && isInterested(r.user.uid(), act.actid());
        return new JSONObject().put("is_interested", interested ? "1" : "0");
    }

    private JSONObject interest(Request r) throws JSONException {
        User user = requireUser(r);
        interest(user, requireAct(r));
        return ok();
    }

    private JSONObject cancelInterest(Request r) throws JSONException {
        User user = requireUser(r);
        interests.remove(new Interest(user.uid(), requireAct(r).actid()));
        return ok();
    }

    private JSONObject recommend(Request r) throws JSONException {
        User user = requireUser(r);
        Act act = requireAct(r);
        String content = requireText(r, "content", "推荐内容不能为空");
        recommendations.add(new Recommendation(user.uid(), act.actid(), content));
        return ok();
    }

    private JSONObject interestedUsers(Request r) throws JSONException {
        Act act = requireAct(r);
        List<Interest> ofAct = interests.stream().filter(i -> i.actid() == act.actid()).toList();
        JSONArray array = new JSONArray();
        for (Interest interest : page(reversed(ofAct), r)) {
            array.put(new JSONObject().put("user", userJson(users.get(interest.uid()))));
        }
        return new JSONObject().put("total_number", id(ofAct.size())).put("users", array);
    }

    private JSONObject memberInfo(Request r) throws JSONException {
        return userJson(r.get("uid") == null ? requireUser(r) : requireMember(r, "uid"));
    }

    private JSONObject releasedActivities(Request r) throws JSONException {
        User user = requireUser(r);
        List<Act> released = acts.values().stream().filter(a -> a.uid() == user.uid())
                .sorted(Comparator.comparingInt(Act::actid).reversed()).toList();
        return withoutSchool(actPage(released, r, user));
    }

    /** A member's lists carry no school (cauid): the app stores their rows with cauid -1. */
    private static JSONObject withoutSchool(JSONObject page) throws JSONException {
        JSONArray array = page.getJSONArray("acts");
        for (int i = 0; i < array.length(); i++) {
            array.getJSONObject(i).remove("cauid");
        }
        return page;
    }

    private JSONObject interestedActivities(Request r) throws JSONException {
        User user = r.get("uid") == null ? requireUser(r) : requireMember(r, "uid");
        List<Interest> ofUser = interests.stream().filter(i -> i.uid() == user.uid()).toList();
        JSONArray array = new JSONArray();
        for (Interest interest : page(reversed(ofUser), r)) {
            array.put(actJson(acts.get(interest.actid()), null).put("is_interested", 1));
        }
        return withoutSchool(new JSONObject().put("total_number", id(ofUser.size())).put("acts", array));
    }

    private JSONObject isFollowing(Request r) throws JSONException {
        User target = requireMember(r, "touid");
        boolean following = r.user != null && isFollowing(r.user.uid(), target.uid());
        return new JSONObject().put("is_following", following ? "1" : "0");
    }

    private JSONObject follow(Request r) throws JSONException {
        User user = requireUser(r);
        follow(user, requireMember(r, "touid"));
        return ok();
    }

    private JSONObject cancelFollow(Request r) throws JSONException {
        User user = requireUser(r);
        follows.remove(new Follow(user.uid(), requireMember(r, "touid").uid()));
        return ok();
    }

    private JSONObject followingUsers(Request r) throws JSONException {
        User user = r.get("uid") == null ? requireUser(r) : requireMember(r, "uid");
        List<Follow> ofUser = follows.stream().filter(f -> f.uid() == user.uid()).toList();
        JSONArray array = new JSONArray();
        for (Follow follow : page(reversed(ofUser), r)) {
            array.put(userJson(users.get(follow.touid())));
        }
        return new JSONObject().put("total_number", id(ofUser.size())).put("users", array);
    }

    private JSONObject unreadMessages(Request r) throws JSONException {
        User user = requireUser(r);
        List<Message> unread = reversed(messages.stream()
                .filter(m -> m.uid == user.uid() && !m.read).toList());
        return messagePage(unread, r);
    }

    private JSONObject allMessages(Request r) throws JSONException {
        User user = requireUser(r);
        List<Message> all = reversed(messages.stream().filter(m -> m.uid == user.uid()).toList());
        JSONObject answer = messagePage(all, r);
        if ("1".equals(r.get("set_all_read"))) {
            all.forEach(m -> m.read = true);
        }
        return answer;
    }

    private JSONObject feedback(Request r) throws JSONException {
        String content = requireText(r, "content", "反馈内容不能为空");
        feedbacks.add(content);
        return ok();
    }

    private JSONObject stats(Request r) throws JSONException {
        String data = r.get("data");
        if (data == null) {
            throw new ApiError("统计数据不能为空");
        }
        statsReports.add(data);
        return ok();
    }

    private JSONObject checkUpdate(Request r) throws JSONException {
        return new JSONObject()
                .put("newest_version", newestVersion)
                .put("content", updateNotes)
                .put("download_url", "http://127.0.0.1:" + port() + "/download/hust-info-"
                        + newestVersion + ".apk")
                .put("update_flag", "1");
    }

    private JSONObject login(Request r) throws JSONException {
        String username = r.params.getOrDefault("username", "");
        String password = r.params.getOrDefault("password", "");
        for (User user : users.values()) {
            if (user.username().equals(username) && user.password().equals(password)) {
                return startSession(r, user);
            }
        }
        throw new ApiError("1", "用户名或密码错误");
    }

    private JSONObject tokenLogin(Request r) throws JSONException {
        String token = r.get("access_token");
        for (User user : users.values()) {
            if (token != null && token.equals(user.renrenToken())) {
                return startSession(r, user);
            }
        }
        throw new ApiError("2", "人人授权无效");
    }

    private JSONObject register(Request r) throws JSONException {
        String username = r.get("username");
        String password = r.get("password");
        if (username == null || password == null) {
            throw new ApiError("用户名和密码不能为空");
        }
        if (users.values().stream().anyMatch(u -> u.username().equals(username))) {
            throw new ApiError("用户名已被注册");
        }
        int uid = users.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        User user = new User(uid, username, password, username, null);
        users.put(uid, user);
        return userJson(user);
    }

    // ---------------------------------------------------------------- handler helpers

    private JSONObject startSession(Request r, User user) throws JSONException {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        r.newSid = HexFormat.of().formatHex(bytes);
        sessions.put(r.newSid, user.uid());
        return userJson(user);
    }

    private static User requireUser(Request r) {
        if (r.user == null) {
            throw new ApiError("请先登录");
        }
        return r.user;
    }

    private static String requireText(Request r, String param, String error) {
        String text = r.get(param);
        if (text == null || text.isBlank()) {
            throw new ApiError(error);
        }
        return text;
    }

    private Act requireAct(Request r) {
        Act act = acts.get(r.getInt("actid", 0));
        if (act == null) {
            throw new ApiError("活动不存在");
        }
        return act;
    }

    private User requireMember(Request r, String param) {
        User user = users.get(r.getInt(param, 0));
        if (user == null) {
            throw new ApiError("用户不存在");
        }
        return user;
    }

    private static <T> List<T> reversed(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private static <T> List<T> page(List<T> list, Request r) {
        int start = Math.max(0, r.getInt("start", 0));
        int count = Math.max(0, r.getInt("count", 10));
        if (start >= list.size()) {
            return List.of();
        }
        return list.subList(start, (int) Math.min(list.size(), (long) start + count));
    }

    private JSONObject actPage(List<Act> matching, Request r, User viewer) throws JSONException {
        JSONArray array = new JSONArray();
        for (Act act : page(matching, r)) {
            array.put(actJson(act, viewer));
        }
        return new JSONObject().put("total_number", id(matching.size())).put("acts", array);
    }

    private JSONObject messagePage(List<Message> list, Request r) throws JSONException {
        JSONArray array = new JSONArray();
        for (Message message : page(list, r)) {
            array.put(messageJson(message));
        }
        return new JSONObject().put("total_number", id(list.size())).put("messages", array);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", "1");
    }

    private static String id(long value) {
        return String.valueOf(value);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---------------------------------------------------------------- JSON views

    private static JSONObject userJson(User user) throws JSONException {
        String avatar = IMAGES + "avatar_" + user.uid();
        return new JSONObject()
                .put("uid", id(user.uid()))
                .put("nickname", user.nickname())
                .put("avatar_50_50", avatar + "_50_50.jpg")
                .put("avatar_200_200", avatar + "_200_200.jpg")
                .put("avatar_500_500", avatar + "_500_500.jpg");
    }

    private JSONObject actJson(Act act, User viewer) throws JSONException {
        long followers = interests.stream().filter(i -> i.actid() == act.actid()).count();
        long commentCount = comments.values().stream()
                .filter(c -> c.actid() == act.actid()).count();
        JSONObject json = new JSONObject()
                .put("actid", id(act.actid()))
                .put("uid", id(act.uid()))
                .put("nickname", users.get(act.uid()).nickname())
                .put("gpid", act.gpid())
                .put("gpname", act.gpname())
                .put("cover", IMAGES + "act_" + act.actid() + "_200_200.jpg")
                .put("name", act.name())
                .put("host", act.host())
                .put("tag", id(act.tag()))
                .put("begintime", id(act.begin()))
                .put("endtime", id(act.end()))
                .put("posttime", id(act.post()))
                .put("address", act.address())
                .put("followernum", id(followers))
                .put("commentnum", id(commentCount))
                .put("intro", act.intro())
                .put("cauid", act.cauid());
        if (viewer != null) {
            json.put("is_interested", isInterested(viewer.uid(), act.actid()) ? 1 : 0);
        }
        return json;
    }

    private JSONObject commentJson(Comment comment) throws JSONException {
        return new JSONObject()
                .put("cid", id(comment.cid()))
                .put("tocid", id(comment.tocid()))
                .put("actid", id(comment.actid()))
                .put("posttime", id(comment.posttime()))
                .put("content", comment.content())
                .put("user", userJson(users.get(comment.uid())));
    }

    private static JSONObject messageJson(Message message) throws JSONException {
        String[] names = {"id1", "ct1", "id2", "ct2", "id3", "ct3"};
        JSONObject json = new JSONObject()
                .put("id", id(message.id))
                .put("type", id(message.type))
                .put("status", message.read ? "1" : "0")
                .put("uid", id(message.uid));
        for (int i = 0; i < names.length; i++) {
            json.put(names[i], message.fields[i]);
        }
        return json.put("date", id(message.date));
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path == null) {
                path = "/";
            }
            if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", image(path));
                return;
            }
            if (path.startsWith("/download/")) {
                send(exchange, 200, APK_TYPE, apk(path));
                return;
            }
            Handler handler = routes.get(path.length() > 1 && path.endsWith("/")
                    ? path.substring(0, path.length() - 1) : path);
            if (handler == null) {
                sendJson(exchange, 404, new JSONObject().put("error", "接口不存在"));
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            try (InputStream body = exchange.getRequestBody()) {
                parseForm(new String(body.readAllBytes(), StandardCharsets.UTF_8), params);
            }
            JSONObject answer;
            Request request;
            synchronized (this) {
                Integer uid = sessions.get(sessionId(exchange.getRequestHeaders()));
                request = new Request(params, uid == null ? null : users.get(uid));
                try {
                    answer = handler.handle(request);
                } catch (ApiError e) {
                    answer = new JSONObject();
                    if (e.code != null) {
                        answer.put("error_code", e.code);
                    }
                    answer.put("error", e.getMessage());
                }
            }
            if (request.newSid != null) {
                exchange.getResponseHeaders().add("Set-Cookie",
                        "sid=" + request.newSid + "; Path=/");
            }
            sendJson(exchange, 200, answer);
        } catch (JSONException | RuntimeException e) {
            byte[] body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            send(exchange, 500, "text/plain; charset=utf-8", body);
        } finally {
            exchange.close();
        }
    }

    private static String sessionId(Headers headers) {
        for (String header : headers.getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";")) {
                String cookie = part.trim();
                if (cookie.startsWith("sid=")) {
                    return cookie.substring(4);
                }
            }
        }
        return null;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void sendJson(HttpExchange exchange, int status, JSONObject json)
            throws IOException {
        send(exchange, status, JSON_TYPE, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** A solid PNG whose colour comes from the path; the size follows the name's size token. */
    private static byte[] image(String path) throws IOException {
        int size = path.contains("_500_500") ? 500 : path.contains("_200_200") ? 200
                : path.contains("_50_50") ? 50 : 100;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(path.hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, size, size);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Deterministic bytes standing in for the update package named by the path. */
    private static byte[] apk(String path) {
        // The body is always 4096 bytes from a Random seeded with the path's hash, so each
        // download path gives the same bytes every time, but they do not form a package a device
        // could install.
        byte[] body = new byte[4096];
        new Random(path.hashCode()).nextBytes(body);
        body[0] = 'P';
        body[1] = 'K';
        body[2] = 3;
        body[3] = 4;
        return body;
    }
}
