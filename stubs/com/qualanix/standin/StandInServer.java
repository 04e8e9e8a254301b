// Stand-in for the game's GraphQL server and its content CDN, which can't be had here: one small
// HTTP server on 127.0.0.1 (port chosen at start). /graphql answers the app's Apollo operations
// from state kept in memory for the run; /cdn/ serves the sample files in stubs/cdn, and
// /facebook/<id>/picture the one profile picture there.
package com.qualanix.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class StandInServer {
    /** While true every request gets HTTP 500, as from a server that is down. */
    public static volatile boolean failing = false;
    /** An operation of this name gets a GraphQL error and no data, as when its resolver fails; null refuses none. */
    public static volatile String refusing = null;
    /** GetAppConfig's "today" in epoch seconds; null follows the clock. */
    public static volatile Long today = null;

    static final File CDN = new File("stubs/cdn");
    static final int PAGE_SIZE = 20;
    /** Words that no nickname may contain. */
    static final String[] BAD_WORDS = {"idiot", "stupid", "dumb"};
    private static HttpServer server;

    static final Map<String, User> users = new HashMap<>();
    static final Map<String, String> tokens = new HashMap<>();
    static final List<JSONObject> posts = new ArrayList<>();
    static final List<JSONObject> reports = new ArrayList<>();
    static final Map<String, Integer> views = new HashMap<>();
    static final Map<String, Long> statChanged = new HashMap<>();
    static long saveClock = 0;

    static final class User {
        String username;
        String nickName;
        String avatar;
        String blockedUsers;
        String lastSaveDate = "";
        int paintHints;
        int pixelHints;
        final Map<String, JSONObject> achievements = new LinkedHashMap<>();
        final Map<String, JSONObject> saves = new LinkedHashMap<>();
    }

    /**
     * Starts the server once per class loader, and at each call points the app at it through the
     * system properties that BuildConfig and the Remote Config stand-in read.
     */
    public static synchronized void start() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/graphql", exchange -> handle(exchange, true));
            server.createContext("/cdn/", exchange -> handle(exchange, false));
            server.createContext("/facebook/", exchange -> handle(exchange, false));
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stand-in server");
                thread.setDaemon(true);
                return thread;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        }
        System.setProperty("artbook.graphqlServer", url() + "graphql");
        System.setProperty("remoteconfig.cdn_root", url() + "cdn/");
        System.setProperty("artbook.facebookGraph", url() + "facebook/");
    }

    public static String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    static void handle(HttpExchange exchange, boolean graphql) throws IOException {
        try {
            if (failing) {
                send(exchange, 500, new byte[0]);
            } else if (graphql) {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject variables = request.optJSONObject("variables");
                JSONObject response;
                synchronized (StandInServer.class) {
                    // Only operationName picks the answer and the query text is never read, so
                    // every field of each object comes back whatever the query selects, while a
                    // GraphQL server returns just the selected fields. A request without
                    // operationName makes getString throw and gets HTTP 500, while GraphQL lets a
                    // document with a single operation leave the name out.
                    response = answer(request.getString("operationName"), variables == null ? new JSONObject() : variables,
                            users.get(tokens.get(exchange.getRequestHeaders().getFirst("Authorization"))));
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                send(exchange, 200, response.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                serveFile(exchange);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0]);
        }
    }

    static void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Any id gets the picture itself with status 200, while the Facebook Graph picture edge by
        // default answers with a 302 redirect to the image.
        File file = path.startsWith("/facebook/") && path.endsWith("/picture") ? new File(CDN, "facebook/picture.jpg")
                : new File(CDN, path.substring("/cdn/".length()));
        if (!file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        long modified = file.lastModified() / 1000 * 1000;
        exchange.getResponseHeaders().set("Last-Modified",
                DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(modified).atZone(ZoneOffset.UTC)));
        String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        // A malformed If-Modified-Since date makes the parse throw, and the request ends in HTTP
        // 500, while HTTP says a recipient must ignore that header when its value is not a valid
        // date.
        if (since != null && ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli() >= modified) {
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Builds {"data": {root: value}}; operations that need a signed-in user answer null and an error without one. */
    static JSONObject answer(String operation, JSONObject v, User user) throws JSONException {
        long now = System.currentTimeMillis();
        String root;
        Object value;
        boolean needsUser = true;
        if (operation.equals(refusing)) {
            // The answer has an errors entry and no data entry, which GraphQL gives for an error
            // raised before execution begins; a resolver that fails during execution still leaves
            // data present, with its field null.
            return new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("message", operation + " refused")));
        }
        switch (operation) {
            case "GetAppConfig": {
                needsUser = false;
                long seconds = today != null ? today : now / 1000;
                long start = LocalDate.of(2019, 1, 1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
                root = "getAppConfig";
                value = typed("AppConfig").put("day", (seconds - start) / 86400 + 1).put("today", String.valueOf(seconds));
                break;
            }
            case "SignInFacebook": {
                needsUser = false;
                String username = v.getString("username");
                boolean isNew = !users.containsKey(username);
                if (isNew) {
                    User created = new User();
                    created.username = username;
                    created.nickName = v.getString("nickName");
                    created.paintHints = v.getInt("paintHintCount");
                    created.pixelHints = v.getInt("pixelHintCount");
                    users.put(username, created);
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, username);
                root = "signInUserWithFacebook";
                value = typed("Token").put("token", token).put("isNewUser", isNew).put("user", userJson(users.get(username)));
                break;
            }
            case "GetCurrentUser":
                root = "getCurrentUser";
                value = user == null ? null : userJson(user);
                break;
            case "UpdatePaintHintsForCurrentUser":
                root = "updatePaintHintsForCurrentUser";
                if (user != null) {
                    user.paintHints = v.getInt("paintHintCount");
                }
                value = user == null ? null : userJson(user);
                break;
            case "UpdateBlockedUsersForCurrentUser":
                root = "updateBlockedUsersForCurrentUser";
                if (user != null) {
                    user.blockedUsers = v.getString("blockedUsers");
                }
                value = user == null ? null : userJson(user);
                break;
            case "UpdateAchievementsForCurrentUser":
                root = "updateAchievementsForCurrentUser";
                if (user != null) {
                    JSONArray list = v.getJSONArray("achievements");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject tuple = list.getJSONObject(i);
                        JSONObject achievement = tuple.getJSONObject("value");
                        user.achievements.put(tuple.getString("key"), typed("Achievement")
                                .put("claimedLevel", achievement.getInt("claimedLevel")).put("progress", achievement.getInt("progress")));
                    }
                }
                value = user == null ? null : userJson(user);
                break;
            case "UpdateProfileForCurrentUser": {
                root = "updateProfileForCurrentUser";
                String nickName = v.getString("nickName");
                boolean taken = false;
                for (User other : users.values()) {
                    taken |= other != user && nickName.equalsIgnoreCase(other.nickName);
                }
                boolean bad = false;
                for (String word : BAD_WORDS) {
                    bad |= nickName.toLowerCase().contains(word);
                }
                if (user != null && !taken && !bad) {
                    user.nickName = nickName;
                    user.avatar = text(v, "avatarId");
                }
                value = user == null ? null : typed("ProfileUpdateResult").put("isBadWord", bad).put("isValid", !taken && !bad);
                break;
            }
            case "SaveLevelsDataForCurrentUser": {
                root = "saveLevelsDataForCurrentUser";
                value = null;
                if (user != null) {
                    JSONArray list = v.getJSONArray("saveList");
                    String before = user.lastSaveDate;
                    saveClock = Math.max(saveClock + 1, now);
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject save = list.getJSONObject(i);
                        String saveDate = text(save, "saveDate");
                        user.saves.put(save.getString("sceneName"), typed("UserLevelSave")
                                .put("sceneName", save.getString("sceneName"))
                                .put("progressValue", save.getInt("progressValue"))
                                .put("progressData64", save.getString("progressData64"))
                                .put("progressThumbData64", nullable(text(save, "progressThumbData64")))
                                .put("saveDate", saveDate != null ? saveDate : String.valueOf(now))
                                .put("del", false));
                    }
                    user.lastSaveDate = String.valueOf(saveClock);
                    value = typed("SaveResult").put("saveCount", list.length())
                            .put("currentSaveDate", user.lastSaveDate).put("beforeSaveDate", before);
                }
                break;
            }
            case "GetSavedLevelsInfoForCurrentUser": {
                root = "getSavedLevelsInfoForCurrentUser";
                JSONArray list = new JSONArray();
                if (user != null) {
                    for (JSONObject save : user.saves.values()) {
                        list.put(typed("UserLevelSaveInfo").put("i", save.getString("sceneName")).put("p", save.getInt("progressValue")));
                    }
                }
                value = user == null ? null : list;
                break;
            }
            case "GetSavedLevelsForCurrentUser": {
                root = "getSavedLevelsForCurrentUser";
                value = null;
                if (user != null) {
                    List<JSONObject> selected = new ArrayList<>();
                    JSONArray include = v.optJSONArray("includeSaves");
                    for (int i = 0; include != null && i < include.length(); i++) {
                        JSONObject save = user.saves.get(include.getString(i));
                        if (save != null) {
                            selected.add(save);
                        }
                    }
                    if (include == null) {
                        selected.addAll(user.saves.values());
                    }
                    int page = v.getInt("page");
                    int from = Math.min(page * PAGE_SIZE, selected.size());
                    value = typed("UserLevelSavePageV2").put("page", page).put("pageSize", PAGE_SIZE)
                            .put("saveList", new JSONArray(selected.subList(from, Math.min(from + PAGE_SIZE, selected.size()))));
                }
                break;
            }
            case "AddMultiPost": {
                root = "addMultiPost";
                value = null;
                if (user != null) {
                    JSONArray list = v.getJSONArray("postList");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject post = list.getJSONObject(i);
                        String scene = post.getString("sceneName");
                        posts.add(typed("SceneComments").put("sceneName", scene).put("comment", post.getString("comment"))
                                .put("commentDate", String.valueOf(now)).put("grade", post.getInt("grade"))
                                .put("nickName", user.nickName == null ? "" : user.nickName)
                                .put("avatar", nullable(user.avatar)).put("username", user.username));
                        statChanged.put(scene, now);
                    }
                    value = typed("PostResult").put("postsCount", list.length());
                }
                break;
            }
            case "GetCommentsForScene": {
                needsUser = false;
                root = "getCommentsForScene";
                JSONArray list = new JSONArray();
                for (JSONObject post : posts) {
                    if (post.getString("sceneName").equals(v.getString("sceneName"))) {
                        list.put(post);
                    }
                }
                value = list;
                break;
            }
            case "AllStats":
            case "ChangedStats": {
                needsUser = false;
                root = operation.equals("AllStats") ? "allStats" : "changedStats";
                long since = operation.equals("AllStats") ? 0 : now - v.getInt("timeOffset") * 1000L;
                JSONArray list = new JSONArray();
                for (Map.Entry<String, Long> changed : statChanged.entrySet()) {
                    if (changed.getValue() >= since) {
                        list.put(stat(changed.getKey(), 0));
                    }
                }
                value = list;
                break;
            }
            case "IntervalStats": {
                needsUser = false;
                root = "intervalStats";
                Set<String> scenes = new LinkedHashSet<>();
                for (JSONObject post : posts) {
                    scenes.add(post.getString("sceneName"));
                }
                JSONArray list = new JSONArray();
                for (String scene : scenes) {
                    JSONObject stat = stat(scene, now - 7 * 86400_000L);
                    list.put(typed("SceneIntervalStat").put("scene", scene).put("likes", stat.getInt("likes")).put("comments", stat.getInt("comments")));
                }
                value = typed("IntervalStatistics").put("last7Days", list);
                break;
            }
            case "SendSceneView":
            case "SendSceneStart":
            case "SendSceneFinish":
            case "SendSceneRestart": {
                needsUser = false;
                String scene = v.getString("sceneId");
                root = operation.equals("SendSceneView") ? "openScene" : operation.equals("SendSceneStart") ? "startScene"
                        : operation.equals("SendSceneFinish") ? "finishScene" : "restartScene";
                if (root.equals("openScene")) {
                    views.merge(scene, 1, Integer::sum);
                    statChanged.put(scene, now);
                }
                value = typed("SceneStat").put("scene", scene);
                break;
            }
            case "ReportUserGeneratedContent":
                needsUser = false;
                reports.add(v);
                root = "reportUserGeneratedContent";
                value = true;
                break;
            default:
                return new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("message", "Unknown operation " + operation)));
        }
        JSONObject response = new JSONObject().put("data", new JSONObject().put(root, nullable(value)));
        if (needsUser && user == null) {
            // The error carries only a message, while GraphQL requires a path entry on an error
            // tied to a field of the result, as this one is to the null root field.
            response.put("errors", new JSONArray().put(new JSONObject().put("message", "Not signed in")));
        }
        return response;
    }

    static JSONObject typed(String typename) throws JSONException {
        return new JSONObject().put("__typename", typename);
    }

    static Object nullable(Object value) {
        return value == null ? JSONObject.NULL : value;
    }

    static String text(JSONObject object, String key) throws JSONException {
        return object.isNull(key) ? null : object.getString(key);
    }

    /** Counts the scene's likes, dislikes and comments among posts made since the given time. */
    static JSONObject stat(String scene, long since) throws JSONException {
        int likes = 0;
        int dislikes = 0;
        int comments = 0;
        for (JSONObject post : posts) {
            if (post.getString("sceneName").equals(scene) && Long.parseLong(post.getString("commentDate")) >= since) {
                likes += post.getInt("grade") > 0 ? 1 : 0;
                dislikes += post.getInt("grade") < 0 ? 1 : 0;
                comments += post.getString("comment").isEmpty() ? 0 : 1;
            }
        }
        return typed("SceneStat").put("scene", scene).put("likes", likes).put("dislikes", dislikes)
                .put("views", views.getOrDefault(scene, 0)).put("comments", comments);
    }

    static JSONObject userJson(User user) throws JSONException {
        Set<String> liked = new LinkedHashSet<>();
        for (JSONObject post : posts) {
            if (post.getString("username").equals(user.username) && post.getInt("grade") > 0) {
                liked.add(post.getString("sceneName"));
            }
        }
        JSONArray likes = new JSONArray();
        for (String scene : liked) {
            likes.put(typed("UserPost").put("sceneName", scene));
        }
        JSONArray achievements = new JSONArray();
        for (Map.Entry<String, JSONObject> achievement : user.achievements.entrySet()) {
            achievements.put(typed("AchievementMapTuple").put("key", achievement.getKey()).put("value", achievement.getValue()));
        }
        return typed("User").put("username", user.username).put("nickName", nullable(user.nickName)).put("likes", likes)
                .put("paintHints", user.paintHints).put("pixelHints", user.pixelHints).put("lastSaveDate", user.lastSaveDate)
                .put("userType", "facebook").put("avatar", nullable(user.avatar)).put("achievements", achievements)
                .put("blockedUsers", nullable(user.blockedUsers));
    }
}
