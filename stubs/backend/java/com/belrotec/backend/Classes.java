package com.belrotec.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Classes of the backend stand-in: courseware packages, classrooms and their state, the help list.
 * A lesson's courseware has two parts, each a zip the stand-in builds from stubs/backend/data/courseware:
 * the code part (code/: demo.html and its script) and the course part (course/ plus a lesson.json naming
 * the lesson). Each part's md5 names its file, its version is the md5's first 8 digits and its check
 * info is the md5 of every file in it. The zips are served with Range support under /courseware/package/.
 */
public class Classes {
    static final File DATA = new File("stubs/backend/data/courseware");
    static final String PACKAGE_PATH = "/courseware/package/";

    /** One built part: the zip, its md5 and the [{file_path, md5}] of the files in it. */
    static class Part {
        byte[] zip;
        String md5;
        JsonArray files;

        String version() {
            return md5.substring(0, 8);
        }
    }

    /** A classroom of one student, as ClassroomBean reads it. */
    static class Classroom {
        String id;
        int userId;
        int courseType, level, unit, lesson;
        long start, end;
        String topic;
    }

    private static final Map<String, Part> parts = new ConcurrentHashMap<>();
    private static final Map<String, Part> partsByMd5 = new ConcurrentHashMap<>();
    static final Map<String, Classroom> classrooms = new ConcurrentHashMap<>();
    /** Classrooms of the other version's course list by start time (see schedule). */
    private static final Map<String, Classroom> scheduled = new ConcurrentHashMap<>();
    private static final AtomicInteger nextClassroom = new AtomicInteger(1);

    static JsonElement parse(String json) {
        return new JsonParser().parse(json);
    }

    static JsonObject data(String name) throws IOException {
        return parse(new String(Files.readAllBytes(new File(DATA, name).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static String clul(int courseType, int level, int unit, int lesson) {
        return courseType + "-" + level + "-" + unit + "-" + lesson;
    }

    /** The code part, the same for every lesson. */
    static Part codePart() throws IOException {
        Part part = parts.get("code");
        if (part == null) {
            part = build(files(new File(DATA, "code")));
            parts.put("code", part);
        }
        return part;
    }

    /** The course part of one lesson: the course files and the lesson's own lesson.json. */
    static Part coursePart(int courseType, int level, int unit, int lesson) throws IOException {
        String key = "course:" + clul(courseType, level, unit, lesson);
        Part part = parts.get(key);
        if (part == null) {
            Map<String, byte[]> files = files(new File(DATA, "course"));
            JsonObject info = parse(new String(files.get("lesson.json"), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            info.addProperty("courseType", courseType);
            info.addProperty("level", level);
            info.addProperty("unit", unit);
            info.addProperty("lesson", lesson);
            files.put("lesson.json", Backend.GSON.toJson(info).getBytes(StandardCharsets.UTF_8));
            part = build(files);
            parts.put(key, part);
        }
        return part;
    }

    private static Map<String, byte[]> files(File dir) throws IOException {
        Map<String, byte[]> files = new TreeMap<>();
        addFiles(dir, "", files);
        return files;
    }

    private static void addFiles(File dir, String prefix, Map<String, byte[]> files) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            throw new IOException("no courseware data in " + dir.getAbsolutePath());
        }
        for (File child : children) {
            if (child.isDirectory()) {
                addFiles(child, prefix + child.getName() + "/", files);
            } else {
                files.put(prefix + child.getName(), Files.readAllBytes(child.toPath()));
            }
        }
    }

    /** Zips the files (fixed entry times, so the same files give the same md5). */
    private static Part build(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        JsonArray check = new JsonArray();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                ZipEntry entry = new ZipEntry(file.getKey());
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(file.getValue());
                zip.closeEntry();
                JsonObject item = new JsonObject();
                item.addProperty("file_path", "/" + file.getKey());
                item.addProperty("md5", md5(file.getValue()));
                check.add(item);
            }
        }
        Part part = new Part();
        part.zip = bytes.toByteArray();
        part.md5 = md5(part.zip);
        part.files = check;
        partsByMd5.put(part.md5, part);
        return part;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A part as DownloadInfo reads it: md5 and two download channels (the second a mirror). */
    private static JsonObject partJson(Backend backend, Part part) {
        backend.route(PACKAGE_PATH + part.md5 + ".zip", Classes::sendPackage);
        JsonObject json = new JsonObject();
        json.addProperty("md5", part.md5);
        JsonArray urls = new JsonArray();
        for (String query : new String[]{"", "?mirror=1"}) {
            JsonObject channel = new JsonObject();
            channel.addProperty("url", backend.url() + PACKAGE_PATH + part.md5 + ".zip" + query);
            channel.addProperty("frequency", 3);
            channel.addProperty("minSpeed", 5);
            urls.add(channel);
        }
        json.add("urls", urls);
        return json;
    }

    /** The package of a lesson as CourseWarePackageBean reads it. */
    static JsonObject packageJson(Backend backend, int courseType, int level, int unit, int lesson) throws IOException {
        Part code = codePart();
        Part course = coursePart(courseType, level, unit, lesson);
        JsonObject codeJson = partJson(backend, code);
        codeJson.addProperty("codeVersion", code.version());
        JsonObject courseJson = partJson(backend, course);
        courseJson.addProperty("version", course.version());
        courseJson.addProperty("topic", topic(courseType, level, unit, lesson));
        JsonObject result = new JsonObject();
        result.add("code", codeJson);
        result.add("courseware", courseJson);
        return result;
    }

    static String topic(int courseType, int level, int unit, int lesson) throws IOException {
        return String.format(data("classroom.json").get("topic").getAsString(), level, unit, lesson);
    }

    /** A classroom as ClassroomBean reads it. */
    static JsonObject classroomJson(Classroom room) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("class_start_time", room.start);
        json.addProperty("class_end_time", room.end);
        json.addProperty("course_id", room.id);
        json.addProperty("course_type", room.courseType);
        json.addProperty("level", room.level);
        json.addProperty("unit", room.unit);
        json.addProperty("real_unit", room.unit);
        json.addProperty("lesson", room.lesson);
        json.addProperty("teacher_id", data("classroom.json").getAsJsonObject("teacher").get("id").getAsInt());
        json.addProperty("topic", room.topic);
        return json;
    }

    static Classroom newClassroom(int userId, int courseType, int level, int unit, int lesson, long start)
            throws IOException {
        Classroom room = new Classroom();
        room.id = "cr" + (100000 + nextClassroom.getAndIncrement());
        room.userId = userId;
        room.courseType = courseType;
        room.level = level;
        room.unit = unit;
        room.lesson = lesson;
        room.start = start;
        room.end = start + data("classroom.json").get("minutes").getAsLong() * 60_000L;
        room.topic = topic(courseType, level, unit, lesson);
        classrooms.put(room.id, room);
        return room;
    }

    /**
     * Puts a live class of the other version's course list on the user's schedule (its start time is the
     * course code that classroom/info looks up) and gives its classroom id.
     */
    public static String schedule(int userId, int courseType, int level, int unit, int lesson, long start)
            throws IOException {
        Classroom room = newClassroom(userId, courseType, level, unit, lesson, start);
        scheduled.put(userId + "@" + start, room);
        return room.id;
    }

    private static Integer intParam(Backend.Request request, String name) {
        try {
            return Integer.valueOf(request.param(name));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Checks the lesson parameters; answers the error and gives null when one is missing. */
    private static int[] lessonOf(Backend.Request request) throws IOException {
        int[] lesson = new int[4];
        String[] names = {"courseType", "level", "unit", "lesson"};
        for (int i = 0; i < names.length; i++) {
            Integer value = intParam(request, names[i]);
            if (value == null || value < 0) {
                request.error(400020001, "参数错误: " + names[i]);
                return null;
            }
            lesson[i] = value;
        }
        return lesson;
    }

    /** The classroom the signed-in user may enter, or null after answering the error. */
    private static Classroom memberRoom(Backend.Request request) throws IOException {
        Classroom room = classrooms.get(String.valueOf(request.param("classroomId")));
        String user = request.userId();
        if (user == null) {
            request.error(Backend.LOGIN_EXPIRED, "登录已过期，请重新登录");
            return null;
        }
        if (room == null || !String.valueOf(room.userId).equals(user)) {
            request.error(400020004, "教室不存在");
            return null;
        }
        return room;
    }

    private static JsonObject seq(JsonElement value) {
        JsonObject json = new JsonObject();
        json.addProperty("seq", 1);
        json.add("value", value);
        return json;
    }

    private static JsonObject seq(boolean value) {
        return seq(new com.google.gson.JsonPrimitive(value));
    }

    /** The class status (ClassroomStatus) of a classroom at the given time. */
    static JsonObject status(Classroom room, long now) throws IOException {
        JsonObject config = data("classroom.json");
        boolean over = now >= room.end;
        Accounts.User user = Accounts.byId.get(String.valueOf(room.userId));

        JsonObject user2Idx = new JsonObject();
        user2Idx.addProperty(String.valueOf(room.userId), 1);
        JsonObject stage = new JsonObject();
        stage.addProperty("open", !over);
        stage.add("user2Idx", user2Idx);
        JsonObject classroom = new JsonObject();
        classroom.add("laserEn", seq(true));
        classroom.add("muteAll", seq(false));
        classroom.add("oneVOne", seq(true));
        classroom.add("penEn", seq(true));
        classroom.add("pageId", seq(new com.google.gson.JsonPrimitive("page" + pageIndex(room, now))));
        classroom.add("pageState", seq(new com.google.gson.JsonPrimitive(over ? "over" : "playing")));
        classroom.add("stageState", seq(stage));
        classroom.addProperty("role", "student");

        JsonObject teacher = new JsonObject();
        JsonObject teacherConfig = config.getAsJsonObject("teacher");
        teacher.addProperty("teacherId", teacherConfig.get("id").getAsInt());
        teacher.addProperty("teacherName", teacherConfig.get("name").getAsString());
        teacher.addProperty("online", !over);
        teacher.addProperty("index", 0);
        teacher.add("audioEnable", seq(true));
        teacher.add("videoEnable", seq(true));
        teacher.add("videoPos", seq(config.get("teacherVideoPos")));
        teacher.addProperty("classOver", over);

        JsonObject student = new JsonObject();
        student.addProperty("studentId", room.userId);
        student.addProperty("studentName", user == null ? "" : user.nick_name);
        student.addProperty("online", true);
        student.addProperty("index", 1);
        student.add("penEnable", seq(true));
        student.add("trophy", seq(new com.google.gson.JsonPrimitive(user == null ? 0 : user.trophy_num)));
        student.add("audioEnable", seq(true));
        student.add("videoEnable", seq(true));
        student.add("videoPos", seq(config.get("studentVideoPos")));
        JsonArray students = new JsonArray();
        students.add(student);

        // The word of the current page, to be read again while the child is on stage.
        JsonArray words = lessonWords(room);
        JsonObject correction = new JsonObject();
        boolean show = config.get("wordCorrection").getAsBoolean() && !over && words.size() > 0;
        correction.addProperty("show", show);
        correction.addProperty("words", words.size() == 0 ? "" : words.get(pageIndex(room, now) % words.size()).getAsString());
        correction.addProperty("wordCorrectionNum", show ? 1 : 0);

        JsonObject result = new JsonObject();
        result.addProperty("classroomId", room.id);
        result.add("classroom", classroom);
        result.add("teacher", teacher);
        result.add("students", students);
        result.add("actionList", new JsonArray());
        result.addProperty("wordCorrection", Backend.GSON.toJson(correction));
        return result;
    }

    private static JsonArray lessonWords(Classroom room) throws IOException {
        JsonObject lesson = parse(new String(Files.readAllBytes(
                new File(DATA, "course/lesson.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        return lesson.has("words") ? lesson.getAsJsonArray("words") : new JsonArray();
    }

    /** The page of the lesson the class is on: the class time split evenly over the lesson's words. */
    private static int pageIndex(Classroom room, long now) throws IOException {
        int pages = Math.max(1, lessonWords(room).size());
        long elapsed = Math.max(0, Math.min(now, room.end - 1) - room.start);
        return (int) (elapsed * pages / Math.max(1, room.end - room.start));
    }

    /** The classroom token (IncourseClassroomInfoBean) of the signed-in student. */
    static JsonObject token(Classroom room) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("classroomId", room.id);
        json.addProperty("courseType", room.courseType);
        json.addProperty("level", room.level);
        json.addProperty("unit", room.unit);
        json.addProperty("realUnit", room.unit);
        json.addProperty("lesson", room.lesson);
        json.addProperty("topic", room.topic);
        json.addProperty("startTime", room.start);
        json.addProperty("endTime", room.end);
        json.addProperty("id", room.userId);
        json.addProperty("role", "student");
        json.addProperty("oneVOne", true);
        json.addProperty("studentVideo", 1);
        json.addProperty("teacherUpVideo", 1);
        json.addProperty("teacherDownVideo", 1);
        json.add("videoProfile", data("classroom.json").get("videoProfile"));
        JsonArray user2Idx = new JsonArray();
        JsonObject entry = new JsonObject();
        entry.addProperty(String.valueOf(room.userId), 1);
        user2Idx.add(entry);
        json.add("user2Idx", user2Idx);
        return json;
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** Sends a part's zip, or the asked byte range of it (206, or 416 past the end), at RATE. */
    static void sendPackage(Backend.Request request) throws IOException {
        String name = request.path.substring(PACKAGE_PATH.length());
        Part part = name.endsWith(".zip") ? partsByMd5.get(name.substring(0, name.length() - 4)) : null;
        if (part == null) {
            request.send(404, "text/plain", "no such package".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] zip = part.zip;
        String range = request.exchange.getRequestHeaders().getFirst("Range");
        request.exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
        if (matcher == null || !matcher.matches()) {
            send(request, 200, zip, 0, zip.length);
            return;
        }
        long from = Long.parseLong(matcher.group(1));
        long to = matcher.group(2).isEmpty() ? zip.length - 1 : Math.min(zip.length - 1, Long.parseLong(matcher.group(2)));
        if (from >= zip.length || from > to) {
            request.exchange.getResponseHeaders().set("Content-Range", "bytes */" + zip.length);
            request.send(416, "text/plain", new byte[0]);
            return;
        }
        request.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + zip.length);
        send(request, 206, zip, (int) from, (int) (to - from + 1));
    }

    /** Bytes a second the packages are served at, as over a home connection, so a download takes time. */
    static final int RATE = 12000;

    private static void send(Backend.Request request, int status, byte[] data, int from, int length) throws IOException {
        request.exchange.getResponseHeaders().set("Content-Type", "application/zip");
        request.exchange.sendResponseHeaders(status, length);
        int slice = RATE / 8;
        try (OutputStream out = request.exchange.getResponseBody()) {
            for (int sent = 0; sent < length; sent += slice) {
                out.write(data, from + sent, Math.min(slice, length - sent));
                out.flush();
                if (sent + slice < length) {
                    Thread.sleep(125);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static void register(Backend backend) {
        backend.route("/mservice/courseware-service/classroom/aiCoursewareInfo", request -> {
            int[] l = lessonOf(request);
            if (l != null) {
                request.ok(packageJson(backend, l[0], l[1], l[2], l[3]));
            }
        });
        backend.route("/mservice/courseware-service/config/coursewareCheckInfo", request -> {
            // classroomId is the lesson's clul here (type-level-unit-lesson).
            String[] clul = String.valueOf(request.param("classroomId")).split("-");
            Part code = codePart();
            Part course = null;
            if (clul.length == 4 && clul[0].matches("\\d+") && clul[1].matches("\\d+")
                    && clul[2].matches("\\d+") && clul[3].matches("\\d+")) {
                course = coursePart(Integer.parseInt(clul[0]), Integer.parseInt(clul[1]),
                        Integer.parseInt(clul[2]), Integer.parseInt(clul[3]));
            }
            if (course == null || !code.version().equals(request.param("codeVersion"))
                    || !course.version().equals(request.param("version"))) {
                request.error(400020002, "课件版本不存在");
                return;
            }
            JsonObject result = new JsonObject();
            for (Object[] bo : new Object[][]{{"codeVersionBo", code}, {"versionBo", course}}) {
                JsonObject json = new JsonObject();
                json.addProperty("version", ((Part) bo[1]).version());
                json.addProperty("checkInfo", Backend.GSON.toJson(((Part) bo[1]).files));
                result.add((String) bo[0], json);
            }
            request.ok(result);
        });
        backend.route("/mservice/courseware-service/resource/download", request -> {
            Classroom room = classrooms.get(String.valueOf(request.param("courseId")));
            if (room == null) {
                request.error(400020004, "教室不存在");
                return;
            }
            request.ok(packageJson(backend, room.courseType, room.level, room.unit, room.lesson));
        });
        backend.route("/mservice/courseware-service/classroom/info", request -> {
            Classroom room = scheduled.get(request.userId() + "@" + request.param("startTime"));
            if (room == null) {
                request.error(400020004, "教室不存在");
                return;
            }
            JsonObject result = packageJson(backend, room.courseType, room.level, room.unit, room.lesson);
            result.add("classroom", classroomJson(room));
            result.addProperty("gameConfigFlag", false);
            request.ok(result);
        });
        backend.route("/yosemite-web/uc/ai/course/aiCourseInfo", request -> {
            int[] l = lessonOf(request);
            if (l == null) {
                return;
            }
            // The client must have the current package before it may enter.
            if (!codePart().version().equals(request.param("codeVersion"))
                    || !coursePart(l[0], l[1], l[2], l[3]).version().equals(request.param("coursewareVersion"))) {
                request.error(400020003, "课件已更新，请重新进入教室");
                return;
            }
            int userId = Integer.parseInt(request.userId());
            Classroom room = null;
            long now = System.currentTimeMillis();
            for (Classroom each : classrooms.values()) {
                if (each.userId == userId && each.end > now && each.courseType == l[0] && each.level == l[1]
                        && each.unit == l[2] && each.lesson == l[3]) {
                    room = each;
                }
            }
            if (room == null) {
                room = newClassroom(userId, l[0], l[1], l[2], l[3], now);
            }
            request.ok(classroomJson(room));
        });
        backend.route("/client/classroom/token/v2", request -> {
            Classroom room = memberRoom(request);
            if (room != null) {
                request.ok(token(room));
            }
        });
        backend.route("/client/classroom/status/v2", request -> {
            Classroom room = memberRoom(request);
            if (room != null) {
                request.ok(status(room, System.currentTimeMillis()));
            }
        });
        backend.route("/yosemite/issue/list", request -> {
            JsonArray all = parse(new String(Files.readAllBytes(
                    new File(DATA, "help_issues.json").toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
            JsonObject result = new JsonObject();
            result.add("issues", all);
            request.ok(result);
        });
    }
}
