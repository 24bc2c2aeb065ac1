/*
 * A process-wide singleton for the signed-in user. Profile and credentials live in global prefs
 * rather than fields, so every getter reads prefs afresh. onLogin stores the id and pass token,
 * updateUserInfo and updateNameGender store profile fields, and logout resets each key, with each
 * method notifying its registered listeners afterwards. Login and logout also set the crash
 * reporter's user id. Listeners must not add or remove listeners inside a callback, since the
 * lists are iterated with for-each.
 */
package com.belrotec.android.yosemite.models;

import android.text.TextUtils;

import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.base.LazyValue;
import com.belrotec.android.yosemite.models.beans.LoginInfoBean;
import com.belrotec.android.yosemite.models.beans.UserInfoBean;
import com.belrotec.magicbunny.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class UserSession {

    private static LazyValue<UserSession> instanceHolder = new LazyValue<UserSession>() {
        @Override
        protected UserSession create() {
            return new UserSession();
        }
    };

    private List<LoginStateListener> loginListeners;
    private List<UserChangeListener> userListeners;

    private UserSession() {
        // Both lists allow duplicates. A listener added twice is notified twice, and each remove
        // call drops one occurrence.
        loginListeners = new ArrayList();
        userListeners = new ArrayList();
    }

    public static UserSession getInstance() {
        return instanceHolder.get();
    }

    public void onLogin(String loginName, LoginInfoBean bean) {
        // A null bean is ignored: nothing is stored and no listener is called.
        if (bean == null) {
            return;
        }

        int userId = bean.getUserId();
        // Prefs are written before the listeners run, so isLoggedIn already returns true inside
        // onLoginStateChanged when the id is positive and the token is non-empty.
        GlobalPrefs.getGlobalPrefs().put("user_id", userId);
        GlobalPrefs.getGlobalPrefs().put("user_pass_token", bean.getPassToken());
        for (LoginStateListener listener : loginListeners) {
            listener.onLoginStateChanged(true);
        }

        CrashReport.setUserId(String.valueOf(userId));
    }

    public void addLoginListener(LoginStateListener listener) {
        loginListeners.add(listener);
    }

    public void removeLoginListener(LoginStateListener listener) {
        loginListeners.remove(listener);
    }

    public void addUserListener(UserChangeListener listener) {
        userListeners.add(listener);
    }

    public void removeUserListener(UserChangeListener listener) {
        userListeners.remove(listener);
    }

    public int getGender() {
        // -1 is the value for an unset gender, and logout writes it back.
        return GlobalPrefs.getGlobalPrefs().get("user_gender", -1);
    }

    public int getGenderAvatar() {
        // Any value other than 0, including the unset -1, selects the man avatar.
        return getGender() == 0 ? R.mipmap.gender_woman : R.mipmap.gender_man;
    }

    public String getGenderText() {
        int gender = getGender();
        // Only 0 and 1 have labels. -1 and any other value fall through to the unknown text.
        switch (gender) {
            case 0:
                return "女";
            case 1:
                return "男";
            default:
                return "未知";
        }
    }

    public int getAvatar() {
        return getGender() == 0 ? R.mipmap.icon_woman : R.mipmap.icon_man;
    }

    public int getStudentId() {
        return GlobalPrefs.getGlobalPrefs().get("user_student_id", 0);
    }

    public String getTeacherRedirect() {
        return GlobalPrefs.getGlobalPrefs().get("teacher_redirect", "");
    }

    public String getPassToken() {
        return GlobalPrefs.getGlobalPrefs().get("user_pass_token", "");
    }

    public int getTrophyNumber() {
        return GlobalPrefs.getGlobalPrefs().get("user_trophy_number", 0);
    }

    public int getUserId() {
        return GlobalPrefs.getGlobalPrefs().get("user_id", 0);
    }

    public String getUserName() {
        return GlobalPrefs.getGlobalPrefs().get("user_name", "");
    }

    public boolean isLoggedIn() {
        int userId = getUserId();
        String token = getPassToken();
        // Both parts are required. For example, id 42 with an empty token counts as logged out,
        // and after logout the id is 0, so the result is false.
        return (userId > 0) && !TextUtils.isEmpty(token);
    }

    public String getBirthday() {
        return GlobalPrefs.getGlobalPrefs().get("user_birthday", "");
    }

    public void updateUserInfo(UserInfoBean bean) {
        GlobalPrefs.getGlobalPrefs().put("user_name", bean.getNick_name());
        GlobalPrefs.getGlobalPrefs().put("user_gender", bean.getGender());
        GlobalPrefs.getGlobalPrefs().put("user_birthday", bean.getBirth_date());
        GlobalPrefs.getGlobalPrefs().put("user_student_id", bean.getStudent_id());
        GlobalPrefs.getGlobalPrefs().put("user_trophy_number", bean.getTrophy_num());
        GlobalPrefs.getGlobalPrefs().put("teacher_redirect", bean.getTeacher_redirect());

        // User listeners are called only after every field is written, so each one reads a
        // complete profile.
        for (UserChangeListener listener : userListeners) {
            listener.onUserInfoChanged();
        }
    }

    public void updateNameGender(String name, int gender) {
        GlobalPrefs.getGlobalPrefs().put("user_name", name);
        GlobalPrefs.getGlobalPrefs().put("user_gender", gender);

        for (UserChangeListener listener : userListeners) {
            listener.onUserInfoChanged();
        }
    }

    public void setTrophyNumber(int trophyNumber) {
        // Unlike the update methods, this writes the count without notifying user listeners.
        GlobalPrefs.getGlobalPrefs().put("user_trophy_number", trophyNumber);
    }

    public void logout() {
        // Resets each key to the default its getter uses: -1 for gender, 0 for the numbers and
        // empty strings for text. Login listeners are told before user listeners.
        GlobalPrefs.getGlobalPrefs().put("user_name", "");
        GlobalPrefs.getGlobalPrefs().put("user_gender", -1);
        GlobalPrefs.getGlobalPrefs().put("user_birthday", "");
        GlobalPrefs.getGlobalPrefs().put("user_student_id", 0);
        GlobalPrefs.getGlobalPrefs().put("user_trophy_number", 0);
        GlobalPrefs.getGlobalPrefs().put("user_id", 0);
        GlobalPrefs.getGlobalPrefs().put("user_pass_token", "");
        GlobalPrefs.getGlobalPrefs().put("teacher_redirect", "");

        for (LoginStateListener listener : loginListeners) {
            listener.onLoginStateChanged(false);
        }

        for (UserChangeListener listener : userListeners) {
            listener.onUserInfoChanged();
        }

        // Crash reports after logout are tagged with "Unknown" instead of a user id.
        CrashReport.setUserId("Unknown");
    }

    public interface LoginStateListener {
        void onLoginStateChanged(boolean loggedIn);
    }

    public interface UserChangeListener {
        void onUserInfoChanged();
    }

}
