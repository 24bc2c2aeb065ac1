/*
 * Pairs a String value with a long seq number; the value stays null and seq stays zero until the
 * setters assign them.
 */
package com.belrotec.android.yosemite.models.beans;

public class SeqStringValue {

    private long seq;
    private String value;


    public long getSeq() {
        return seq;
    }

    public String getValue() {
        return value;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
