/*
 * Pairs a StageStateInfo value with a long seq; the value is null until set, and the getter
 * returns that same object rather than a copy.
 */
package com.belrotec.android.yosemite.models.beans;

public class SeqStageStateValue {

    private long seq;
    private StageStateInfo value;


    public long getSeq() {
        return seq;
    }

    public StageStateInfo getValue() {
        return value;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setValue(StageStateInfo value) {
        this.value = value;
    }

}
