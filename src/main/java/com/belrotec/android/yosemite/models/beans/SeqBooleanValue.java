/*
 * Pairs a boolean value with a long seq number; an instance starts at seq 0 and false until the
 * setters assign them.
 */
package com.belrotec.android.yosemite.models.beans;

public class SeqBooleanValue {

    private long seq;
    private boolean value;


    public long getSeq() {
        return seq;
    }

    public boolean isValue() {
        return value;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setValue(boolean value) {
        this.value = value;
    }



}
