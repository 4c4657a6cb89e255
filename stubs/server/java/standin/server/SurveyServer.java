// Stand-in for the survey service, the app's backend at BASE_URL + BASE_API_PATH (ServiceApiCall). It answers every
// endpoint the app calls, in the service's envelope {"Response":{"Success":..,"Data":..}}, from a store of plain JSON
// files (seed in stubs/server/data); what the app changes (accounts, sessions, answers, media, devices, contact
// messages) goes to <store>/state/, which is emptied at each start. JDK HttpServer plus Gson, on 127.0.0.1.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class SurveyServer {

    public static final int DEFAULT_PORT = 18080;
    private static final String API = "/api";
    private static final String SEP = "|@*";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer server;
    private static SurveyServer instance;

    private final Path store, state;
    private final JsonObject settings;
    private final JsonArray accounts, answers;
    private final JsonObject devices = new JsonObject(), fcm = new JsonObject(), deviceUser = new JsonObject();
    private final JsonArray media = new JsonArray();
    private final Map<String, JsonObject> pending = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private int contactCount, mediaCount;

    private static final class Session {
        String user, token, refresh;
        long expires, refreshExpires;
    }

    /** A failure the handler turns into a reply: HTTP 401, or an envelope with Success false. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code, status;

        Fail(String message, int code) {
            this(message, code, 200);
        }

        Fail(String message, int code, int status) {
            super(message);
            this.code = code;
            this.status = status;
        }
    }

    /** Error codes of the app's constants.ErrorCode, and the stand-in's own for the other failures. */
    static final int SURVEY_DELETED = 382, SURVEY_INACTIVE = 388, NOT_ALLOWED = 394, ACCOUNT_EXPIRED = 395,
            SURVEY_CLOSED = 396, INVALID = 1001, NAME_TAKEN = 1002, WRONG_CODE = 1003, WRONG_LOGIN = 1004,
            NOT_FOUND = 1005, SESSION_ENDED = 1006;

    private enum DataType { OBJECT, STRING, LIST }

    private SurveyServer(Path storeDir) throws IOException {
        store = storeDir.toAbsolutePath().normalize();
        state = store.resolve("state");
        deleteTree(state);
        Files.createDirectories(state);
        settings = read("settings.json").getAsJsonObject();
        accounts = read("accounts.json").getAsJsonArray();
        answers = read("answers.json").getAsJsonArray();
        save("accounts.json", accounts);
        save("answers.json", answers);
    }

    public static synchronized void start(int port, Path storeDir) throws IOException {
        stop();
        instance = new SurveyServer(storeDir);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", instance::handle);
        server.start();
        log("listening on http://127.0.0.1:" + server.getAddress().getPort() + API + ", store " + instance.store);
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        instance = null;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/data"));
    }

    private static void log(String text) {
        System.out.println("[survey-service] " + text);
    }

    // ------------------------------------------------------------------ transport

    private static final class Request {
        HttpExchange ex;
        String path, base;
        Map<String, String> params = new LinkedHashMap<>();
        byte[] body;
        Map<String, Part> parts = new LinkedHashMap<>();

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        JsonObject json() {
            JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (!element.isJsonObject()) throw new Fail("A JSON object is expected.", INVALID);
            return element.getAsJsonObject();
        }
    }

    private static final class Part {
        String fileName, contentType;
        byte[] data;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Request req = new Request();
        req.ex = ex;
        req.path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        req.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        log(ex.getRequestMethod() + " " + ex.getRequestURI());
        if (req.path.startsWith("/files/")) {
            serveFile(ex, req.path.substring("/files/".length()));
            return;
        }
        String name = req.path.startsWith(API) ? req.path.substring(API.length()) : "";
        DataType dataType = dataType(name);
        try {
            try (InputStream in = ex.getRequestBody()) {
                req.body = in.readAllBytes();
            }
            parseForm(req.params, ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.toLowerCase().startsWith("application/x-www-form-urlencoded"))
                parseForm(req.params, new String(req.body, StandardCharsets.UTF_8));
            else if (type.toLowerCase().startsWith("multipart/form-data"))
                parseMultipart(req, type);
            JsonElement data = route(name, req);
            if (data == null) throw new Fail("No such service: " + req.path, NOT_FOUND, 404);
            reply(ex, 200, envelope(true, data));
        } catch (Fail f) {
            if (f.status == 401) log("401 " + f.getMessage());
            reply(ex, f.status, failure(f.getMessage(), f.code, dataType));
        } catch (Exception e) {
            reply(ex, 200, failure("The request could not be handled: " + e, INVALID, dataType));
        }
    }

    private static JsonObject envelope(boolean success, JsonElement data) {
        JsonObject res = new JsonObject();
        res.addProperty("Success", success);
        res.add("Data", data);
        JsonObject root = new JsonObject();
        root.add("Response", res);
        return root;
    }

    /** Data {"Error","ErrorCode"}; an endpoint the app parses as String or List gets the text or null as Data. */
    private static JsonObject failure(String message, int code, DataType type) {
        JsonObject error = new JsonObject();
        error.addProperty("Error", message);
        error.addProperty("ErrorCode", code);
        if (type == DataType.OBJECT) return envelope(false, error);
        JsonObject root = envelope(false, type == DataType.STRING ? new JsonPrimitive(message) : JsonNull.INSTANCE);
        root.getAsJsonObject("Response").add("Error", error.get("Error"));
        root.getAsJsonObject("Response").add("ErrorCode", error.get("ErrorCode"));
        return root;
    }

    private static DataType dataType(String name) {
        switch (name) {
            case "/Answer/PostData": case "/Device/UpdateDeviceInfo": case "/Survey/SetSurveyLanguage":
            case "/Account/DeleteRequest": case "/Survey/GetUtcTime":
                return DataType.STRING;
            case "/Survey/MasterForms": case "/Survey/Questions": case "/Survey/SkipConfig": case "/Survey/CascadeOptions":
            case "/Survey/PageBranchingConditions": case "/Survey/AnswerFiltering": case "/Survey/FieldOptionMediaGroup":
            case "/Survey/Score":
                return DataType.LIST;
            default:
                return DataType.OBJECT;
        }
    }

    private static void reply(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveFile(HttpExchange ex, String rel) throws IOException {
        Path root = rel.startsWith("uploads/") ? state : store.resolve("files");
        Path file = root.resolve(rel).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file);
        if (file.toString().endsWith(".csv")) type = "text/csv; charset=utf-8";
        send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
    }

    private static void parseForm(Map<String, String> into, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(Request req, String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) return;
        byte[] delim = ("--" + m.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1), body = req.body;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int end = next - 2 >= headerEnd + 4 ? next - 2 : headerEnd + 4;
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, end);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    Part part = new Part();
                    part.fileName = file.group(1);
                    Matcher type = Pattern.compile("(?i)Content-Type:\\s*([^\\r\\n]+)").matcher(headers);
                    part.contentType = type.find() ? type.group(1).trim() : null;
                    part.data = data;
                    req.parts.put(name.group(1), part);
                } else {
                    req.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ routing

    private JsonElement route(String name, Request req) throws IOException {
        if (name.startsWith("/Account/GetCategories/")) return categories(name.substring(23));
        if (name.startsWith("/Locale/GetDeviceLocale/")) return locales(name.substring(24));
        if (name.startsWith("/Account/RefreshToken/")) return refresh(name.substring(22));
        if (name.startsWith("/Device/RegisterFcmToken/")) return registerFcm(req, name.substring(25));
        switch (name) {
            case "/Account/Login": return login(req);
            case "/Account/CreateAccountValidate": return createAccountValidate(req);
            case "/Account/CreateAccount": return createAccount(req);
            case "/Account/Logout": return logout(req);
            case "/Account/GetAccountDetails": return loginRes(account(req), session(req), req.base);
            case "/Account/DeleteRequest": return deleteRequest(req);
            case "/Locale/SupportedLocale": return locales("");
            case "/Survey/GetUtcTime": return new JsonPrimitive(Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
            case "/App/VersionCheck": return versionCheck(req);
            case "/Survey/MasterForms": return masters(req, project(req));
            case "/Survey/Questions": return questions(req, project(req));
            case "/Survey/SkipConfig": return projectList(req, "skip.json", null);
            case "/Survey/PageBranchingConditions": return projectList(req, "branching.json", null);
            case "/Survey/AnswerFiltering": return projectList(req, "answer-filtering.json", null);
            case "/Survey/CascadeOptions": return projectList(req, "cascade.json", "CSVFilePath");
            case "/Survey/FieldOptionMediaGroup": return projectList(req, "media-groups.json", "Url");
            case "/Survey/Score": return projectList(req, "scores.json", null);
            case "/Survey/Filters": return filters(req);
            case "/Survey/SetSurveyLanguage": return setSurveyLanguage(req);
            case "/Survey/ValidateDataLimit": return validateDataLimit(req);
            case "/Answer/PostData": return postData(req);
            case "/Answer/DataLookupV2": return dataLookup(req);
            case "/UploadMedia": return uploadMedia(req);
            case "/Device/UpdateDeviceInfo": return updateDeviceInfo(req);
            case "/Support/ContactUs": return contactUs(req);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ accounts and sessions

    private JsonObject findAccount(String userName) {
        for (JsonElement a : accounts)
            if (str(a.getAsJsonObject(), "UserName").equalsIgnoreCase(userName.trim())) return a.getAsJsonObject();
        return null;
    }

    private Session session(Request req) {
        String token = req.ex.getRequestHeaders().getFirst("token");
        Session s = token == null ? null : sessions.get(token);
        if (s == null) throw new Fail("Unknown token.", SESSION_ENDED, 401);
        if (System.currentTimeMillis() > s.expires) throw new Fail("The token has expired.", SESSION_ENDED, 401);
        return s;
    }

    private JsonObject account(Request req) {
        return findAccount(session(req).user);
    }

    private Session newSession(String user) {
        Session s = new Session();
        s.user = user;
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.refresh = UUID.randomUUID().toString().replace("-", "");
        long now = System.currentTimeMillis();
        s.expires = now + 1000L * settings.get("TokenLifetimeSeconds").getAsLong();
        s.refreshExpires = now + 1000L * settings.get("RefreshTokenLifetimeSeconds").getAsLong();
        sessions.put(s.token, s);
        return s;
    }

    /** The account's EndDate (yyyy-MM-dd...) lies before today. */
    private static boolean expired(JsonObject account) {
        String end = str(account, "EndDate");
        return !end.isEmpty() && LocalDate.now().isAfter(LocalDate.parse(end.substring(0, 10)));
    }

    private static String md5Base64(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.ISO_8859_1));
            return Base64.getEncoder().encodeToString(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonElement login(Request req) throws IOException {
        JsonObject account = findAccount(req.param("UserName"));
        if (account == null || !str(account, "PasswordHash").equals(req.param("Password")))
            throw new Fail("The user name or password is not correct.", WRONG_LOGIN);
        if (expired(account)) throw new Fail("The account expired on " + str(account, "EndDate").substring(0, 10) + ".", ACCOUNT_EXPIRED);
        if (!req.param("DeviceId").isEmpty()) deviceUser.addProperty(req.param("DeviceId"), str(account, "UserName"));
        return loginRes(account, newSession(str(account, "UserName")), req.base);
    }

    private JsonObject loginRes(JsonObject account, Session session, String base) throws IOException {
        JsonObject res = new JsonObject();
        for (String key : new String[]{"UserName", "UserId", "AccountId", "IsDemo", "IsOwner", "IsDeleteAccountRequested",
                "IsSendDataFileEnable", "StartDate", "EndDate", "CamCardLicenseKey", "EnableLocation", "UserDisplayName",
                "EnableEditableSurveyForm", "EnableOfflineDataExport", "EnableAnalytics", "FontZoomLevel"})
            if (account.has(key)) res.add(key, account.get(key));
        if (!res.has("EnableLocation")) res.addProperty("EnableLocation", false);
        res.addProperty("SystemDate", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
        JsonObject links = settings.getAsJsonObject("Links");
        for (String key : links.keySet()) res.addProperty(key, url(base, links.get(key).getAsString()));
        JsonArray projects = new JsonArray(), languages = new JsonArray();
        boolean hasFilter = false;
        for (JsonElement id : account.getAsJsonArray("Projects")) {
            JsonObject p = projectJson(id.getAsInt());
            JsonObject project = new JsonObject();
            for (String key : new String[]{"ProjectId", "LanguageId", "ProjectName"}) project.add(key, p.get(key));
            projects.add(project);
            languages.addAll(p.getAsJsonArray("SurveyLanguages"));
            hasFilter |= p.has("FilterValue") && p.getAsJsonArray("FilterValue").size() > 0;
        }
        res.add("Projects", projects);
        res.addProperty("HasFilter", hasFilter);
        res.add("AccountSurveyLanguages", languages);
        String chosen = str(account, "SurveyMultilingualLanguage");
        res.addProperty("SurveyMultilingualLanguage", !chosen.isEmpty() ? chosen
                : languages.size() > 0 ? str(languages.get(0).getAsJsonObject(), "Value") : "");
        res.addProperty("Token", session.token);
        res.addProperty("RefreshToken", session.refresh);
        return res;
    }

    private JsonElement createAccountValidate(Request req) {
        String user = req.param("UserName"), email = req.param("Email");
        if (user.isEmpty() || req.param("Password").isEmpty()) throw new Fail("Please enter a user name and a password.", INVALID);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("The e-mail address is not valid.", INVALID);
        if (findAccount(user) != null) throw new Fail("The user name " + user + " is taken.", NAME_TAKEN);
        JsonObject entry = new JsonObject();
        for (String key : new String[]{"UserName", "Password", "Email", "Name", "Company", "Phone", "Category"})
            entry.addProperty(key, req.param(key));
        String otp = String.format("%06d", RANDOM.nextInt(1_000_000));
        entry.addProperty("otp", otp);
        pending.put(user.toLowerCase(), entry);
        log("one-time code for new account '" + user + "' (" + email + "): " + otp);
        return new JsonPrimitive("A one-time code was sent to " + email + ".");
    }

    private JsonElement createAccount(Request req) throws IOException {
        String user = req.param("UserName");
        JsonObject entry = pending.get(user.toLowerCase());
        if (entry == null) throw new Fail("No registration is waiting for " + user + ".", WRONG_CODE);
        if (!str(entry, "otp").equals(req.param("otp"))) throw new Fail("The one-time code is not correct.", WRONG_CODE);
        if (findAccount(user) != null) throw new Fail("The user name " + user + " is taken.", NAME_TAKEN);
        JsonObject account = settings.getAsJsonObject("NewAccount").deepCopy();
        int id = 0;
        for (JsonElement a : accounts) id = Math.max(id, a.getAsJsonObject().get("UserId").getAsInt());
        account.addProperty("UserId", id + 1);
        account.addProperty("AccountId", id + 1);
        account.addProperty("UserName", str(entry, "UserName"));
        account.addProperty("PasswordHash", md5Base64(str(entry, "Password")));
        for (String key : new String[]{"Email", "Name", "Company", "Phone", "Category"}) account.add(key, entry.get(key));
        account.addProperty("UserDisplayName", str(entry, "Name").isEmpty() ? str(entry, "UserName") : str(entry, "Name"));
        LocalDate today = LocalDate.now();
        account.addProperty("StartDate", today + "T00:00:00");
        account.addProperty("EndDate", today + "T23:59:59");
        for (Map.Entry<String, JsonElement> lang : settings.getAsJsonObject("Categories").entrySet())
            for (JsonElement c : lang.getValue().getAsJsonArray())
                if (str(c.getAsJsonObject(), "Name").equals(str(entry, "Category"))) {
                    JsonArray projects = new JsonArray();
                    projects.add(c.getAsJsonObject().get("ProjectId"));
                    account.add("Projects", projects);
                }
        accounts.add(account);
        pending.remove(user.toLowerCase());
        save("accounts.json", accounts);
        return new JsonPrimitive("The account " + user + " was created.");
    }

    private JsonArray categoryList(String lang) {
        JsonObject all = settings.getAsJsonObject("Categories");
        return all.has(lang) ? all.getAsJsonArray(lang) : all.getAsJsonArray(settings.get("DefaultLanguage").getAsString());
    }

    private JsonElement categories(String lang) {
        JsonArray names = new JsonArray();
        for (JsonElement c : categoryList(lang)) names.add(c.getAsJsonObject().get("Name"));
        return names;
    }

    private JsonElement refresh(String refreshToken) {
        Session old = null;
        for (Session s : sessions.values()) if (s.refresh.equals(refreshToken)) old = s;
        if (old == null || System.currentTimeMillis() > old.refreshExpires)
            throw new Fail("The session has ended; please log in again.", SESSION_ENDED);
        sessions.remove(old.token);
        Session s = newSession(old.user);
        JsonObject res = new JsonObject();
        res.addProperty("Token", s.token);
        res.addProperty("RefreshToken", s.refresh);
        return res;
    }

    private JsonElement logout(Request req) {
        String token = req.ex.getRequestHeaders().getFirst("token");
        Session s = token == null ? null : sessions.remove(token);
        if (s == null) throw new Fail("Unknown token.", SESSION_ENDED, 401);
        return new JsonPrimitive(s.user + " logged out.");
    }

    private JsonElement deleteRequest(Request req) throws IOException {
        JsonObject account = account(req), body = req.json();
        if (body.has("UserId") && body.get("UserId").getAsInt() != account.get("UserId").getAsInt())
            throw new Fail("The user id does not belong to this account.", NOT_ALLOWED);
        boolean delete = !body.has("IsDeleteRequest") || body.get("IsDeleteRequest").getAsBoolean();
        account.addProperty("IsDeleteAccountRequested", delete);
        account.addProperty("DeleteReason", delete ? str(body, "Reason") : "");
        save("accounts.json", accounts);
        JsonObject res = new JsonObject();
        res.addProperty("Message", delete ? "The request to delete the account was recorded." : "The account is active again.");
        return res;
    }

    private JsonElement setSurveyLanguage(Request req) throws IOException {
        JsonObject account = account(req);
        JsonElement body = JsonParser.parseString(new String(req.body, StandardCharsets.UTF_8));
        if (body.isJsonObject())
            body = body.getAsJsonObject().has("LanguageId") ? body.getAsJsonObject().get("LanguageId")
                    : body.getAsJsonObject().get("SurveyMultilingualLanguage");
        String value = body == null || body.isJsonNull() ? "" : body.getAsString().trim();
        for (JsonElement id : account.getAsJsonArray("Projects"))
            for (JsonElement l : projectJson(id.getAsInt()).getAsJsonArray("SurveyLanguages"))
                if (str(l.getAsJsonObject(), "Value").equals(value) || str(l.getAsJsonObject(), "Text").equalsIgnoreCase(value)) {
                    value = str(l.getAsJsonObject(), "Value");
                    account.addProperty("SurveyMultilingualLanguage", value);
                    save("accounts.json", accounts);
                    return new JsonPrimitive("The survey language is " + str(l.getAsJsonObject(), "Text") + ".");
                }
        throw new Fail("The account has no survey language " + value + ".", INVALID);
    }

    // ------------------------------------------------------------------ locales, version, devices

    private JsonElement locales(String lang) throws IOException {
        JsonArray languages = new JsonArray(), keyLocales = new JsonArray();
        List<Path> files;
        try (Stream<Path> list = Files.list(store.resolve("locales"))) {
            files = new ArrayList<>(list.filter(p -> p.toString().endsWith(".json")).sorted().toList());
        }
        String wanted = lang.isEmpty() ? settings.get("DefaultLocale").getAsString().split("_")[0] : lang;
        files.sort(Comparator.comparing(p -> p.getFileName().toString().split("_")[0].equalsIgnoreCase(wanted) ? 0 : 1));
        for (Path file : files) {
            JsonObject locale = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            JsonObject language = new JsonObject(), keyLocale = new JsonObject();
            for (String key : new String[]{"Name", "Locale", "Direction", "Name_Locale"}) language.add(key, locale.get(key));
            keyLocale.add("Locale", locale.get("Locale"));
            keyLocale.add("Labels", locale.get("Labels"));
            languages.add(language);
            keyLocales.add(keyLocale);
        }
        JsonObject res = new JsonObject();
        res.add("Languages", languages);
        res.add("KeyLocales", keyLocales);
        return res;
    }

    private JsonElement versionCheck(Request req) {
        session(req);
        int code;
        try {
            code = Integer.parseInt(req.param("AppVersionCode"));
        } catch (NumberFormatException e) {
            code = -1;
        }
        boolean update = code > 0 && code < settings.get("LatestAppVersionCode").getAsInt();
        JsonObject res = new JsonObject();
        res.addProperty("IsUpdateAvailable", update);
        res.addProperty("IsMandatory", update && code < settings.get("MandatoryBelowVersionCode").getAsInt());
        res.add("AppVersion", settings.get("LatestAppVersion"));
        return res;
    }

    private JsonElement registerFcm(Request req, String pathToken) throws IOException {
        JsonObject account = account(req);
        String token = pathToken.isEmpty() || pathToken.equals("null") ? req.param("Token") : pathToken;
        if (token.isEmpty() || token.equals("null")) throw new Fail("No FCM token was sent.", INVALID);
        JsonObject entry = new JsonObject();
        entry.addProperty("Token", token);
        entry.addProperty("DeviceId", req.param("DeviceId"));
        entry.addProperty("RegisteredOn", Instant.now().toString());
        perAccount(fcm, account).add(req.param("DeviceId").isEmpty() ? token : req.param("DeviceId"), entry);
        save("fcm.json", fcm);
        return new JsonPrimitive("The push token is registered.");
    }

    private JsonElement updateDeviceInfo(Request req) throws IOException {
        JsonObject account = account(req);
        if (!req.param("UserName").isEmpty() && !req.param("UserName").equalsIgnoreCase(str(account, "UserName")))
            throw new Fail("The user name does not belong to this session.", NOT_ALLOWED);
        JsonObject entry = new JsonObject();
        req.params.forEach(entry::addProperty);
        entry.addProperty("UpdatedOn", Instant.now().toString());
        perAccount(devices, account).add(req.param("DeviceId"), entry);
        save("devices.json", devices);
        return new JsonPrimitive("The device information is updated.");
    }

    private static JsonObject perAccount(JsonObject map, JsonObject account) {
        String user = str(account, "UserName");
        if (!map.has(user)) map.add(user, new JsonObject());
        return map.getAsJsonObject(user);
    }

    private JsonElement contactUs(Request req) throws IOException {
        String token = req.ex.getRequestHeaders().getFirst("token");
        String user = token != null && sessions.containsKey(token) ? sessions.get(token).user
                : deviceUser.has(req.param("DeviceId")) ? deviceUser.get(req.param("DeviceId")).getAsString() : null;
        JsonObject account = user == null ? null : findAccount(user);
        if (account == null) throw new Fail("No account has logged in from this device.", NOT_FOUND);
        if (req.param("Subject").isEmpty() || req.param("Message").isEmpty())
            throw new Fail("Please enter a subject and a message.", INVALID);
        int n = ++contactCount;
        Path dir = Files.createDirectories(state.resolve("contact").resolve(str(account, "UserName")));
        JsonObject entry = new JsonObject();
        req.params.forEach(entry::addProperty);
        entry.addProperty("ReceivedOn", Instant.now().toString());
        Part file = req.parts.get("file");
        if (file != null) {
            Files.write(dir.resolve(n + "-" + safeName(file.fileName)), file.data);
            entry.addProperty("File", n + "-" + safeName(file.fileName));
            entry.addProperty("FileSize", file.data.length);
        }
        Files.writeString(dir.resolve(n + ".json"), GSON.toJson(entry));
        return new JsonPrimitive("Thank you, " + str(account, "UserDisplayName") + ". Your message \"" + req.param("Subject")
                + "\" was received as request #" + n + (file != null ? ", with your data file (" + file.data.length + " bytes)." : "."));
    }

    // ------------------------------------------------------------------ survey configuration

    private JsonObject projectJson(int id) throws IOException {
        return read("projects/" + id + "/project.json").getAsJsonObject();
    }

    /** The account's project: the ProjectId (or ProjectLanguageId, which carries it) asked for, else its first. */
    private int project(Request req) {
        JsonArray mine = account(req).getAsJsonArray("Projects");
        String asked = !req.param("ProjectId").isEmpty() ? req.param("ProjectId") : req.param("ProjectLanguageId");
        if (asked.isEmpty()) {
            if (mine.size() == 0) throw new Fail("The account has no project.", NOT_FOUND);
            return mine.get(0).getAsInt();
        }
        for (JsonElement id : mine) if (id.getAsString().equals(asked)) return id.getAsInt();
        throw new Fail("Project " + asked + " is not one of this account's projects.", NOT_ALLOWED);
    }

    private JsonArray surveys(int project) throws IOException {
        return read("projects/" + project + "/surveys.json").getAsJsonArray();
    }

    private static boolean active(JsonObject survey) {
        return !survey.has("IsActive") || survey.get("IsActive").getAsBoolean();
    }

    private JsonArray masters(Request req, int project) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement e : surveys(project)) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            if (!active(m)) continue;
            m.remove("IsActive");
            m.remove("IsClosed");
            for (String key : new String[]{"HeaderImage", "WelcomeImage", "ThankYouImage"}) resolve(m, key, req.base);
            for (String theme : new String[]{"Type1Theme", "Type2Theme"})
                if (m.has(theme) && m.get(theme).isJsonObject()) resolve(m.getAsJsonObject(theme), "FormBackgroundImage", req.base);
            out.add(m);
        }
        return out;
    }

    private Set<Integer> formIds(JsonArray masters) {
        Set<Integer> ids = new HashSet<>();
        for (JsonElement m : masters)
            for (JsonElement f : m.getAsJsonObject().getAsJsonArray("SurveyForms")) ids.add(f.getAsJsonObject().get("FormId").getAsInt());
        return ids;
    }

    /** The questions of the active surveys' forms, each completed from question-defaults.json. */
    private JsonArray questions(Request req, int project) throws IOException {
        Set<Integer> forms = formIds(masters(req, project));
        JsonObject defaults = read("question-defaults.json").getAsJsonObject();
        JsonArray out = new JsonArray();
        for (JsonElement e : read("projects/" + project + "/questions.json").getAsJsonArray()) {
            JsonObject q = defaults.deepCopy();
            e.getAsJsonObject().entrySet().forEach(en -> q.add(en.getKey(), en.getValue()));
            if (!forms.contains(q.get("FormId").getAsInt())) continue;
            if (str(q, "VariableName").isEmpty()) q.addProperty("VariableName", "Q" + q.get("Id").getAsInt());
            resolve(q, "QuestionMediaUrl", req.base);
            out.add(q);
        }
        return out;
    }

    /** A rule file of the project, kept to the active forms and their questions, with urlKey made absolute. */
    private JsonArray projectList(Request req, String file, String urlKey) throws IOException {
        int project = project(req);
        JsonArray questions = questions(req, project);
        Set<Integer> forms = new HashSet<>(), ids = new HashSet<>();
        for (JsonElement q : questions) {
            forms.add(q.getAsJsonObject().get("FormId").getAsInt());
            ids.add(q.getAsJsonObject().get("Id").getAsInt());
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : read("projects/" + project + "/" + file).getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            if (item.has("FormId") && !forms.contains(item.get("FormId").getAsInt())) continue;
            if (item.has("QuestionId") && !ids.contains(item.get("QuestionId").getAsInt())) continue;
            if (urlKey != null) resolve(item, urlKey, req.base);
            out.add(item);
        }
        return out;
    }

    private JsonElement filters(Request req) throws IOException {
        JsonObject p = projectJson(project(req)), res = new JsonObject();
        res.add("FilterLabel", p.has("FilterLabel") ? p.get("FilterLabel") : new JsonArray());
        res.add("FilterValue", p.has("FilterValue") ? p.get("FilterValue") : new JsonArray());
        return res;
    }

    // ------------------------------------------------------------------ collected data

    /** The survey, checked against the account: 382 unknown, 394 another project's, 388 inactive, 396 closed. */
    private JsonObject surveyOf(JsonObject account, int surveyId, boolean forUpload) throws IOException {
        JsonObject found = null;
        boolean mine = false;
        try (Stream<Path> dirs = Files.list(store.resolve("projects"))) {
            for (Path dir : dirs.toList()) {
                int project = Integer.parseInt(dir.getFileName().toString());
                for (JsonElement s : surveys(project))
                    if (s.getAsJsonObject().get("Id").getAsInt() == surveyId) {
                        found = s.getAsJsonObject();
                        for (JsonElement id : account.getAsJsonArray("Projects")) mine |= id.getAsInt() == project;
                    }
            }
        }
        if (found == null) throw new Fail("Survey " + surveyId + " does not exist.", SURVEY_DELETED);
        if (!mine) throw new Fail("User " + str(account, "UserName") + " may not use survey " + surveyId + ".", NOT_ALLOWED);
        if (!active(found)) throw new Fail("Survey " + surveyId + " is not active.", SURVEY_INACTIVE);
        if (forUpload && found.has("IsClosed") && found.get("IsClosed").getAsBoolean())
            throw new Fail("Survey " + surveyId + " is closed.", SURVEY_CLOSED);
        return found;
    }

    private JsonObject uploader(Request req, String userId) {
        JsonObject account = account(req);
        if (expired(account)) throw new Fail("The account has expired.", ACCOUNT_EXPIRED);
        if (!userId.isEmpty() && !userId.equals(str(account, "UserId")))
            throw new Fail("User " + userId + " is not the user of this session.", NOT_ALLOWED);
        return account;
    }

    private JsonElement uploadMedia(Request req) throws IOException {
        JsonObject account = uploader(req, req.param("userId"));
        int surveyId = Integer.parseInt(req.param("surveyId"));
        surveyOf(account, surveyId, true);
        Part file = req.parts.get("file");
        if (file == null || file.data.length == 0) throw new Fail("No file was sent.", INVALID);
        String name = ++mediaCount + "-" + safeName(file.fileName);
        Path dir = Files.createDirectories(state.resolve("uploads").resolve(String.valueOf(surveyId)));
        Files.write(dir.resolve(name), file.data);
        String ref = req.base + "/files/uploads/" + surveyId + "/" + name;
        JsonObject entry = new JsonObject();
        entry.addProperty("Url", ref);
        entry.addProperty("UserName", str(account, "UserName"));
        entry.addProperty("ContentType", file.contentType);
        entry.addProperty("Size", file.data.length);
        req.params.forEach(entry::addProperty);
        media.add(entry);
        save("media.json", media);
        return new JsonPrimitive(ref);
    }

    /** Stores one record per SurveyGUID and FormGUID; sending the same record again replaces it. */
    private JsonElement postData(Request req) throws IOException {
        JsonObject body = req.json();
        JsonObject account = uploader(req, str(body, "UserId"));
        int surveyId = body.get("SurveyId").getAsInt();
        surveyOf(account, surveyId, true);
        String guid = str(body, "SurveyGUID");
        if (guid.isEmpty()) throw new Fail("SurveyGUID is missing.", INVALID);
        Map<String, JsonObject> records = new LinkedHashMap<>();
        for (JsonElement e : body.getAsJsonArray("SurveyAnswerRawApiModels")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject record = records.computeIfAbsent(str(a, "FormGUID"), formGuid -> {
                JsonObject r = new JsonObject();
                r.addProperty("SurveyId", surveyId);
                r.addProperty("SurveyGUID", guid);
                r.addProperty("FormGUID", formGuid);
                r.add("FormId", a.get("FormId"));
                r.add("FormNo", a.get("FormNo"));
                r.addProperty("UserName", str(account, "UserName"));
                for (String key : new String[]{"ProjectLanguageId", "FilterColumnId", "LocaleId", "SurveyStartedOn",
                        "SurveyEndedOn", "latitude", "longitude", "deviceId"})
                    if (body.has(key)) r.add(key, body.get(key));
                r.addProperty("ReceivedOn", Instant.now().toString());
                r.add("Answers", new JsonObject());
                return r;
            });
            record.getAsJsonObject("Answers").addProperty(str(a, "QuestionId"), str(a, "Answer"));
        }
        for (JsonObject record : records.values()) {
            for (int i = answers.size() - 1; i >= 0; i--) {
                JsonObject old = answers.get(i).getAsJsonObject();
                if (str(old, "SurveyGUID").equals(guid) && str(old, "FormGUID").equals(str(record, "FormGUID"))) answers.remove(i);
            }
            answers.add(record);
        }
        save("answers.json", answers);
        return new JsonPrimitive("Stored " + records.size() + " form(s) of survey " + surveyId + ".");
    }

    private static String answer(JsonObject record, Object questionId) {
        return str(record.getAsJsonObject("Answers"), String.valueOf(questionId)).trim();
    }

    /** Stored records of the survey whose answer to LookupFor (and to each answered additional question) matches. */
    private JsonElement dataLookup(Request req) throws IOException {
        JsonObject account = account(req), body = req.json();
        int surveyId = Integer.parseInt(str(body, "SurveyId"));
        JsonObject survey = surveyOf(account, surveyId, false);
        String lookupFor = str(body, "LookupFor"), value = str(body, "LookupForValue").trim();
        JsonObject question = null;
        for (JsonElement id : account.getAsJsonArray("Projects"))
            for (JsonElement q : questions(req, id.getAsInt()))
                if (str(q.getAsJsonObject(), "Id").equals(lookupFor)) question = q.getAsJsonObject();
        if (question == null || !question.get("DataLookup").getAsBoolean())
            throw new Fail("Question " + lookupFor + " has no data lookup.", NOT_FOUND);
        List<String> fill = split(str(question, "DataLookupResponseFillAnswerQuestions"));
        Map<String, String> extra = new LinkedHashMap<>();
        if (body.has("AdditionalQuestions") && body.get("AdditionalQuestions").isJsonArray())
            for (JsonElement e : body.getAsJsonArray("AdditionalQuestions"))
                if (!str(e.getAsJsonObject(), "Answer").trim().isEmpty())
                    extra.put(str(e.getAsJsonObject(), "QuestionId"), str(e.getAsJsonObject(), "Answer").trim());
        JsonArray matches = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (int i = answers.size() - 1; i >= 0; i--) {
            JsonObject record = answers.get(i).getAsJsonObject();
            if (record.get("SurveyId").getAsInt() != surveyId || !answer(record, lookupFor).equalsIgnoreCase(value)) continue;
            boolean all = true;
            for (Map.Entry<String, String> en : extra.entrySet()) all &= answer(record, en.getKey()).equalsIgnoreCase(en.getValue());
            if (!all) continue;
            JsonArray set = new JsonArray();
            for (String id : fill) {
                if (!record.getAsJsonObject("Answers").has(id)) continue;
                JsonObject qa = new JsonObject();
                qa.addProperty("QuestionId", Integer.parseInt(id));
                qa.addProperty("Answer", answer(record, id));
                set.add(qa);
            }
            if (seen.add(set.toString())) matches.add(set);
        }
        JsonObject res = new JsonObject();
        res.addProperty("DisplayMessage", matches.size() == 0 ? "No record of " + str(survey, "Name") + " has " + value + "."
                : matches.size() == 1 ? "One record found." : matches.size() + " records found; please choose one.");
        res.add("FillAnswersFor", matches);
        return res;
    }

    /** Terminate once the stored records with the same answers reach the branch block's DataLimit. */
    private JsonElement validateDataLimit(Request req) throws IOException {
        JsonObject account = account(req), body = req.json();
        int surveyId = body.get("SurveyId").getAsInt();
        JsonObject survey = surveyOf(account, surveyId, false);
        Set<Integer> forms = new HashSet<>();
        for (JsonElement f : survey.getAsJsonArray("SurveyForms")) forms.add(f.getAsJsonObject().get("FormId").getAsInt());
        int limit = 0;
        for (JsonElement id : account.getAsJsonArray("Projects"))
            for (JsonElement e : read("projects/" + id.getAsInt() + "/branching.json").getAsJsonArray()) {
                JsonObject rule = e.getAsJsonObject();
                if (forms.contains(rule.get("FormId").getAsInt()) && str(rule, "BranchBlock").equals(str(body, "ConditionBlock"))
                        && rule.has("DataLimit")) limit = Math.max(limit, rule.get("DataLimit").getAsInt());
            }
        int count = 0;
        if (limit > 0)
            for (JsonElement e : answers) {
                JsonObject record = e.getAsJsonObject();
                if (record.get("SurveyId").getAsInt() != surveyId) continue;
                boolean all = true;
                if (body.has("Questions"))
                    for (JsonElement q : body.getAsJsonArray("Questions"))
                        all &= answer(record, str(q.getAsJsonObject(), "QuestionId")).equalsIgnoreCase(str(q.getAsJsonObject(), "Answer").trim());
                if (all) count++;
            }
        JsonObject res = new JsonObject();
        res.addProperty("Terminate", limit > 0 && count >= limit);
        return res;
    }

    // ------------------------------------------------------------------ store helpers

    private JsonElement read(String name) throws IOException {
        Path file = store.resolve(name);
        if (!Files.exists(file)) return new JsonArray();
        return JsonParser.parseString(Files.readString(file));
    }

    private void save(String name, JsonElement data) throws IOException {
        Files.writeString(state.resolve(name), GSON.toJson(data));
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> walk = Files.walk(dir)) {
            for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static List<String> split(String joined) {
        List<String> out = new ArrayList<>();
        for (String s : joined.split(Pattern.quote(SEP))) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private static void resolve(JsonObject o, String key, String base) {
        String value = str(o, key);
        if (!value.isEmpty()) o.addProperty(key, url(base, value));
    }

    private static String url(String base, String value) {
        return value.isEmpty() || value.matches("(?i)[a-z]+://.*") ? value : base + "/" + value.replaceFirst("^/+", "");
    }

    private static String safeName(String name) {
        String last = name == null ? "file" : name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        return last.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
