// Stand-in for the app's backend server (server.example:50129, which can't be had here): in-memory state seeded from stubs/server/seed.txt.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Backend {

    static final int PORT = 50129;
    static final String SEED = "stubs/server/seed.txt";
    static final String BASE = "http://server.example:50129/xy/";

    // Keys written as JSON numbers and booleans; every other value is a JSON string (Java null is JSON null).
    static final Set<String> NUMS = Set.of("id", "eid", "equitmentid", "roomStatus", "roleAppId", "versionCode", "size");
    static final Set<String> BOOLS = Set.of("v1On", "v2On", "saOn", "studentOnline", "hasUpdate",
            "teacherCertification", "offlineTeaching", "onlineTeaching");

    static final String[] LOGIN = {"id", "roleAppId", "realName", "nickName", "sex", "headImg", "userName"};
    static final String[] DETAIL = {"id", "extendid", "roleAppId", "userName", "realName", "nickName", "sex", "headImg",
            "birthday", "addr", "status", "teacherType", "organization", "dept", "tyear", "putonghuaLevel",
            "teacherCertification", "offlineTeaching", "onlineTeaching", "speciality"};
    static final String[] EDITABLE = {"userName", "realName", "nickName", "sex", "addr", "birthday", "teacherType",
            "organization", "dept", "tyear", "putonghuaLevel", "speciality"};
    static final String[] YES_NO = {"teacherCertification", "offlineTeaching", "onlineTeaching"};
    static final String[] SUMMARY = {"equitmentUseage", "tutoringSubject", "primaryContent", "selfEvaluation",
            "knowHomework", "studyStatus", "studyEffect", "sittingPosture", "writtingCondition", "interaction",
            "homeworkCompletion", "problemSolve", "overallConditon", "goodPerformance", "aspectImprove", "overallEvaluation"};
    static final String[] REPORT = {"reportTitle", "leaveReason", "equitmentUseage", "primaryContent",
            "homeworkCompletion", "tutoringProblem", "solvedProblem", "studyStatus", "studyEfficiency", "interaction",
            "overallEvaluation"};
    static final String[] ROOM = {"id", "channel", "teacherUrl", "studentName", "studentSex", "birthday", "studentOnline",
            "roomStatus", "equitmentid", "v1On", "v2On", "saOn", "tokenTeacher"};
    static final String[] VIDEO = {"id", "videoName", "addTime", "videoUrl"};

    static HttpServer server;
    static Backend st;

    // Tables by kind (user, student, bill, recording, collection, message, order, room, summary, report)
    final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    Map<String, String> version = new HashMap<>();
    int nextId = 1;

    /** Latest version's code (seeded); tests may raise it. */
    public int versionCode;
    /** When true the download serves bytes that don't match the advertised md5. */
    public boolean badMd5;

    public static synchronized void start() {
        if (st == null) st = load();
        if (server != null) return;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            s.createContext("/", Backend::handle);
            s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        } catch (BindException e) {
            System.out.println("Backend: loopback port " + PORT + " is taken, using the server already listening there");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void reset() {
        st = load();
    }

    public static synchronized Backend state() {
        if (st == null) st = load();
        return st;
    }

    // ---- test-facing reads and tweaks ----

    public Map<String, String> user(String userName) {
        return find("user", "userName", userName);
    }

    public void clearStudents(String teacherId) {
        table("student").removeIf(s -> teacherId.equals(s.get("teacherId")));
    }

    /** Online puts the student on device v1; offline clears all three devices. */
    public void setOnline(String studentId, boolean online) {
        Map<String, String> s = find("student", "id", studentId);
        s.put("v1On", String.valueOf(online));
        s.put("v2On", "false");
        s.put("saOn", "false");
    }

    public List<Map<String, String>> messagesFor(String userId) {
        return where("message", "toUser", userId);
    }

    /** The student's newest room (action, cameraId, rotation, roomStatus, tokenTeacher), or null. */
    public Map<String, String> roomOf(String studentId) {
        List<Map<String, String>> rooms = where("room", "studentId", studentId);
        return rooms.isEmpty() ? null : rooms.get(rooms.size() - 1);
    }

    public List<Map<String, String>> summaries(String teacherId) {
        return where("summary", "teacherId", teacherId);
    }

    public List<Map<String, String>> reports(String teacherId) {
        return where("report", "teacherId", teacherId);
    }

    public List<Map<String, String>> bills(String teacherId) {
        return where("bill", "teacherId", teacherId);
    }

    // ---- seed ----

    // One record per line: "kind key=value key=value ..."; a value runs to the next " key="; an empty value is null.
    static Backend load() {
        Backend b = new Backend();
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(SEED), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + SEED + " (run from the project root)", e);
        }
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\s+(?=[A-Za-z_][A-Za-z0-9_]*=)");
            Map<String, String> r = new LinkedHashMap<>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                String v = parts[i].substring(eq + 1).trim();
                r.put(parts[i].substring(0, eq), v.isEmpty() ? null : v);
            }
            String kind = parts[0];
            if (kind.equals("image")) b.images.put(r.get("name"), png(Integer.parseInt(r.get("color"), 16)));
            else if (kind.equals("version")) b.version = r;
            else b.table(kind).add(r);
            if (r.get("id") != null) b.nextId = Math.max(b.nextId, Integer.parseInt(r.get("id")) + 1);
        }
        b.versionCode = Integer.parseInt(b.version.get("versionCode"));
        return b;
    }

    static byte[] png(int rgb) {
        BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 16; i++) img.setRGB(i % 4, i / 4, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---- tables ----

    public List<Map<String, String>> table(String kind) {
        return tables.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    List<Map<String, String>> where(String kind, String key, String value) {
        return table(kind).stream().filter(r -> Objects.equals(r.get(key), value)).collect(Collectors.toList());
    }

    Map<String, String> find(String kind, String key, String value) {
        return table(kind).stream().filter(r -> Objects.equals(r.get(key), value)).findFirst().orElse(null);
    }

    // Finds a record by id that belongs to the given teacher
    Map<String, String> mine(String kind, String id, Map<String, String> me) {
        Map<String, String> r = find(kind, "id", id);
        return r != null && me.get("id").equals(r.get("teacherId")) ? r : null;
    }

    Map<String, String> add(String kind, String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("id", String.valueOf(nextId++));
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        r.put("addTime", now());
        table(kind).add(r);
        return r;
    }

    static List<Map<String, String>> newest(List<Map<String, String>> list) {
        list.sort(Comparator.comparing((Map<String, String> r) -> String.valueOf(r.get("addTime")))
                .thenComparing(r -> Integer.parseInt(r.get("id"))).reversed());
        return list;
    }

    // page is 1-based; a missing page or limit gives everything
    static List<Map<String, String>> page(List<Map<String, String>> list, Map<String, String> p) {
        int page = num(p.get("page"), 1), limit = num(p.get("limit"), Integer.MAX_VALUE);
        long from = Math.min((long) (page - 1) * limit, list.size());
        return list.subList((int) Math.max(from, 0), (int) Math.min(from + limit, list.size()));
    }

    static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal dec(String s) {
        return s == null ? BigDecimal.ZERO : new BigDecimal(s);
    }

    // ---- JSON ----

    static String str(String s) {
        if (s == null) return "null";
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    static String val(String key, String v) {
        if (v == null) return "null";
        if (BOOLS.contains(key)) return v.equals("true") || v.equals("false") ? v : "null";
        if (NUMS.contains(key) && v.matches("-?\\d+")) return v;
        return str(v);
    }

    static String obj(Map<String, String> r, String... keys) {
        StringJoiner j = new StringJoiner(",", "{", "}");
        for (String k : keys) j.add(str(k) + ":" + val(k, r.get(k)));
        return j.toString();
    }

    static String arr(List<Map<String, String>> list, String... keys) {
        StringJoiner j = new StringJoiner(",", "[", "]");
        for (Map<String, String> r : list) j.add(obj(r, keys));
        return j.toString();
    }

    static String[] cat(String[] a, String... b) {
        String[] out = Arrays.copyOf(b, b.length + a.length);
        System.arraycopy(a, 0, out, b.length, a.length);
        return out;
    }

    static String ok(String msg, String data) {
        return "{\"code\":\"0\",\"msg\":" + str(msg) + ",\"data\":" + data + "}";
    }

    static String err(String msg) {
        return "{\"code\":\"1\",\"msg\":" + str(msg) + ",\"data\":null}";
    }

    // ---- HTTP ----

    static class Req {
        String path;
        final Map<String, String> p = new HashMap<>();
        String session, newSession, fileName;
        byte[] file;
    }

    static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] out;
        try {
            Req q = parse(ex);
            String path = q.path;
            synchronized (Backend.class) {
                Backend b = st;
                if (path.startsWith("/xy/userApp/headImg/")) {
                    String name = path.substring("/xy/userApp/headImg/".length());
                    out = b.images.get(name);
                    String guess = URLConnection.guessContentTypeFromName(name);
                    type = guess != null ? guess : "application/octet-stream";
                    if (out == null) {
                        status = 404;
                        out = err("图片不存在").getBytes(StandardCharsets.UTF_8);
                        type = "application/json;charset=UTF-8";
                    }
                } else if (path.equals("/xy/appVersion/download")) {
                    out = b.apk();
                    if (b.badMd5) out = Arrays.copyOf(out, out.length + 1);
                    type = "application/vnd.android.package-archive";
                } else {
                    String json = path.startsWith("/xy/") ? b.route(path.substring(4), q) : null;
                    if (json == null) {
                        status = 404;
                        json = err("接口不存在");
                    }
                    out = json.getBytes(StandardCharsets.UTF_8);
                }
            }
            if (q.newSession != null) ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + q.newSession + "; Path=/");
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = err("服务器错误").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        q.path = ex.getRequestURI().getPath();
        form(ex.getRequestURI().getRawQuery(), q.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (ct.startsWith("multipart/") && m.find()) multipart(body, m.group(1), q);
        else form(new String(body, StandardCharsets.UTF_8), q.p);
        for (String cookies : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String c : cookies.split(";")) {
                if (c.trim().startsWith("SESSION=")) q.session = c.trim().substring(8);
            }
        }
        return q;
    }

    static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    // Parts are split on "--boundary"; a part with a filename is the uploaded file, others are text fields.
    static void multipart(byte[] body, String boundary, Req q) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) {
                q.file = content;
                q.fileName = fileName;
            } else if (name != null) {
                q.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- endpoints ----

    String route(String path, Req q) {
        Map<String, String> p = q.p;
        switch (path) {
            case "userApp/teacherLogin": return login(q);
            case "userApp/teacherRegister": return register(p);
            case "userApp/uploadHeadImg": return upload(q);
            case "appVersion/checkVersion": return checkVersion(p);
        }
        String uid = q.session == null ? null : sessions.get(q.session);
        Map<String, String> me = find("user", "id", uid);
        if (me == null || !"1".equals(me.get("roleAppId"))) return isKnown(path) ? err("请先登录") : null;
        switch (path) {
            case "userApp/getMyDetail": return ok("ok", obj(me, DETAIL));
            case "userApp/modifyTeacherDetail": return modifyDetail(me, p);
            case "userApp/modifyUserAppPwd": return modifyPwd(me, p);
            case "userApp/myAccountTeacher":
                return "{\"code\":\"0\",\"msg\":\"ok\",\"myBalance\":" + str(me.get("myBalance"))
                        + ",\"moneyWait\":" + str(me.get("moneyWait")) + ",\"moneyWithdrawals\":"
                        + str(me.get("moneyWithdrawals")) + ",\"alipayAccount\":" + str(me.get("alipayAccount")) + "}";
            case "userApp/modiAlipayAccount": return modiAlipay(me, p);
            case "api/v1/alipay/saveOrderForAlipay3": return saveOrder(me, p);
            case "api/v1/alipay/alipayWithdraw": return withdraw(me, p);
            case "teacherBill/tradeRecord":
                return ok("ok", arr(page(newest(bills(me.get("id"))), p), "id", "name", "money", "addTime"));
            case "interactionRoom/getStudentListByTeacher":
                return ok("ok", arr(where("student", "teacherId", me.get("id")),
                        "id", "studentName", "studentSex", "v1On", "v2On", "saOn"));
            case "interactionRoom/teacherIntoRoom": return intoRoom(me, p);
            case "interactionRoom/getRoomStatus": return roomStatus(me, p);
            case "interactionRoom/startClass": return startClass(me, p);
            case "interactionRoom/interact": return interact(me, p);
            case "interactionRoom/update_camera": return updateCamera(me, p);
            case "interactionRoom/teacherEndClass": return endClass(me, p);
            case "interactionRoom/teacherOutRoom":
                return mine("room", p.get("roomId"), me) == null ? err("房间不存在") : ok("已退出房间", "null");
            case "courseSummarize/listAll":
                return ok("ok", arr(page(newest(summaries(me.get("id"))), p), cat(SUMMARY, "id", "studentName", "addTime")));
            case "courseSummarize/editCourseSummarize": return editSummary(me, p);
            case "learnCaseReport/listByTeacherId":
                return ok("ok", arr(page(newest(reports(me.get("id"))), p),
                        cat(REPORT, "id", "eid", "studentName", "addTime", "status")));
            case "learnCaseReport/saveLearnCaseReportByTeacher": return saveReport(me, p);
            case "recording/listTeacherRecording":
                return ok("ok", arr(page(newest(where("recording", "teacherId", me.get("id"))), p), VIDEO));
            case "pvideo/myCollection":
                return ok("ok", arr(newest(where("collection", "teacherId", me.get("id"))), VIDEO));
            case "contact/getAllMyContacts": return contacts(me);
            case "contact/sendMessage": return sendMessage(me, p);
            case "contact/getMyUnreiveMessage":
                List<Map<String, String>> unread = messagesFor(me.get("id"));
                unread.removeIf(m -> !"0".equals(m.get("state")));
                return ok("ok", arr(unread, "id", "fromUser", "message", "addTime"));
            case "contact/updateMessageState":
                for (String id : String.valueOf(p.get("mesIds")).split(",")) {
                    Map<String, String> m = find("message", "id", id.trim());
                    if (m != null && me.get("id").equals(m.get("toUser"))) m.put("state", "1");
                }
                return ok("ok", "null");
        }
        return null;
    }

    static boolean isKnown(String path) {
        return path.matches("(userApp|api/v1/alipay|teacherBill|interactionRoom|courseSummarize|learnCaseReport"
                + "|recording|pvideo|contact)/\\w+");
    }

    String login(Req q) {
        Map<String, String> u = find("user", "userName", q.p.get("userName"));
        if (u == null || !Objects.equals(u.get("pwd"), q.p.get("pwd"))) return err("账号或密码不正确");
        q.newSession = UUID.randomUUID().toString().replace("-", "");
        sessions.put(q.newSession, u.get("id"));
        return ok("登录成功", "[" + obj(u, LOGIN) + "]");
    }

    String register(Map<String, String> p) {
        String name = p.get("userName"), pwd = p.get("pwd");
        if (name == null || name.trim().isEmpty()) return err("用户名不能为空");
        if (pwd == null || pwd.length() < 6) return err("密码不能少于6位");
        if (user(name) != null) return err("该用户名已注册");
        Map<String, String> u = add("user", "userName", name, "pwd", pwd, "roleAppId", "1", "status", "0",
                "myBalance", "0.00", "moneyWait", "0.00", "moneyWithdrawals", "0.00", "alipayAccount", null);
        for (String k : new String[]{"realName", "sex", "birthday", "teacherType", "organization", "dept", "tyear", "headImg"})
            u.put(k, p.get(k));
        u.put("nickName", p.get("realName"));
        u.put("extendid", String.valueOf(nextId++));
        return ok("注册成功", "null");
    }

    String upload(Req q) {
        if (q.file == null || q.file.length == 0) return err("请选择图片");
        String ext = q.fileName != null && q.fileName.contains(".") ? q.fileName.substring(q.fileName.lastIndexOf('.')) : ".png";
        String name = "head" + (nextId++) + ext;
        images.put(name, q.file);
        return ok("上传成功", "[{\"url\":" + str(name) + "}]");
    }

    byte[] apk() {
        return ("apk-" + versionCode).getBytes(StandardCharsets.UTF_8);
    }

    String checkVersion(Map<String, String> p) {
        int appCode = num(p.get("versionCode"), -1);
        if (appCode < 0) return err("版本号有误");
        if (version.get("appKey") != null && !version.get("appKey").equals(p.get("appKey"))) return err("应用不存在");
        Map<String, String> d = new HashMap<>(version);
        d.put("hasUpdate", String.valueOf(versionCode > appCode));
        d.put("versionCode", String.valueOf(versionCode));
        d.put("downloadUrl", BASE + "appVersion/download");
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(apk())) hex.append(String.format("%02x", x));
            d.put("md5", hex.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        d.put("size", String.valueOf((apk().length + 1023) / 1024));
        return ok("ok", obj(d, "hasUpdate", "versionCode", "versionName", "updateContent", "downloadUrl", "md5", "size"));
    }

    String modifyDetail(Map<String, String> me, Map<String, String> p) {
        if (!me.get("id").equals(p.get("id"))) return err("无权修改该用户");
        if (p.get("extendid") != null && !p.get("extendid").equals(me.get("extendid"))) return err("资料编号有误");
        String name = p.get("userName");
        if (name == null || name.trim().isEmpty()) return err("电话不能为空");
        Map<String, String> other = user(name);
        if (other != null && other != me) return err("该电话已被使用");
        for (String k : EDITABLE) if (p.containsKey(k)) me.put(k, p.get(k));
        for (String k : YES_NO) {
            String v = p.get(k);
            me.put(k, "1".equals(v) ? "true" : "0".equals(v) ? "false" : null);
        }
        return ok("保存成功", "null");
    }

    String modifyPwd(Map<String, String> me, Map<String, String> p) {
        if (!me.get("roleAppId").equals(p.get("roleAppId"))) return err("角色有误");
        if (!me.get("pwd").equals(p.get("pwd"))) return err("原密码错误");
        String pwd = p.get("newPwd");
        if (pwd == null || !pwd.equals(p.get("confirmNewPwd"))) return err("两次输入的新密码不一致");
        if (pwd.length() < 6) return err("新密码不能少于6位");
        me.put("pwd", pwd);
        return ok("修改成功", "null");
    }

    String modiAlipay(Map<String, String> me, Map<String, String> p) {
        if (!me.get("id").equals(p.get("userId"))) return err("无权修改该账号");
        String acc = p.get("newAccount") == null ? "" : p.get("newAccount").trim();
        if (acc.isEmpty()) return err("账号不能为空");
        me.put("alipayAccount", acc);
        return ok("修改成功", "null");
    }

    String saveOrder(Map<String, String> me, Map<String, String> p) {
        String acc = me.get("alipayAccount");
        if (acc == null || acc.trim().isEmpty()) return err("请先设置支付宝账号");
        BigDecimal price;
        try {
            price = new BigDecimal(p.get("price").trim());
        } catch (RuntimeException e) {
            return err("提现金额有误");
        }
        if (price.signum() <= 0) return err("提现金额有误");
        if (price.compareTo(dec(me.get("myBalance"))) > 0) return err("余额不足");
        Map<String, String> o = add("order", "teacherId", me.get("id"), "price", money(price), "status", "0");
        return ok("ok", "[" + o.get("id") + "]");
    }

    String withdraw(Map<String, String> me, Map<String, String> p) {
        Map<String, String> o = mine("order", p.get("orderId"), me);
        if (o == null) return err("订单不存在");
        if ("1".equals(o.get("status"))) return err("订单已支付");
        BigDecimal price = dec(o.get("price")), balance = dec(me.get("myBalance"));
        if (price.compareTo(balance) > 0) return err("余额不足");
        me.put("myBalance", money(balance.subtract(price)));
        me.put("moneyWithdrawals", money(dec(me.get("moneyWithdrawals")).add(price)));
        o.put("status", "1");
        add("bill", "teacherId", me.get("id"), "name", "提现到支付宝", "money", "-" + money(price));
        return ok("提现申请已提交", "null");
    }

    Map<String, String> student(Map<String, String> me, String id) {
        Map<String, String> s = find("student", "id", id);
        return s != null && me.get("id").equals(s.get("teacherId")) ? s : null;
    }

    static boolean online(Map<String, String> s) {
        return "true".equals(s.get("v1On")) || "true".equals(s.get("v2On")) || "true".equals(s.get("saOn"));
    }

    // A room as the app reads it: the room's own fields plus its student's
    String roomJson(Map<String, String> room) {
        Map<String, String> d = new HashMap<>(find("student", "id", room.get("studentId")));
        d.putAll(room);
        d.put("studentOnline", String.valueOf(online(d)));
        d.put("equitmentid", room.get("studentId"));
        return obj(d, ROOM);
    }

    String intoRoom(Map<String, String> me, Map<String, String> p) {
        Map<String, String> s = student(me, p.get("studentId"));
        if (s == null) return err("该学生不是您的学生");
        Map<String, String> room = roomOf(s.get("id"));
        if (room == null || "1".equals(room.get("roomStatus"))) {
            room = add("room", "teacherId", me.get("id"), "studentId", s.get("id"), "roomStatus", "-1",
                    "tokenTeacher", null, "action", null, "cameraId", "0", "rotation", "0");
            room.put("channel", "xy-room-" + room.get("id"));
            room.put("teacherUrl", "room" + room.get("id") + "-teacher");
        }
        return ok("ok", roomJson(room));
    }

    String roomStatus(Map<String, String> me, Map<String, String> p) {
        StringJoiner j = new StringJoiner(",", "[", "]");
        for (String id : String.valueOf(p.get("roomIds")).split(",")) {
            Map<String, String> room = mine("room", id.trim(), me);
            if (room == null) return err("房间不存在");
            j.add(roomJson(room));
        }
        return ok("ok", j.toString());
    }

    String startClass(Map<String, String> me, Map<String, String> p) {
        Map<String, String> room = mine("room", p.get("roomId"), me);
        if (room == null) return err("房间不存在");
        if ("1".equals(room.get("roomStatus"))) return err("本次课程已结束");
        if (!online(find("student", "id", room.get("studentId")))) return err("学生不在线，无法上课");
        if ("-1".equals(room.get("roomStatus"))) {
            room.put("roomStatus", "0");
            room.put("tokenTeacher", UUID.randomUUID().toString().replace("-", ""));
        }
        return ok("开始上课", "null");
    }

    String interact(Map<String, String> me, Map<String, String> p) {
        Map<String, String> room = mine("room", p.get("roomId"), me);
        if (room == null) return err("房间不存在");
        String action = p.get("action");
        if (!"1".equals(action) && !"2".equals(action)) return err("未知操作");
        if (!"0".equals(room.get("roomStatus"))) return err("当前不在上课");
        room.put("action", action);
        return ok("发送成功", "null");
    }

    String updateCamera(Map<String, String> me, Map<String, String> p) {
        Map<String, String> room = mine("room", p.get("roomId"), me);
        if (room == null) return err("房间不存在");
        String camera = p.get("cameraId"), rotation = p.get("rotation");
        if (camera == null || !camera.matches("[01]") || rotation == null || !rotation.matches("[0-3]")) return err("参数错误");
        room.put("cameraId", camera);
        room.put("rotation", rotation);
        return ok("切换成功", "null");
    }

    String endClass(Map<String, String> me, Map<String, String> p) {
        Map<String, String> room = mine("room", p.get("roomId"), me);
        if (room == null) return err("房间不存在");
        if (!room.get("studentId").equals(p.get("equitmentId"))) return err("设备编号有误");
        if ("-1".equals(room.get("roomStatus"))) return err("还未开始上课");
        if ("1".equals(room.get("roomStatus"))) return err("本次课程已结束");
        room.put("roomStatus", "1");
        room.put("tokenTeacher", null);
        String studentName = find("student", "id", room.get("studentId")).get("studentName");
        Map<String, String> sum = add("summary", "teacherId", me.get("id"), "studentId", room.get("studentId"),
                "studentName", studentName, "roomId", room.get("id"));
        for (String k : SUMMARY) sum.put(k, p.get(k));
        add("report", "teacherId", me.get("id"), "eid", room.get("studentId"), "studentName", studentName, "status", "0");
        return ok("下课成功", "null");
    }

    String editSummary(Map<String, String> me, Map<String, String> p) {
        Map<String, String> sum = mine("summary", p.get("id"), me);
        if (sum == null) return err("课堂总结不存在");
        for (String k : SUMMARY) if (p.containsKey(k)) sum.put(k, p.get(k));
        return ok("保存成功", "null");
    }

    String saveReport(Map<String, String> me, Map<String, String> p) {
        Map<String, String> s = student(me, p.get("equitmentId"));
        if (s == null) return err("该学生不是您的学生");
        Map<String, String> r = reports(me.get("id")).stream()
                .filter(x -> s.get("id").equals(x.get("eid")) && "0".equals(x.get("status"))).findFirst().orElse(null);
        if (r == null) r = add("report", "teacherId", me.get("id"), "eid", s.get("id"), "studentName", s.get("studentName"));
        for (String k : REPORT) r.put(k, p.get(k));
        r.put("status", "1");
        return ok("提交成功", "null");
    }

    String contacts(Map<String, String> me) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> s : where("student", "teacherId", me.get("id"))) {
            Map<String, String> c = new HashMap<>(s);
            c.put("name", s.get("studentName"));
            list.add(c);
        }
        return ok("ok", arr(list, "id", "name", "headImg"));
    }

    String sendMessage(Map<String, String> me, Map<String, String> p) {
        if (!me.get("id").equals(p.get("fromUser"))) return err("发送人有误");
        if (student(me, p.get("toUser")) == null) return err("联系人不存在");
        String text = p.get("message");
        if (text == null || text.trim().isEmpty()) return err("内容为空");
        add("message", "fromUser", me.get("id"), "toUser", p.get("toUser"), "message", text, "state", "0");
        return ok("发送成功", "null");
    }
}
