/*
 * Pairs an IncourseRect value with a long seq number; the getter hands back the stored reference,
 * which is null until set.
 */
package com.belrotec.android.yosemite.models.beans;

public class SeqVideoPosValue {

    private long seq;
    private IncourseRect value;


    public long getSeq() {
        return seq;
    }

    public IncourseRect getValue() {
        return value;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setValue(IncourseRect value) {
        this.value = value;
    }
}
