package com.belrotec.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reviews of the backend stand-in (ReviewApi): a lesson's review materials from
 * data/review/materials.json with their media files served from data/review/media, review records,
 * and the answers submitted to them, which earn the user trophies (the improvement of a question's
 * best stars, up to the record's trophy limit; limitFlag tells an answer that came after the limit).
 */
public class Reviews {
    static final File DATA = new File("stubs/backend/data/review");
    /** The app's "not found" style code for a lesson without review material. */
    static final int NO_MATERIAL = 400020001;
    static final int BAD_REQUEST = 400020002;

    /** One review record: the lesson reviewed and the answers given to it. */
    public static class Record {
        public final int id;
        public final int userId;
        public final JsonObject lesson;
        /** questionId -> the last answer as submitted (its fields as sent). */
        public final Map<Integer, Map<String, String>> answers = new ConcurrentHashMap<>();
        /** questionId -> best stars so far. */
        final Map<Integer, Integer> bestStars = new HashMap<>();
        public int trophies;
        public int status;

        Record(int id, int userId, JsonObject lesson) {
            this.id = id;
            this.userId = userId;
            this.lesson = lesson;
        }
    }

    private static final AtomicInteger nextRecord = new AtomicInteger(5001);
    public static final Map<Integer, Record> records = new ConcurrentHashMap<>();

    static JsonObject materials() throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(new File(DATA, "materials.json").toPath()),
                StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    static int intParam(Backend.Request request, String name) {
        try {
            return Integer.parseInt(request.param(name));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The lesson of the request's level, unit and lesson, or null. */
    static JsonObject lessonOf(Backend.Request request) throws IOException {
        for (JsonElement element : materials().getAsJsonArray("lessons")) {
            JsonObject lesson = element.getAsJsonObject();
            if (lesson.get("level").getAsInt() == intParam(request, "level")
                    && lesson.get("unit").getAsInt() == intParam(request, "unit")
                    && lesson.get("lesson").getAsInt() == intParam(request, "lesson")) {
                return lesson;
            }
        }
        return null;
    }

    /** A copy of the data with every "media:NAME" string turned into the URL this server serves it at. */
    static JsonElement withMediaUrls(JsonElement element, String base) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), withMediaUrls(entry.getValue(), base));
            }
            return copy;
        } else if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(withMediaUrls(item, base));
            }
            return copy;
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith("media:")) {
            return new JsonPrimitive(base + "/material/media/" + element.getAsString().substring(6));
        }
        return element;
    }

    static JsonObject question(JsonObject lesson, int questionId) {
        for (JsonElement item : lesson.getAsJsonArray("items")) {
            JsonObject content = item.getAsJsonObject().getAsJsonObject("content");
            if (content.get("id").getAsInt() == questionId) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    static void register(Backend backend) {
        File[] media = new File(DATA, "media").listFiles();
        if (media != null) {
            for (File file : media) {
                String type = file.getName().endsWith(".wav") ? "audio/wav"
                        : file.getName().endsWith(".png") ? "image/png" : "application/octet-stream";
                backend.route("/material/media/" + file.getName(),
                        request -> request.send(200, type, Files.readAllBytes(file.toPath())));
            }
        }

        backend.route("/material/api/aiQuery", request -> {
            Accounts.User user = Accounts.current(request);
            if (user == null) {
                request.error(Backend.LOGIN_EXPIRED, "登录已过期，请重新登录");
                return;
            }
            JsonObject lesson = lessonOf(request);
            if (lesson == null) {
                request.error(NO_MATERIAL, "本课暂无复习内容");
                return;
            }
            JsonArray materials = new JsonArray();
            for (JsonElement element : lesson.getAsJsonArray("items")) {
                JsonObject item = withMediaUrls(element, backend.url()).getAsJsonObject();
                item.addProperty("materialId", lesson.get("materialId").getAsInt());
                materials.add(item);
            }
            int reviews = 0;
            for (Record record : records.values()) {
                if (record.userId == user.userId && record.lesson.equals(lesson)) {
                    reviews++;
                }
            }
            JsonObject result = new JsonObject();
            result.add("materials", materials);
            result.addProperty("reviewNum", reviews);
            result.addProperty("tag", lesson.get("tag").getAsString());
            request.ok(result);
        });

        backend.route("/material/api/record/aiGenerateRecord", request -> {
            Accounts.User user = Accounts.current(request);
            if (user == null) {
                request.error(Backend.LOGIN_EXPIRED, "登录已过期，请重新登录");
                return;
            }
            JsonObject lesson = lessonOf(request);
            if (lesson == null || lesson.get("materialId").getAsInt() != intParam(request, "materialId")) {
                request.error(NO_MATERIAL, "本课暂无复习内容");
                return;
            }
            Record record = new Record(nextRecord.getAndIncrement(), user.userId, lesson);
            records.put(record.id, record);
            JsonObject result = new JsonObject();
            result.addProperty("recordId", record.id);
            request.ok(result);
        });

        backend.route("/material/api/record/submitQuestion", request -> {
            Accounts.User user = Accounts.current(request);
            if (user == null) {
                request.error(Backend.LOGIN_EXPIRED, "登录已过期，请重新登录");
                return;
            }
            Record record = records.get(intParam(request, "recordId"));
            int questionId = intParam(request, "questionId");
            int stars = intParam(request, "stars");
            if (record == null || record.userId != user.userId) {
                request.error(BAD_REQUEST, "复习记录不存在");
                return;
            }
            if (question(record.lesson, questionId) == null || stars < 0 || stars > 3) {
                request.error(BAD_REQUEST, "提交的答案无效");
                return;
            }
            int limit = materials().get("trophyLimit").getAsInt();
            int earned;
            boolean limitReached;
            synchronized (record) {
                limitReached = record.trophies >= limit;
                record.answers.put(questionId, new HashMap<>(request.params));
                record.status = Math.max(record.status, intParam(request, "status"));
                int best = record.bestStars.getOrDefault(questionId, 0);
                earned = Math.max(0, Math.min(stars - best, limit - record.trophies));
                record.bestStars.put(questionId, Math.max(best, stars));
                record.trophies += earned;
                synchronized (user) {
                    user.trophy_num += earned;
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("stars", earned);
            result.addProperty("totalQuantity", user.trophy_num);
            result.addProperty("reviewNum", record.answers.size());
            // Set once the record had earned its limit before this answer, which so earned nothing.
            result.addProperty("limitFlag", limitReached);
            request.ok(result);
        });
    }
}
