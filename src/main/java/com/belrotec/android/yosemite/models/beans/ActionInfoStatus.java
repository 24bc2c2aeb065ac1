/*
 * Holds one entry of the action list that ClassroomStatus carries: sender and target strings, a
 * page id, a type tag, a payload string, before and after string lists, a sequence number and a
 * server timestamp. It has no logic; each getter returns the field as stored and each setter
 * replaces it, so the lists are shared by reference.
 */
package com.belrotec.android.yosemite.models.beans;

import java.util.List;

public class ActionInfoStatus {
    private List<String> after;
    private List<String> before;
    private String data;
    private String from;
    private String pageId;
    private String senderRole;
    /**
     * Stays 0 when never set, so a zero seq or serverTs cannot be told apart from a missing one.
     */
    private long seq;
    private long serverTs;
    private String to;
    private String type;

    public List<String> getAfter() {
        return this.after;
    }

    public List<String> getBefore() {
        return this.before;
    }

    public String getData() {
        return this.data;
    }

    public String getFrom() {
        return this.from;
    }

    public String getPageId() {
        return this.pageId;
    }

    public String getSenderRole() {
        return this.senderRole;
    }

    public long getSeq() {
        return this.seq;
    }

    public long getServerTs() {
        return this.serverTs;
    }

    public String getTo() {
        return this.to;
    }

    public String getType() {
        return this.type;
    }

    public void setAfter(List<String> after) {
        this.after = after;
    }

    public void setBefore(List<String> before) {
        this.before = before;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setSenderRole(String senderRole) {
        this.senderRole = senderRole;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setServerTs(long serverTs) {
        this.serverTs = serverTs;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setType(String type) {
        this.type = type;
    }
}
