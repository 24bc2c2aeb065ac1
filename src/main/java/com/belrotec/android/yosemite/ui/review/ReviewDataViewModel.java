package com.belrotec.android.yosemite.ui.review;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.belrotec.android.yosemite.models.UserSession;

/**
 * Holds the review session and page state across configuration changes; page values start at -1,
 * meaning no page yet.
 */
public class ReviewDataViewModel extends ViewModel {

    private MutableLiveData<Integer> settledPage;
    private MutableLiveData<Integer> selectedPage;
    private ReviewRepository.ReviewSession reviewSession;

    private boolean reviewFinished;


    public ReviewDataViewModel() {
        settledPage = new MutableLiveData<>();
        selectedPage = new MutableLiveData<>();
        reviewFinished = false;

        settledPage.setValue(-1);
        selectedPage.setValue(-1);
    }

    public void setReviewSession(ReviewRepository.ReviewSession session) {
        reviewSession = session;
    }


    /**
     * Writes to the process-wide UserSession, which getTotalTrophies reads back.
     */
    public void saveProgress(int numTrophies) {
        UserSession.getInstance().setTrophyNumber(numTrophies);
    }


    public int getRecordId() {
        if (reviewSession != null) {
            return reviewSession.recordId;
        } else {
            return -1;
        }
    }

    public MutableLiveData<Integer> getSettledPage() {
        return settledPage;
    }

    public MutableLiveData<Integer> getSelectedPage() {
        return selectedPage;
    }

    public int getTotalTrophies() {
        return UserSession.getInstance().getTrophyNumber();
    }

    public boolean isReviewFinished() {
        return reviewFinished;
    }

    /**
     * Needs setReviewSession to have been called first; a position outside the list gives null.
     */
    public ReviewItemState getReviewItem(int pagePosition) {
        if (pagePosition >= 0 && pagePosition < reviewSession.items.size()) {
            return reviewSession.items.get(pagePosition);
        } else {
            return null;
        }
    }

    public int findFirstUnansweredIndex() {
        if (reviewSession != null) {
            for (int i = 0; i < reviewSession.items.size(); i++) {
                if (!reviewSession.items.get(i).answered) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setReviewFinished(boolean reviewFinished) {
        this.reviewFinished = reviewFinished;
    }

    /**
     * Returns 1 only when a session exists and every item is answered; an empty list counts as 1,
     * and no session gives 0.
     */
    public int getAllAnswered() {
        int allAnswered = 0;
        if (reviewSession != null) {
            allAnswered = 1;
            for (ReviewItemState item : reviewSession.items) {
                if (!item.answered) {
                    allAnswered = 0;
                    break;
                }
            }
        }
        return allAnswered;
    }
}
