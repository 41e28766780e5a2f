package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用后端的替代品 (不是真正的后端): 一个只在本机回环地址上运行的小服务, 按应用发来的 r=模块/动作
 * 路由, 数据全在内存里, 由先前的请求算出. 圈子分类与圈子来自种子文件 (系统属性 h3y.seed,
 * 默认 stubs/server/seed.json). 短信与邮件验证码由本服务生成并打印到控制台 (代替短信网关),
 * 进程内的测试可用 {@link #sentCode(String)} 取到. 注册的用户经 ejabberd 的 HTTP API
 * (系统属性 h3y.xmpp.api, 如 http://127.0.0.1:5280/api) 建 XMPP 账号; 未设时不建.
 * 单独启动: java -cp ... stubserver.StubServer [端口] (或系统属性 h3y.server.port, 默认 8090).
 */
public class StubServer {

    /** 成功码 */
    static final String OK = "200";

    /** 最近发给每个手机号或邮箱的验证码 */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();

    /** 一个上传的文件 */
    static final class Upload {
        final String fileName;
        final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** 请求失败: 以 code/msg 回答 */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** 运行中的服务: 端口与停止 */
    public static final class Running {
        private final HttpServer http;
        private final ExecutorService pool;

        private Running(HttpServer http, ExecutorService pool) {
            this.http = http;
            this.pool = pool;
        }

        public int port() {
            return http.getAddress().getPort();
        }

        public void stop() {
            http.stop(0);
            pool.shutdownNow();
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("h3y.server.port", 8090);
        Running r = start(port);
        System.out.println("StubServer listening on http://127.0.0.1:" + r.port() + "/CfApi/index.php?r=");
    }

    /** 在本进程里启动, port 为 0 时取 6000-9999 间任一空闲端口 */
    public static Running start(int port) {
        try {
            // 每次运行一个新目录, 同时运行的几个服务互不相扰
            Path files = Files.isDirectory(Paths.get("target"))
                    ? Files.createTempDirectory(Files.createDirectories(Paths.get("target", "server-files")), "run-")
                    : Files.createTempDirectory("server-files");
            Media media = new Media(files);
            Routes routes = new Routes(media, Paths.get(System.getProperty("h3y.seed", "stubs/server/seed.json")));
            HttpServer http = null;
            for (int tries = 0; http == null; tries++) {
                try {
                    // 未给端口时取 6000-9999 间的空闲端口: 聊天文件地址须合 XmppCore.REGEX_URL (端口至多 4 位)
                    http = HttpServer.create(new InetSocketAddress("127.0.0.1", port != 0 ? port : 6000 + (int) (Math.random() * 4000)), 0);
                } catch (BindException e) {
                    if (port != 0 || tries > 50) {
                        throw e;
                    }
                }
            }
            media.setBase("http://127.0.0.1:" + http.getAddress().getPort());
            http.createContext("/CfApi/index.php", ex -> api(ex, routes));
            http.createContext("/files/", ex -> file(ex, media));
            http.createContext("/CfApi/skin/", StubServer::skin);
            ExecutorService pool = Executors.newFixedThreadPool(8);
            http.setExecutor(pool);
            http.start();
            return new Running(http, pool);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** 最近一次发给该手机号或邮箱的验证码, 没有时为 null */
    public static String sentCode(String target) {
        return CODES.get(target);
    }

    /** 生成验证码并"发送" (打印到控制台) */
    static String sendCode(String target, String what) {
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        CODES.put(target, code);
        System.out.println("[" + (target.contains("@") ? "MAIL" : "SMS") + "] to " + target + ": " + what + " 验证码 " + code);
        return code;
    }

    /** 经 ejabberd HTTP API 建 XMPP 账号或改密码; 未设 h3y.xmpp.api 时不做 */
    static void xmppAccount(String user, String password, boolean create) {
        String api = System.getProperty("h3y.xmpp.api");
        if (api == null || api.isEmpty()) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("user", user);
        body.addProperty("host", "im.example");
        body.addProperty(create ? "password" : "newpass", password);
        int status = post(api + (create ? "/register" : "/change_password"), body.toString());
        if (create && status == 409) {
            // 账号已在 ejabberd 里 (服务重启后): 同步密码
            xmppAccount(user, password, false);
        } else if (status != 200) {
            System.out.println("[XMPP] " + (create ? "register " : "change_password ") + user + " -> HTTP " + status);
        }
    }

    private static int post(String url, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int status = c.getResponseCode();
            c.disconnect();
            return status;
        } catch (IOException e) {
            System.out.println("[XMPP] " + url + " -> " + e);
            return -1;
        }
    }

    private static void api(HttpExchange ex, Routes routes) throws IOException {
        JsonObject res = new JsonObject();
        try {
            Map<String, String> params = new HashMap<>();
            Map<String, Upload> files = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                // GET 的参数未经编码直接接在地址后
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    params.put(k, v.contains("%") ? decode(v, false) : v);
                }
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                multipart(body, type, params, files);
            } else if (body.length > 0) {
                for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (!pair.isEmpty()) {
                        params.put(decode(eq < 0 ? pair : pair.substring(0, eq), true), eq < 0 ? "" : decode(pair.substring(eq + 1), true));
                    }
                }
            }
            String route = params.getOrDefault("r", "");
            Routes.P p = new Routes.P(params, files);
            Object data = routes.handle(route, p);
            res.addProperty("code", OK);
            res.addProperty("msg", p.msg);
            res.add("data", Routes.GSON.toJsonTree(data));
        } catch (Fail f) {
            res.addProperty("code", f.code);
            res.addProperty("msg", f.getMessage());
            res.add("data", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            res.addProperty("code", "-1");
            res.addProperty("msg", "服务异常: " + e);
            res.add("data", null);
        }
        byte[] out = new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(res).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** 地址的最后一段是文件名, 可带 1=, 3= 或 2=缩略图*视频 的前缀 */
    private static void file(HttpExchange ex, Media media) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("^\\d=", "");
        name = name.substring(name.indexOf('*') + 1);
        send(ex, media.dir().resolve(name), name);
    }

    /** 皮肤包 (只含资源的 apk, 如 skin_grass.apk), 取自系统属性 h3y.skins 所指的目录, 默认 target/skins */
    private static void skin(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().replaceFirst(".*/", "");
        send(ex, Paths.get(System.getProperty("h3y.skins", "target/skins")).resolve(name), name);
    }

    private static void send(HttpExchange ex, Path f, String name) throws IOException {
        if (!name.matches("[A-Za-z0-9._]+") || !Files.isRegularFile(f)) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, Files.size(f));
        try (OutputStream os = ex.getResponseBody(); InputStream in = Files.newInputStream(f)) {
            in.transferTo(os);
        }
    }

    private static String decode(String s, boolean plus) {
        try {
            return URLDecoder.decode(plus ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    /** multipart/form-data: 文本部分 (UTF-8) 入参数, 带文件名的部分入文件 */
    private static void multipart(byte[] body, String type, Map<String, String> params, Map<String, Upload> files) {
        String b = type.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int end = next - 2; // 去掉分隔符前的 CRLF
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
                String name = head.replaceFirst("(?is).*?\\bname=\"([^\"]*)\".*", "$1");
                if (head.matches("(?is).*\\bfilename=\".*")) {
                    files.put(name, new Upload(head.replaceFirst("(?is).*\\bfilename=\"([^\"]*)\".*", "$1"), content));
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
