package com.belrotec.backend;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Accounts of the backend stand-in: users, SMS codes and sessions, and the login routes. */
class Accounts {
    /** One user, with the fields of the app's UserInfoBean. */
    static class User {
        int userId;
        String phone;
        String password;
        String nick_name = "";
        String birth_date = "";
        int gender;
        int student_id;
        int trophy_num;
    }

    private static final AtomicInteger nextId = new AtomicInteger(10001);
    static final Map<String, User> byPhone = new ConcurrentHashMap<>();
    static final Map<String, User> byId = new ConcurrentHashMap<>();
    /** The last code sent to each phone. */
    static final Map<String, String> codes = new ConcurrentHashMap<>();

    /** Finds the phone's user, registering it on first use. */
    static User userOf(String phone) {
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
    static User current(Backend.Request request) {
        String id = request.userId();
        return id == null ? null : byId.get(id);
    }

    /** Opens a session for the user and gives its passToken. */
    static String signIn(Backend backend, User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        backend.sessions.put(token, String.valueOf(user.userId));
        return token;
    }

    static void register(Backend backend) {
    }
}
