/*
 * Runs one pager page of a follow-read review item: it shows the image and text, plays a reference
 * voice, records the reader, scores the speech, and submits the result. Page changes arrive from
 * two LiveData values in the activity-scoped ReviewDataViewModel. selectedPage sets the active
 * flag and stops engine and audio work on the page being left. settledPage registers this page as
 * a speech-engine listener and either shows the stored result or starts the flow. The flow moves
 * EvaluatingView through states 0, 2, 3 and 4: voice playback is handed to
 * FollowReadPlayerListener, startRecording starts the engine, onRecordStop shows evaluating, and
 * onResult saves, submits and shows stars. UI work is posted to the main-thread handler and
 * checked against the active flag when it runs, so a page that lost selection does not change its
 * views.
 */
package com.belrotec.android.yosemite.ui.review;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.android.yosemite.base.videoplayer.AudioPlayer;
import com.belrotec.android.yosemite.binding.EvaluatingBinding;
import com.belrotec.android.yosemite.speech.SpeechEvalManager;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.review.FollowReadContent;
import com.belrotec.android.yosemite.models.review.ReviewContent;
import com.belrotec.android.yosemite.models.review.SubmitReviewResult;
import com.belrotec.android.yosemite.network.ErrorHandler;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.utils.NetworkUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicbunny.R;
import com.tencent.mars.xlog.Log;
import com.xs.BaseSingEngine;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowReadFragment extends BaseFragment implements BaseSingEngine.OnRealTimeResultListener {
    EvaluatingBinding binding;
    /**
     * True only while this page is the selected one; it gates posted UI updates and decides
     * whether leaving must stop the engine and audio.
     */
    private boolean active;
    /**
     * Bound to the main looper, so every posted step runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ReviewDataViewModel viewModel;
    /**
     * Shared with the view model and changed in place by startFollowRead and saveScore.
     */
    private ReviewItemState itemState;
    /**
     * Set when recording is requested; saveScore measures duration from here to the arrival of the
     * result.
     */
    private long recordStartTime;
    /**
     * Created lazily on first use and reused afterwards.
     */
    private ReviewCompleteDialog menuDialog;
    /**
     * Page position taken from the arguments and compared with the page numbers sent by both
     * observers.
     */
    private int index;

    /**
     * On settle, the chosen page registers with the engine and starts; every other page goes back
     * to the idle state 0.
     */
    private Observer<Integer> settledPageObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer page) {
            if (index == page) {
                onPageSelected();
                Log.d("FollowReadFragment","follow read fragment, currentpage selected..."+getTag()+", observer:"+this);
            } else {
                resetEvaluatingView();
                Log.d("FollowReadFragment","follow read fragment, currentpage unselected..."+getTag()+", observer:"+this);
            }
        }
    };

    /**
     * A page being left stops the shared engine and audio player only if it was active, so
     * deselection of other pages does not cut off the new page's work.
     */
    private Observer<Integer> selectedPageObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer page) {
            if (index == page) {
                showResult(false);
                active = true;
                SpeechEvalManager.getInstance().stopEvaluation();
                Log.d("FollowReadFragment","follow read fragment, currentpage selecting..."+getTag()+", observer:"+this);
            } else {
                if (active) {
                    SpeechEvalManager.getInstance().removeEngineListener(FollowReadFragment.this);
                    SpeechEvalManager.getInstance().stopEvaluation();
                    AudioPlayer.getInstance().stop();
                }
                active = false;
                Log.d("FollowReadFragment","follow read fragment, currentpage unselecting..."+getTag()+", observer:"+this);
            }
        }
    };

    /**
     * Skipped once the view model marks the review finished; an unflagged item reports 0 stars.
     */
    private void reportStars() {
        if (viewModel.isReviewFinished() || getActivity() == null) return;
        int currentStars = itemState.flagged ? itemState.answerDetail.getContent().getStars() : 0;
        ((ReviewActivity) getActivity()).showTrophyAdded(currentStars);
    }

    /**
     * Returns synchronously so callers can stop at once, while the replay button and toast are
     * posted; replay lets the user retry once connected.
     */
    private boolean ensureNetwork() {
        if (!NetworkUtils.isConnected()) {
            handler.post(() -> {
                binding.evaluatingView.setState(4);
                ToastUtils.show(R.string.net_failed);
            });
            return false;
        }
        return true;
    }

    /**
     * Content types 0 and 1 map to mode 1, type 2 to mode 2, and any other type to mode 1; the
     * result is passed to startEvaluation.
     */
    private int getReadMode() {
        FollowReadContent content = (FollowReadContent) itemState.reviewItem.getContent();
        switch (content.getType()) {
            case 0:
            case 1:
                return 1;
            case 2:
                return 2;
        }
        return 1;
    }

    private void loadContent() {
        FollowReadContent content = (FollowReadContent) itemState.reviewItem.getContent();
        Glide.with(getContext()).load(content.getImgURL()).into(binding.imageView);
        binding.textView.setText(content.getReadText());
    }

    /**
     * For an item already answered, this shows the replay button and the stored stars without the
     * result sound.
     */
    private void resetEvaluating() {
        binding.evaluatingView.setState(4);
        showResult(false);
    }
    /**
     * The engine listener is added before the null check, so registration happens even when there
     * is no item.
     */
    private void onPageSelected() {
        SpeechEvalManager.getInstance().addEngineListener(this);
        if (itemState == null) return;
        if (itemState.flagged) {
            resetEvaluating();
        } else {
            startFollowRead();
        }
    }

    /**
     * State 1 is used when every item is answered and state 2 on the last page otherwise; on any
     * other page no dialog is shown.
     */
    private void showMenuDialog() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        ReviewActivity activity = (ReviewActivity) getActivity();
        if (menuDialog == null) {
            menuDialog = new ReviewCompleteDialog(activity);
            menuDialog.setOnActionListener(new ReviewCompleteDialog.OnCompleteActionListener() {
                @Override
                public void onAction(int action) {
                    // The chosen action is handled first and the dialog is dismissed afterwards.
                    handleMenuAction(action);
                    BaseApi.dismissDialog(menuDialog);
                }
            });
        }
        boolean isAllAnswered = viewModel.getAllAnswered() == 1;
        if (isAllAnswered) {
            menuDialog.setState(1);
            menuDialog.show();
        } else if (activity.isLastPage(index)) {
            menuDialog.setState(2);
            menuDialog.show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FollowReadFragment", "follow read fragment onCreate:"+getTag());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_follow_read, container, false);
        // The arguments must contain "index"; otherwise getArguments() or the default index
        // decides which item loads.
        index = getArguments().getInt("index");
        // Scoped to the activity, so every page reads the same item list and page LiveData.
        viewModel = ViewModelProviders.of(getActivity()).get(ReviewDataViewModel.class);
        itemState = viewModel.getReviewItem(index);
        // The observers are tied to the fragment's lifecycle and also removed explicitly in
        // onDestroyView.
        viewModel.getSettledPage().observe(this, settledPageObserver);
        viewModel.getSelectedPage().observe(this, selectedPageObserver);

        // A new page is not active until selectedPageObserver sees it selected.
        active = false;
        binding.evaluatingView.setRecordingTimeoutListener(new EvaluatingView.RecordingTimeoutListener() {
            @Override
            public void onTimeout() {
                // A countdown that runs out stops the engine, the same action as the stop button.
                SpeechEvalManager.getInstance().stopEvaluation();
            }

            @Override
            public void onRecordingStart() {
            }
        });
        // Replay restarts the whole flow, including the reference voice.
        binding.evaluatingView.setReplayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFollowRead();
            }
        });

        binding.evaluatingView.setStopRecordingClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeechEvalManager.getInstance().stopEvaluation();
            }
        });

        loadContent();
        Log.d("FollowReadFragment", "follow read fragment onCreateView:"+getTag());
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FollowReadFragment","onResume..."+getTag());
    }

    @Override
    protected boolean isSlideAnimationEnabled() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("FollowReadFragment","onPause..."+getTag());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("FollowReadFragment","onDestroy..."+getTag());
    }

    /**
     * Action 1 closes the activity; any other value jumps to the first unanswered item.
     */
    private void handleMenuAction(int action) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        ReviewActivity activity = (ReviewActivity) getActivity();
        if (action == 1) {
            activity.finish();
        } else {
            activity.moveToFirstUnanswered();
        }
    }

    @Override
    public void onDestroyView() {
        // Repeats the deselection cleanup, because the view can be destroyed while this page is
        // still selected.
        super.onDestroyView();
        viewModel.getSettledPage().removeObserver(settledPageObserver);
        viewModel.getSelectedPage().removeObserver(selectedPageObserver);
        SpeechEvalManager.getInstance().removeEngineListener(this);
        if (active) {
            SpeechEvalManager.getInstance().stopEvaluation();
            AudioPlayer.getInstance().stop();
        }
        active = false;
        Log.d("FollowReadFragment","onDestoryView..."+getTag());
    }

    // raises low scores: by 20 below 70 for type 0 content, otherwise by 10 below 10
    private int adjustScore(int score) {
        FollowReadContent content = (FollowReadContent) itemState.reviewItem.getContent();
        if (content != null) {
            if(content.getType() == 0) {
                // Example: a type 0 score of 55 becomes 75, while a score of 70 stays 70; for
                // other types a score of 5 becomes 15.
                if (score < 70) score += 20;
            } else if (score < 10){
                score += 10;
            }
        }
        return score;
    }

    /**
     * Stars come from the stored answer, or 0 when the item is not flagged.
     */
    private void showResult(boolean showTransition) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        int stars = 0;
        if (itemState.flagged) {
            stars = itemState.answerDetail.getContent().getStars();
        }
        ReviewActivity activity = (ReviewActivity) getActivity();
        if (showTransition) {
            if (stars == 3) {
                AudioPlayer.getInstance().playRawResource(R.raw.excellent, null);
            } else if (stars == 2) {
                AudioPlayer.getInstance().playRawResource(R.raw.goodjob, null);
            } else {
                AudioPlayer.getInstance().playRawResource(R.raw.nicetry, null);
            }
            // The menu waits longer for more stars: 3 stars give 2100 ms, 2 give 1800, 1 gives
            // 1500, and 0 gives 1200.
            int delay = 1500 + (stars - 1) * 300;
            handler.postDelayed(() -> showMenuDialog(), delay);
        }
        activity.setTrophyLevel(stars, showTransition);
    }

    /**
     * At most 40 gives 1 star, 41 to 70 gives 2, and above 70 gives 3, so a scored answer always
     * earns at least one star.
     */
    private int scoreToStars(int score) {
        if (score <= 40) {
            return 1;
        } else if (score > 40 && score <= 70) {
            return 2;
        }
        return 3;
    }

    private void saveScore(String audioURL, int score) {
        // flagged is what showResult and reportStars read; startFollowRead clears it again on
        // replay.
        itemState.flagged = true;
        itemState.answered = true;
        itemState.answerDetail.getContent().setScore(score);
        itemState.answerDetail.getContent().setStars(scoreToStars(score));
        int priorCount = itemState.answerDetail.getContent().getCount();
        // Counts how many times this item has been scored, including earlier attempts.
        itemState.answerDetail.getContent().setCount(priorCount + 1);
        // Elapsed time from the recording request to the result, in milliseconds, cast to int.
        int duration = (int) (System.currentTimeMillis() - recordStartTime);
        itemState.answerDetail.getContent().setDuration(duration);
    }

    private void handleResult(JSONObject json) {
        Log.d("FollowReadFragment", "stepShowResult...");
        if (json == null) return;
        try {
            // The expected shape is result.details[0].score, with audioUrl and refText at the top
            // level; any missing level ends the method with nothing saved.
            JSONObject resultJson = json.optJSONObject("result");
            String audioURL = json.optString("audioUrl");
            String refText = json.optString("refText");
            if (resultJson != null) {
                JSONArray details = resultJson.optJSONArray("details");
                if (details != null) {
                    JSONObject resultDetail = details.optJSONObject(0);
                    if (resultDetail != null) {
                        // ignore results that belong to another item's text
                        if (itemState.reviewItem.getContent() instanceof  FollowReadContent &&
                                TextUtils.equals(refText, ((FollowReadContent)itemState.reviewItem.getContent()).getReadText())) {
                            // Stars are derived from the adjusted score, so a raw type 0 score of
                            // 55 is stored as 75 and earns 3 stars.
                            saveScore(audioURL, adjustScore(resultDetail.optInt("score")));
                            // Submission is not gated on the active flag; only the posted UI
                            // update is.
                            submitReview();
                            handler.post(() -> {
                                if (active) {
                                    showResult(true);
                                    binding.evaluatingView.setState(4);
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The request runs on the io scheduler and the result is handled on the main thread; the
     * ServerException thrown for a non-zero code is passed by RxJava to the error consumer.
     */
    private void submitReview() {
        RetrofitProvider.getCommonService().submitAnswer(
                viewModel.getRecordId(),
                itemState.answerDetail.getContent().getId(),
                itemState.answerDetail.getContent().getStars(),
                itemState.answerDetail.getContent().getScore(),
                itemState.answerDetail.getContent().getDuration(),
                itemState.answerDetail.getContent().isRight(),
                viewModel.getAllAnswered(),
                itemState.answerDetail.getContent().getAnswer()
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse<SubmitReviewResult>>() {
            @Override public void accept(final ApiResponse<SubmitReviewResult> response) throws Exception {
                if (response.getCode() == 0) {
                    // Saves the finished flag before reportStars reads it, so a result that
                    // finishes the review reports no trophy.
                    viewModel.setReviewFinished(response.getResult().isLimitFlag());
                    viewModel.saveProgress(response.getResult().getTotalQuantity());
                    reportStars();
                    Log.d("FollowReadFragment","submit review item sucess...");
                } else {
                    Log.d("FollowReadFragment","submit request success, but submit failed");
                    throw new ServerException(response);
                }
            }
        }, new Consumer<Throwable>() {
            @Override public void accept(final Throwable throwable) throws Exception {
                Log.d("FollowReadFragment","submit review failed, e:"+throwable.getLocalizedMessage());
                ErrorHandler.handleError(throwable);
            }
        });
    }

    private void resetEvaluatingView() {
        // State 0 hides every control and cancels any countdown.
        binding.evaluatingView.setState(0);
    }

    private void startFollowRead(){
        Log.d("FollowReadFragment", "startFollowRead()...."+getTag());
        // Clearing flagged makes the following showResult display 0 stars; the earlier score stays
        // in answerDetail until a new result overwrites it.
        itemState.flagged = false;
        showResult(false);
        binding.evaluatingView.setState(0);
        playFollowVoice();
    }

    private void playFollowVoice() {
        Log.d("FollowReadFragment", "stepPlayFollowVoice...");
        // active is checked when the post runs rather than when it is queued, so a page left in
        // the meantime plays nothing.
        handler.post(() -> {
            if (!active || !ensureNetwork()) {
                return;
            }
            ReviewContent content = itemState.reviewItem.getContent();
            if (content instanceof FollowReadContent) {
                String voiceURL = ((FollowReadContent) content).getVoiceURL();
                AudioPlayer.getInstance().playUrl(voiceURL, new FollowReadPlayerListener(this));
            } else {
                Log.d("FollowReadFragment", "not follow read type, do nothing");
            }
        });
    }

    private void startEvaluating() {
        Log.d("FollowReadFragment", "stepStartEvaluating...");
        // Called from onRecordStop; without a network the view shows replay instead of the
        // evaluating animation.
        if (!ensureNetwork()) return;
        handler.post(() -> {
            if (active) {
                binding.evaluatingView.setState(3);
            }
        });
    }

    /**
     * Package-private, so it can be called from outside this class; here playFollowVoice only
     * hands the fragment to FollowReadPlayerListener.
     */
    final void startRecording() {
        Log.d("FollowReadFragment", "stepStartRecording...");
        if (!ensureNetwork()) return;
        ReviewContent content = itemState.reviewItem.getContent();
        if (content instanceof FollowReadContent) {
            // Set before the post, so the measured duration includes the wait for the main thread.
            recordStartTime = System.currentTimeMillis();
            handler.post(() -> {
                // The engine starts only if this page is still selected when the post runs.
                if (active) {
                    binding.evaluatingView.setState(2);
                    SpeechEvalManager.getInstance()
                            .startEvaluation(getReadMode(), ((FollowReadContent) content).getReadText());
                }
            });
        }
    }

    @Override
    public void onResult(JSONObject json) {
        // Results are matched to this item inside handleResult by their reference text.
        handleResult(json);
    }

    @Override
    public void onRealTimeEval(JSONObject json) {
        Log.d("FollowReadFragment","onRealTimeEval...json:"+json.toString());
    }

    @Override
    public void onBackVadTimeOut() {
        Log.d("FollowReadFragment","onBackVadTimeOut...");
    }

    @Override
    public void onFrontVadTimeOut() {
        Log.d("FollowReadFragment","onFrontVadTimeOut...");
    }

    @Override
    public void onBegin() {
        Log.d("FollowReadFragment","onBegin.."+getTag());
    }

    /**
     * Engine callbacks this page does not act on.
     */
    @Override
    public void onEnd(int status, String msg) { }
    @Override
    public void onReady() { }
    @Override
    public void onUpdateVolume(int volume) { }
    @Override
    public void onRecordingBuffer(byte[] buffer, int length) { }
    @Override
    public void onRecordLengthOut() { }
    @Override
    public void onPlayCompeleted() { }

    @Override
    public void onRecordStop() {
        // The end of recording switches the view to the evaluating animation while the score is
        // pending.
        startEvaluating();
        Log.d("FollowReadFragment","onRecordStop..");
    }
}
