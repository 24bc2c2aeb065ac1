/*
 * Pairs an int value with a long seq number, both zero until set; the getters return the fields as
 * stored.
 */
package com.belrotec.android.yosemite.models.beans;

public class SeqIntValue {

    private long seq;
    private int value;


    public long getSeq() {
        return seq;
    }

    public int getValue() {
        return value;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
