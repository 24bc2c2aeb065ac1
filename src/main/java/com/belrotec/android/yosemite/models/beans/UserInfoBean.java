/*
 * Holds user profile fields as an ApiResult subtype, with the snake_case field and accessor names
 * kept as they stand; the accessors store and return values without conversion.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

public class UserInfoBean extends ApiResult {
    /**
     * Kept as a raw String; nothing here parses it into a date.
     */
    private String birth_date;
    /**
     * Stored as a plain int with no mapping to named values; it defaults to 0.
     */
    private int gender;
    private String mall_redirect;
    private String nick_name;
    private int student_id;
    private String teacher_redirect;
    /**
     * No range check is made; 0 is both the default and a valid stored count.
     */
    private int trophy_num;

    public String getBirth_date() {
        return birth_date;
    }

    public int getGender() {
        return gender;
    }

    public String getMall_redirect() {
        return mall_redirect;
    }

    public String getNick_name() {
        return nick_name;
    }

    public int getStudent_id() {
        return student_id;
    }

    public String getTeacher_redirect() {
        return teacher_redirect;
    }

    public int getTrophy_num() {
        return trophy_num;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setMall_redirect(String mall_redirect) {
        this.mall_redirect = mall_redirect;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setStudent_id(int student_id) {
        this.student_id = student_id;
    }

    public void setTeacher_redirect(String teacher_redirect) {
        this.teacher_redirect = teacher_redirect;
    }

    public void setTrophy_num(int trophy_num) {
        this.trophy_num = trophy_num;
    }
}
