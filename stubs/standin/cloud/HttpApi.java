/*
 * Part of the stand-in for the vendor cloud (see CloudStandIn), which no registry serves.
 */
package standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cloud's HTTP side: every answer is {"err":0,"result":...} or {"err":code,"msg":...}.
 */
final class HttpApi {

    /** The device types the cloud knows. */
    static final int STRIP_TYPE = 1001;

    private final CloudStandIn cloud;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    HttpApi(CloudStandIn cloud, int port) throws IOException {
        this.cloud = cloud;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        String type = "application/json";
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] body = read(exchange.getRequestBody());
            String text = new String(body, StandardCharsets.UTF_8);
            JSONObject json = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
            byte[] app = exchange.getRequestURI().getPath().startsWith("/apps/") ? cloud.appFile : null;
            if (app != null) {
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                exchange.sendResponseHeaders(200, app.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(app);
                }
                return;
            }
            if (exchange.getRequestURI().getPath().startsWith("/pages/")) {
                type = "text/html";
                answer = "<html><body><h1>" + Xml.escape(exchange.getRequestURI().getPath().substring(7)) + "</h1></body></html>";
            } else {
                answer = answer(exchange.getRequestURI().getPath(), query, json, body);
            }
        } catch (Exception e) {
            answer = error(-1003, String.valueOf(e.getMessage()));
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private String answer(String path, Map<String, String> query, JSONObject json, byte[] body) throws Exception {
        synchronized (cloud) {
            switch (path) {
                case "/user/register_sms": {
                    String mobile = json.optString("mobile");
                    if (cloud.accounts.containsKey(mobile)) return error(1001, "The number is registered already");
                    return sendCode(mobile);
                }
                case "/user/register": {
                    String mobile = json.optString("mobile");
                    if (!checkCode(mobile, json.optString("smscode"))) return error(1002, "Wrong SMS code");
                    cloud.addAccount(mobile, json.optString("password"));
                    return ok(null);
                }
                case "/user/resetpwd_sms": {
                    String mobile = json.optString("mobile");
                    if (!cloud.accounts.containsKey(mobile)) return error(1003, "No such account");
                    return sendCode(mobile);
                }
                case "/user/reset_pwd": {
                    String mobile = json.optString("mobile");
                    if (!checkCode(mobile, json.optString("smscode"))) return error(1002, "Wrong SMS code");
                    cloud.accounts.get(mobile).password = json.optString("password");
                    return ok(null);
                }
                case "/config/wproduct.json": {
                    return ok(new JSONObject().put("powerstripFAQ", new JSONArray()
                            .put(new JSONObject().put("title", "The strip is off line").put("url", page("faq-offline.html")))
                            .put(new JSONObject().put("title", "Timers").put("url", page("faq-timers.html")))));
                }
                case "/device_skin/function_switch":
                    return ok(new JSONObject().put("webStrip", new JSONObject().put("name", "PowerStrip Plus")
                            .put("tmall", page("shop.html"))));
                default:
                    break;
            }
            Account account = authenticated(query);
            if (account == null) return error(-1013, "Not logged in");
            switch (path) {
                case "/vcard/get":
                    return ok(new JSONObject().put("mobile", account.uid).put("avatar_url", account.avatarUrl)
                            .put("nick_name", Base64.getEncoder().encodeToString(account.nickname.getBytes(StandardCharsets.UTF_8))));
                case "/vcard/setNickName":
                    account.nickname = new String(Base64.getMimeDecoder().decode(json.optString("nick_name")), StandardCharsets.UTF_8);
                    return ok(null);
                case "/device/get_device_type_lists":
                    return ok(new JSONArray().put(new JSONObject().put("device_type", STRIP_TYPE)
                            .put("device_type_name", "PowerStrip Plus").put("device_icon", "")
                            .put("onboarding", new JSONArray().put(1).put(2))));
                case "/avatar_device/upload": {
                    Strip strip = cloud.strips.get(query.get("device_id") + "@" + CloudStandIn.DOMAIN);
                    if (strip == null || !strip.users.containsKey(account.uid)) return error(1004, "No such device");
                    strip.avatar = body;
                    return ok(new JSONObject().put("avatar_url", "/avatar_device/" + query.get("device_id") + ".png"));
                }
                case "/appversion/newestapp":
                    if (cloud.appFile == null || cloud.appVersion.getInt("version_code") <= json.optInt("version_code")) return ok(null);
                    return ok(cloud.appVersion);
                case "/feedback/add": {
                    Map<String, byte[]> fields = multipart(body);
                    if (fields.get("content") == null || fields.get("content").length == 0) return error(1007, "Empty feedback");
                    cloud.feedback.add(fields);
                    return ok(null);
                }
                case "/device_firmware/check_version": {
                    JSONArray newer = new JSONArray();
                    for (Map.Entry<String, String> firmware : cloud.firmwareUrls.entrySet()) {
                        if (firmware.getValue().compareTo(json.optString("version")) > 0) {
                            newer.put(new JSONObject().put("version", firmware.getValue()).put("ftp_url", firmware.getKey())
                                    .put("md5", "").put("size", 0).put("descript", "").put("ftp_user", "").put("ftp_pass", ""));
                        }
                    }
                    return ok(newer);
                }
                case "/roster_auth/list": {
                    Strip strip = cloud.strips.get(json.optString("dev_username") + "@" + CloudStandIn.DOMAIN);
                    if (strip == null || !strip.users.containsKey(account.uid)) return error(1004, "No such device");
                    JSONArray users = new JSONArray();
                    for (Map.Entry<String, Integer> user : strip.users.entrySet()) {
                        users.put(new JSONObject().put("user_name", user.getKey()).put("mobile", user.getKey())
                                .put("auth", user.getValue()));
                    }
                    return ok(users);
                }
                case "/roster_auth/set": {
                    Strip strip = cloud.strips.get(json.optString("dev_username") + "@" + CloudStandIn.DOMAIN);
                    if (strip == null || !Integer.valueOf(1).equals(strip.users.get(account.uid))) return error(1004, "No such device");
                    if (account.uid.equals(json.optString("auth_user_name"))) return error(1005, "The owner keeps the device");
                    if (json.optInt("auth") != 0) return error(1006, "Access is given by invitation");
                    cloud.revoke(account, strip, json.optString("auth_user_name"));
                    return ok(null);
                }
                case "/device/createQrcode":
                    for (Strip strip : cloud.strips.values()) {
                        if (strip.lid.startsWith(json.optString("device_id")) && strip.users.containsKey(account.uid)) {
                            String content = strip.devicetype + "|" + strip.lid + "|" + strip.deviceid + "|" + strip.password + "|{}";
                            return ok(new JSONObject().put("qrcode", qrCode(content)));
                        }
                    }
                    return error(1004, "No such device");
                default:
                    return error(404, "Unknown path " + path);
            }
        }
    }

    /** The address of one of the pages this side serves. */
    private String page(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pages/" + name;
    }

    /** A device QR code: DES/ECB/PKCS5 with the first eight bytes of the key seed, in Base64. */
    static String qrCode(String text) throws Exception {
        byte[] key = java.util.Arrays.copyOf("YOUR_QR_KEY_HERE".getBytes(StandardCharsets.UTF_8), 8);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private String sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        cloud.smsCodes.put(mobile, code);
        System.out.println("cloud stand-in: SMS to " + mobile + ": your code is " + code);
        return ok(null);
    }

    private boolean checkCode(String mobile, String code) {
        return code != null && code.equals(cloud.smsCodes.get(mobile)) && cloud.smsCodes.remove(mobile) != null;
    }

    /** The account whose session token the request carries. */
    private Account authenticated(Map<String, String> query) {
        String uid = query.get("username");
        String token = query.get("token");
        return token != null && token.equals(cloud.token(uid)) ? cloud.accounts.get(uid) : null;
    }

    private static String ok(Object result) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("err", 0);
            if (result != null) answer.put("result", result);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer.toString();
    }

    private static String error(int code, String message) {
        return "{\"err\":" + code + ",\"msg\":" + JSONObject.quote(message) + "}";
    }

    /** The fields of a multipart/form-data body by name; the body's first line is its boundary. */
    static Map<String, byte[]> multipart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> fields = new LinkedHashMap<String, byte[]>();
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : text.split(Pattern.quote(text.substring(0, Math.max(0, text.indexOf("\r\n")))))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher field = name.matcher(part);
            if (headerEnd > 0 && field.find() && field.start() < headerEnd && part.endsWith("\r\n")) {
                fields.put(field.group(1), part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return fields;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
