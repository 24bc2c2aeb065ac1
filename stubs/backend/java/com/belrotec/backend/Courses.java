/*
 * Answers the course routes from JSON files under the courses data folder, and serves each file of
 * its images folder under /static/courses/. Each user's lesson plan is built once from
 * students.json and lessons.json and then kept in plans. The live-class times are fixed on the
 * first call and reused after that. The first time a user lists a live class, Classes.schedule
 * gives that user a classroom for it, and the classroom is recorded in both directions so that
 * teacherCertificate can find the class from the classroom id.
 */
package com.belrotec.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Course routes of the backend stand-in (see Backend): the logged-out activity list, each student's AI
 * course list (paged) and course info, the host config, the live-class lists and teacher certificates.
 * Data: stubs/backend/data/courses (lessons.json, students.json, activities.json, host.json,
 * live_classes.json, teachers.json, images/). Each student's lessons are kept in memory from the first
 * request on; media paths starting with "/" are served by this stand-in and sent as full addresses.
 */
class Courses {
    static final Path DATA = Paths.get("stubs/backend/data/courses");
    /** Lessons (AI list) or classes (live lists) per page. */
    static final int PAGE = 10;
    static final long DAY = Duration.ofDays(1).toMillis();

    /** One student's AI course plan: not enrolled (trial) or the unlocked lessons, oldest first. */
    static class Plan {
        boolean trial;
        final List<JsonObject> lessons = new ArrayList<>();
    }

    /** Plans by user id, made on the student's first request. */
    static final Map<String, Plan> plans = new ConcurrentHashMap<>();
    private static List<JsonObject> liveClasses;
    private static long liveClassesBase;
    /** Each student's classroom of a live class (Classes.schedule): by user id @ class id, and back. */
    private static final Map<String, String> liveRooms = new ConcurrentHashMap<>();
    private static final Map<String, String> liveClassOfRoom = new ConcurrentHashMap<>();

    static void register(Backend backend) {
        backend.route("/yosemite-web/un/client/activity/list", Courses::activities);
        backend.route("/yosemite-web/uc/client/ai/listCourse/v3", Courses::listAiCourses);
        backend.route("/yosemite-web/uc/client/ai/courseInfo", Courses::courseInfo);
        backend.route("/yosemite-web/un/client/ai/config", Courses::hostConfig);
        backend.route("/yosemite-web/uc/client/app/listCourse", Courses::listLiveClasses);
        backend.route("/yosemite-web/uc/teacher/qualify/data", Courses::teacherCertificate);
        try (DirectoryStream<Path> images = Files.newDirectoryStream(DATA.resolve("images"))) {
            for (Path image : images) {
                backend.route("/static/courses/" + image.getFileName(),
                        r -> r.send(200, image.toString().endsWith(".gif") ? "image/gif" : "image/png", Files.readAllBytes(image)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static JsonObject read(String name) {
        try (Reader reader = Files.newBufferedReader(DATA.resolve(name), StandardCharsets.UTF_8)) {
            return Backend.GSON.fromJson(reader, JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static JsonArray readArray(String name) {
        try (Reader reader = Files.newBufferedReader(DATA.resolve(name), StandardCharsets.UTF_8)) {
            return Backend.GSON.fromJson(reader, JsonArray.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The value with every string starting with "/" made a full address of this stand-in. */
    static JsonElement absolute(Backend backend, JsonElement value) {
        JsonElement copy = value.deepCopy();
        if (copy.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : copy.getAsJsonObject().entrySet()) {
                JsonElement v = field.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().startsWith("/")) {
                    field.setValue(new com.google.gson.JsonPrimitive(backend.url() + v.getAsString()));
                } else if (v.isJsonObject()) {
                    field.setValue(absolute(backend, v));
                }
            }
        }
        return copy;
    }

    /** The list items of activities.json shown to the given audience (guest, trial, student). */
    static List<JsonObject> activityItems(Backend backend, String audience) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement item : read("activities.json").getAsJsonArray("items")) {
            JsonObject source = item.getAsJsonObject();
            if (source.getAsJsonArray("show").toString().contains("\"" + audience + "\"")) {
                JsonObject out = new JsonObject();
                out.addProperty("type", source.get("type").getAsInt());
                out.add("value", absolute(backend, source.get("value")));
                items.add(out);
            }
        }
        return items;
    }

    static JsonObject listResult(List<JsonObject> items, boolean lastPage) {
        JsonArray data = new JsonArray();
        items.forEach(data::add);
        JsonObject result = new JsonObject();
        result.add("data", data);
        result.addProperty("current_timestamp", System.currentTimeMillis());
        result.addProperty("last_page_flag", lastPage);
        result.addProperty("prepare_time", prepareTime());
        return result;
    }

    static void activities(Backend.Request request) throws IOException {
        request.ok(listResult(activityItems(request.backend, "guest"), true));
    }

    /** The user's plan, made from students.json on first use: lesson i of n unlocks n-1-i days before today. */
    static Plan plan(Backend.Request request) {
        Accounts.User user = Accounts.current(request);
        return plans.computeIfAbsent(String.valueOf(user.userId), id -> {
            JsonObject students = read("students.json");
            JsonObject spec = students.has(user.phone) ? students.getAsJsonObject(user.phone)
                    : students.getAsJsonObject("default");
            Plan plan = new Plan();
            plan.trial = spec.has("trial") && spec.get("trial").getAsBoolean();
            int count = number(spec, "lessons");
            long today = LocalDate.now().atTime(LocalTime.of(8, 0)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            JsonArray catalog = readArray("lessons.json");
            for (int i = 0; i < count && i < catalog.size(); i++) {
                JsonObject lesson = catalog.get(i).getAsJsonObject().deepCopy();
                lesson.addProperty("unlock_time", today - (count - 1 - i) * DAY);
                lesson.addProperty("course_status", i < number(spec, "finished") ? 1 : 0);
                lesson.addProperty("review_status", i < number(spec, "reviewed") ? 1 : 0);
                lesson.addProperty("report", i < number(spec, "reported")
                        ? request.backend.url() + "/pages/report.png?lesson=" + lesson.get("id").getAsInt() + "&student=" + user.student_id : "");
                plan.lessons.add(lesson);
            }
            return plan;
        });
    }

    /** A copy of the plan's lesson whose review_status is raised to the user's review records of it. */
    static JsonObject reviewed(Backend.Request request, JsonObject lesson) {
        JsonObject copy = lesson.deepCopy();
        for (Reviews.Record record : Reviews.records.values()) {
            if (record.userId == Accounts.current(request).userId
                    && record.status > copy.get("review_status").getAsInt()
                    && record.lesson.get("level").equals(lesson.get("level"))
                    && record.lesson.get("unit").equals(lesson.get("unit"))
                    && record.lesson.get("lesson").equals(lesson.get("lesson"))) {
                copy.addProperty("review_status", record.status);
            }
        }
        return copy;
    }

    private static int number(JsonObject spec, String key) {
        return spec.has(key) ? spec.get(key).getAsInt() : 0;
    }

    private static int intParam(Backend.Request request, String name) {
        String value = request.param(name);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    /**
     * Newest lesson first. type 0: the first page (led by the student's activity items); type 1: the
     * page after the lesson last_Id. last_page_flag tells that no lesson follows.
     */
    static void listAiCourses(Backend.Request request) throws IOException {
        Plan plan = plan(request);
        if (plan.trial) {
            request.ok(listResult(activityItems(request.backend, "trial"), true));
            return;
        }
        List<JsonObject> newestFirst = new ArrayList<>(plan.lessons);
        java.util.Collections.reverse(newestFirst);
        List<JsonObject> items = new ArrayList<>();
        int start = 0;
        if (intParam(request, "type") == 1) {
            int lastId = intParam(request, "last_Id");
            start = newestFirst.size();
            for (int i = 0; i < newestFirst.size(); i++) {
                if (newestFirst.get(i).get("id").getAsInt() == lastId) {
                    start = i + 1;
                }
            }
        } else if (!newestFirst.isEmpty()) {
            items.addAll(activityItems(request.backend, "student"));
        }
        int end = Math.min(start + PAGE, newestFirst.size());
        for (JsonObject lesson : newestFirst.subList(start, end)) {
            JsonObject item = new JsonObject();
            item.addProperty("type", 1);
            item.add("value", absolute(request.backend, reviewed(request, lesson)));
            items.add(item);
        }
        request.ok(listResult(items, end >= newestFirst.size()));
    }

    static void courseInfo(Backend.Request request) throws IOException {
        int id = intParam(request, "id");
        for (JsonObject lesson : plan(request).lessons) {
            if (lesson.get("id").getAsInt() == id) {
                JsonObject result = new JsonObject();
                result.add("course_info", absolute(request.backend, reviewed(request, lesson)));
                result.addProperty("current_timestamp", System.currentTimeMillis());
                request.ok(result);
                return;
            }
        }
        request.error(400020001, "课程不存在");
    }

    static void hostConfig(Backend.Request request) throws IOException {
        request.ok(absolute(request.backend, read("host.json")));
    }

    static long prepareTime() {
        return read("live_classes.json").get("prepare_time_minutes").getAsLong() * 60_000L;
    }

    /** The live classes with start_time and end_time, times made once from the stand-in's first use. */
    static synchronized List<JsonObject> liveClasses() {
        if (liveClasses == null) {
            liveClassesBase = System.currentTimeMillis();
            liveClasses = new ArrayList<>();
            for (JsonElement element : read("live_classes.json").getAsJsonArray("classes")) {
                JsonObject source = element.getAsJsonObject();
                long start = source.has("in_minutes")
                        ? liveClassesBase + source.get("in_minutes").getAsLong() * 60_000L
                        : LocalDate.now().plusDays(source.get("day").getAsLong())
                            .atTime(LocalTime.parse(source.get("at").getAsString()))
                            .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                JsonObject course = new JsonObject();
                for (String key : new String[]{"topic", "teacher_name", "course_type", "course_type_desc", "level",
                        "unit", "lesson", "no_show", "certificate", "report"}) {
                    if (source.has(key)) {
                        course.add(key, source.get(key));
                    }
                }
                if (!course.has("report")) {
                    course.addProperty("report", ""); // no report yet: the app reads it as a string
                }
                course.add("real_unit", source.get("unit"));
                course.addProperty("classroom_id", "cr-" + source.get("id").getAsInt());
                course.addProperty("start_time", start);
                course.addProperty("end_time", start + source.get("minutes").getAsLong() * 60_000L);
                liveClasses.add(course);
            }
        }
        return liveClasses;
    }

    /**
     * data_type 0: classes not yet over, soonest first; 1: classes over, latest first. page_type 1 gives
     * the page after the class that started at last_start_time.
     */
    static void listLiveClasses(Backend.Request request) throws IOException {
        boolean past = intParam(request, "data_type") == 1;
        boolean more = intParam(request, "page_type") == 1;
        String lastParam = request.param("last_start_time");
        long last = lastParam == null || lastParam.isEmpty() ? 0 : Long.parseLong(lastParam);
        long now = System.currentTimeMillis();
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject course : liveClasses()) {
            long start = course.get("start_time").getAsLong();
            boolean over = course.get("end_time").getAsLong() <= now;
            if (over == past && (!more || (past ? start < last : start > last))) {
                chosen.add(course);
            }
        }
        Comparator<JsonObject> byStart = Comparator.comparingLong(c -> c.get("start_time").getAsLong());
        chosen.sort(past ? byStart.reversed() : byStart);
        JsonArray list = new JsonArray();
        for (JsonObject course : chosen.subList(0, Math.min(PAGE, chosen.size()))) {
            list.add(forStudent(Accounts.current(request), course));
        }
        JsonObject result = new JsonObject();
        result.add("course_list", list);
        result.addProperty("current_timestamp", now);
        result.addProperty("prepare_time", prepareTime());
        request.ok(result);
    }

    /** The live class as the student gets it: classroom_id is the student's own classroom of it. */
    static synchronized JsonObject forStudent(Accounts.User user, JsonObject course) throws IOException {
        String key = user.userId + "@" + course.get("classroom_id").getAsString();
        String room = liveRooms.get(key);
        if (room == null) {
            room = Classes.schedule(user.userId, course.get("course_type").getAsInt(), course.get("level").getAsInt(),
                    course.get("unit").getAsInt(), course.get("lesson").getAsInt(), course.get("start_time").getAsLong());
            liveRooms.put(key, room);
            liveClassOfRoom.put(room, course.get("classroom_id").getAsString());
        }
        JsonObject copy = course.deepCopy();
        copy.addProperty("classroom_id", room);
        return copy;
    }

    static void teacherCertificate(Backend.Request request) throws IOException {
        String classroomId = request.param("classroomId");
        for (JsonObject course : liveClasses()) {
            if (course.get("classroom_id").getAsString().equals(liveClassOfRoom.get(classroomId))) {
                String name = course.get("teacher_name").getAsString();
                JsonObject teacher = read("teachers.json").getAsJsonObject(name);
                JsonObject result = absolute(request.backend, teacher).getAsJsonObject();
                result.addProperty("classroomId", classroomId);
                result.addProperty("teacherName", name);
                result.addProperty("studentId", Accounts.current(request).student_id);
                request.ok(result);
                return;
            }
        }
        request.error(400020002, "教室不存在");
    }
}
