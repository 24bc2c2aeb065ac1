package com.belrotec.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The signed-in user's profile (UserInfoBean fields of Accounts.User) and the nickname lists the
 * edit page offers, read from data/users/nicknames.json: {"man"|"woman": [{index, nick_name_list}]}.
 * Gender 1 is the man list, 0 the woman list.
 */
public class Users {
    static final String NICKNAMES = "stubs/backend/data/users/nicknames.json";
    /** Reply code for a nickname that is not in the list of the chosen gender. */
    static final int BAD_NICKNAME = 400020001;

    public static void register(Backend backend) {
        backend.route("/yosemite-web/uc/client/user/getUserInfo", Users::getUserInfo);
        backend.route("/yosemite-web/uc/client/user/setUserInfo", Users::setUserInfo);
        backend.route("/yosemite-web/uc/client/user/listNickName",
                request -> request.ok(nickNames()));
    }

    static JsonObject nickNames() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(NICKNAMES)), StandardCharsets.UTF_8);
        return new JsonParser().parse(text).getAsJsonObject();
    }

    private static void getUserInfo(Backend.Request request) throws IOException {
        Accounts.User user = Accounts.current(request);
        if (user == null) {
            request.error(Backend.LOGIN_EXPIRED, "登录已过期，请重新登录");
            return;
        }
        request.ok(info(user));
    }

    static JsonObject info(Accounts.User user) {
        JsonObject result = new JsonObject();
        result.addProperty("nick_name", user.nick_name);
        result.addProperty("birth_date", user.birth_date);
        result.addProperty("gender", user.gender);
        result.addProperty("student_id", user.student_id);
        result.addProperty("trophy_num", user.trophy_num);
        result.addProperty("teacher_redirect", "https://app.example/h5/ai/teacher?studentId=" + user.student_id);
        result.addProperty("mall_redirect", "https://app.example/h5/ai/reward/shop?studentId=" + user.student_id);
        return result;
    }

    private static void setUserInfo(Backend.Request request) throws IOException {
        Accounts.User user = Accounts.current(request);
        if (user == null) {
            request.error(Backend.LOGIN_EXPIRED, "登录已过期，请重新登录");
            return;
        }
        String name = request.param("nick_name");
        String gender = request.param("gender");
        if (!"0".equals(gender) && !"1".equals(gender)) {
            request.error(BAD_NICKNAME, "请选择性别");
            return;
        }
        if (name == null || !listed(gender.equals("1") ? "man" : "woman", name)) {
            request.error(BAD_NICKNAME, "请从列表中选择昵称");
            return;
        }
        user.nick_name = name;
        user.gender = Integer.parseInt(gender);
        String birth = request.param("birth_date");
        if (birth != null && !birth.isEmpty()) {
            user.birth_date = birth;
        }
        request.ok(new JsonObject());
    }

    private static boolean listed(String list, String name) throws IOException {
        for (JsonElement group : nickNames().getAsJsonArray(list)) {
            JsonArray names = group.getAsJsonObject().getAsJsonArray("nick_name_list");
            for (JsonElement each : names) {
                if (each.getAsString().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }
}
