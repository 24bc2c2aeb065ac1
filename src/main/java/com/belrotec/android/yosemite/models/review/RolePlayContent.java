/*
 * A ReviewContent subtype for a role-play item, holding an image URL, role and talk lists, and a
 * list of open role ids.
 */
package com.belrotec.android.yosemite.models.review;

import java.util.List;

public class RolePlayContent extends ReviewContent {

    private String imgURL;
    /**
     * Boxed Integer ids, so entries may be null; nothing here checks them against the role list.
     */
    private List<Integer> openRoleIds;
    private List<RoleInfo> role;

    /**
     * Null until set and stored by reference, like the other lists here.
     */
    private List<TalkInfo> talk;

    public String getImgURL() {
        return imgURL;
    }

    public List<Integer> getOpenRoleIds() {
        return openRoleIds;
    }

    public List<RoleInfo> getRole() {
        return role;
    }

    public List<TalkInfo> getTalk() {
        return talk;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public void setOpenRoleIds(List<Integer> openRoleIds) {
        this.openRoleIds = openRoleIds;
    }

    public void setRole(List<RoleInfo> role) {
        this.role = role;
    }

    public void setTalk(List<TalkInfo> talk) {
        this.talk = talk;
    }
}
