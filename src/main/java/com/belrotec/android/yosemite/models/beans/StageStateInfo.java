package com.belrotec.android.yosemite.models.beans;

import com.google.gson.k;

public class StageStateInfo {

    private boolean open;
    /**
     * Held as type k and passed through unchanged by the getter and setter. It is null until set.
     */
    private k user2Idx;


    public k getUser2Idx() {
        return user2Idx;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setUser2Idx(k user2Idx) {
        this.user2Idx = user2Idx;
    }
}
