package com.belrotec.android.yosemite.ui.review;

import com.belrotec.android.yosemite.base.LazyValue;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.review.InitReviewResult;
import com.belrotec.android.yosemite.models.review.ReviewItem;
import com.belrotec.android.yosemite.models.review.ReviewResult;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.network.ErrorHandler;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.network.ServerException;
import com.tencent.mars.xlog.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide singleton that caches review sessions by level, unit, lesson and course type.
 */
public class ReviewRepository {

    private static LazyValue<ReviewRepository> instanceHolder = new LazyValue<ReviewRepository>() {
        @Override
        protected ReviewRepository create() {
            return new ReviewRepository();
        }
    };

    public static ReviewRepository getInstance() {
        return instanceHolder.get();
    }

    private HashMap<String, ReviewSession> sessionMap = new HashMap<>();

    private ReviewRepository() {

    }

    public void putSession(int level, int unit, int lesson, int courseType, ReviewSession session) {
        // The key is the four numbers joined as text with a separator: level 1, unit 2, lesson 3,
        // course type 4 give "1_2_3_4".
        String key = "" + level + "_" + unit + "_" + lesson + "_" + courseType;
        sessionMap.put(key, session);
    }

    public ReviewSession getSession(int level, int unit, int lesson, int courseType) {
        String key = "" + level + "_" + unit + "_" + lesson + "_" + courseType;
        return sessionMap.get(key);
    }

    public interface ReviewCallback {

        void setLoading(boolean loading);

        void onSessionReady(int level, int unit, int lesson, int courseType);
    }

    /**
     * items are replaced by ReviewActivity with only type-1 items; recordId is filled in by
     * fetchReviewSession once initReview succeeds.
     */
    public static class ReviewSession {

        public List<ReviewItemState> items;
        public int recordId;
    }

    /**
     * Every way out of this chain calls setLoading(false) on a non-null callback, and any new
     * branch needs to do the same.
     */
    public void fetchReviewSession(final int level, final int unit, final int lesson,
                                   int courseType, final ReviewCallback callback) {

        if (callback != null) {
            callback.setLoading(true);
        }

        RetrofitProvider.getCommonService()
                .queryReview(level, unit, lesson, courseType)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<ApiResponse<ReviewResult>, Observable<ApiResponse<InitReviewResult>>>() {
                    @Override
                    public Observable<ApiResponse<InitReviewResult>> apply(ApiResponse<ReviewResult> reviewResponse) throws Exception {
                        if (reviewResponse.getCode() == 0) {
                            List<ReviewItem> reviewItems = reviewResponse.getResult().getMaterials();
                            if (reviewItems != null && !reviewItems.isEmpty()) {
                                List<ReviewItemState> items = new ArrayList<>();
                                int materialId = 0;
                                for (ReviewItem item : reviewItems) {
                                    // Only the last item's material id is kept; ids 5, 8 and 9
                                    // send 9 to initReview.
                                    materialId = item.getMaterialId();
                                    items.add(new ReviewItemState(item));
                                }
                                ReviewSession session = new ReviewSession();
                                session.items = items;
                                // The session is cached before initReview is sent, because the
                                // success handler finds it again by the same key.
                                putSession(level, unit, lesson, courseType, session);

                                return RetrofitProvider.getCommonService().generateRecord(materialId,
                                        DeviceInfo.getInstance().getDeviceType(),
                                        level, unit, lesson, courseType);
                            } else {
                                if (callback != null) {
                                    callback.setLoading(false);
                                }
                                return Observable.empty();
                            }
                        } else {
                            // A non-zero code clears loading and throws ServerException with the
                            // whole response.
                            Log.d("Review", "msg:" + reviewResponse.getResult().getTips_message());
                            if (callback != null) {
                                callback.setLoading(false);
                            }
                            throw new ServerException(reviewResponse);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<InitReviewResult>>() {
                    @Override
                    public void accept(ApiResponse<InitReviewResult> initResponse) throws Exception {
                        if (initResponse.getCode() == 0) {
                            ReviewSession session = getSession(level, unit, lesson, courseType);
                            if (session != null) {
                                // recordId is set before onSessionReady, so the callback sees a
                                // complete session.
                                session.recordId = initResponse.getResult().getRecordId();
                                if (callback != null) {
                                    callback.onSessionReady(level, unit, lesson, courseType);
                                    callback.setLoading(false);
                                }
                            } else {
                                if (callback != null) {
                                    callback.setLoading(false);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.setLoading(false);
                            }
                            throw new ServerException(initResponse);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.setLoading(false);
                        }
                        // Loading is cleared before the error is passed to the shared handler.
                        ErrorHandler.handleError(throwable);
                    }
                });
    }
}
