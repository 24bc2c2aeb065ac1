package com.belrotec.android.yosemite.models.beans;

import com.google.gson.JsonObject;

public class StageStateInfo {

    private boolean open;
    /**
     * Held as a JsonObject and passed through unchanged by the getter and setter. It is null until set.
     */
    private JsonObject user2Idx;


    public JsonObject getUser2Idx() {
        return user2Idx;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setUser2Idx(JsonObject user2Idx) {
        this.user2Idx = user2Idx;
    }
}
