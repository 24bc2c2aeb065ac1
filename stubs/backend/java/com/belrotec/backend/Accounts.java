package com.belrotec.backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Accounts of the backend stand-in: users, SMS codes and sessions, and the login routes. The SMS a
 * real server sends is printed on the console here; tests in the same JVM may read {@link #codes}.
 */
public class Accounts {
    /** One user, with the fields of the app's UserInfoBean. */
    public static class User {
        public int userId;
        public String phone;
        public String password;
        public String nick_name = "";
        public String birth_date = "";
        public int gender;
        public int student_id;
        public int trophy_num;
    }

    private static final AtomicInteger nextId = new AtomicInteger(10001);
    static final Map<String, User> byPhone = new ConcurrentHashMap<>();
    static final Map<String, User> byId = new ConcurrentHashMap<>();
    /** The last code sent to each phone. */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();

    /** Finds the phone's user, registering it on first use. */
    public static User userOf(String phone) {
        return byPhone.computeIfAbsent(phone, p -> {
            User user = new User();
            user.userId = nextId.getAndIncrement();
            user.phone = p;
            user.student_id = user.userId;
            byId.put(String.valueOf(user.userId), user);
            return user;
        });
    }

    /** The signed-in user of a request, or null. */
    public static User current(Backend.Request request) {
        String id = request.userId();
        return id == null ? null : byId.get(id);
    }

    /** Opens a session for the user and gives its passToken. */
    public static String signIn(Backend backend, User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        backend.sessions.put(token, String.valueOf(user.userId));
        return token;
    }

    private static final SecureRandom random = new SecureRandom();

    /** Issues a new 6-digit code for the phone, keeps it and "sends" it (console). */
    private static void sendCode(Backend.Request request, String purpose) throws IOException {
        String phone = request.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            request.error(400010001, "手机号格式不正确");
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[backend SMS] " + purpose + " code for " + phone + ": " + code);
        request.ok(new JsonObject());
    }

    /** True when the code is the one last sent to the phone; a matched code is used up. */
    private static boolean takeCode(String phone, String code) {
        return phone != null && code != null && codes.remove(phone, code);
    }

    /** Replies with a new session of the user as LoginInfoBean reads it. */
    private static void loggedIn(Backend.Request request, User user) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("passToken", signIn(request.backend, user));
        result.addProperty("userId", user.userId);
        request.ok(result);
    }

    static void register(Backend backend) {
        backend.route("/yosemite-web/un/client/loginOrRegister/code", request -> sendCode(request, "login"));
        backend.route("/yosemite-web/un/client/loginOrRegister", request -> {
            String phone = request.param("phone");
            if (!takeCode(phone, request.param("code"))) {
                request.error(400010002, "验证码错误");
                return;
            }
            loggedIn(request, userOf(phone));
        });
        backend.route("/id/login/pwd", request -> {
            User user = byPhone.get(String.valueOf(request.param("externalId")));
            String password = request.param("password");
            if (user == null || user.password == null || !user.password.equals(password)) {
                request.error(400010003, "手机号或密码错误");
                return;
            }
            loggedIn(request, user);
        });
        backend.route("/id/resetpwd/code", request -> {
            if (!byPhone.containsKey(String.valueOf(request.param("phone")))) {
                request.error(400010004, "该手机号尚未注册");
                return;
            }
            sendCode(request, "reset password");
        });
        backend.route("/id/resetpwd", request -> {
            String phone = request.param("phone");
            String password = request.param("password");
            if (password == null || password.length() < 6) {
                request.error(400010005, "密码至少6位");
                return;
            }
            if (!byPhone.containsKey(String.valueOf(phone)) || !takeCode(phone, request.param("code"))) {
                request.error(400010002, "验证码错误");
                return;
            }
            byPhone.get(phone).password = password;
            request.ok(new JsonObject());
        });
        backend.route("/yosemite-web/un/client/logout", request -> {
            String token = request.cookies.get("passToken");
            if (token != null) {
                backend.sessions.remove(token);
            }
            request.ok(new JsonObject());
        });
    }
}
