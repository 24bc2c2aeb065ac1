package com.belrotec.android.yosemite.ui.review;

import com.belrotec.android.yosemite.models.review.ReviewAnswerDetail;
import com.belrotec.android.yosemite.models.review.ReviewAnswerDetailContent;
import com.belrotec.android.yosemite.models.review.ReviewItem;

/**
 * Answer state for one review item; answered drives findFirstUnansweredIndex and getAllAnswered.
 */
public class ReviewItemState {
    public ReviewItem reviewItem;

    public ReviewAnswerDetail answerDetail = new ReviewAnswerDetail();
    public boolean answered = false;
    public boolean flagged = false;

    public ReviewItemState(ReviewItem item) {
        reviewItem = item;
        // The answer is filled in up front with the item's type and content id; the item and its
        // content must not be null.
        answerDetail.setType(reviewItem.getType());
        answerDetail.setContent(new ReviewAnswerDetailContent());
        answerDetail.getContent().setId(item.getContent().getId());
    }
}
