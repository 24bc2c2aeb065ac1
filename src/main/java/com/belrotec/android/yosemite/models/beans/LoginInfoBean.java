/*
 * Holds a pass token string and an integer user id as an ApiResult subtype; the token is null and
 * the id is zero until their setters run.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

public class LoginInfoBean extends ApiResult {

    private String passToken;
    private int userId;


    public String getPassToken() {
        return passToken;
    }

    public int getUserId() {
        return userId;
    }

    public void setPassToken(String passToken) {
        this.passToken = passToken;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
