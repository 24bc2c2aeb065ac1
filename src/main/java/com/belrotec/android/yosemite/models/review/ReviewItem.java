/*
 * One review material: an int id, rank and type plus a ReviewContent body. Content is typed as the
 * base class, so reaching subtype fields such as those of FollowReadContent needs a cast, and type
 * is not checked against it.
 */
package com.belrotec.android.yosemite.models.review;

public class ReviewItem {

    private ReviewContent content;
    private int materialId;
    private int rank;
    private int type;

    public ReviewContent getContent() {
        return content;
    }

    public int getMaterialId() {
        return materialId;
    }

    public int getRank() {
        return rank;
    }

    public int getType() {
        return type;
    }

    public void setContent(ReviewContent content) {
        this.content = content;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setType(int type) {
        this.type = type;
    }
}
