/*
 * Shows the data model's current course and lets the user join the live class, open its review, or
 * open its report. onCreateView reads the course, binds the tiles, and registers an upload
 * broadcast receiver and a JoinClassManager listener; onDestroyView removes both. Each onResume
 * fetches the course and user info again, rebinds the tiles, and uploads logs if an upload
 * broadcast arrived since the last resume. Joining and reviewing first check runtime permissions
 * through EasyPermissions. Request codes 22 (video) and 23 (audio) route the grant back to
 * joinClass or openReview. The join listener drives the loading, download-progress and popup
 * dialogs, and starts InCourseActivity once the classroom arrives.
 */
package com.belrotec.android.yosemite.ui;

import android.Manifest;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.belrotec.android.yosemite.binding.TrophyPanelBinding;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.android.yosemite.base.BelrotecBroadcastReceiver;
import com.belrotec.android.yosemite.base.PopupDialog;
import com.belrotec.android.yosemite.base.easypermissions.AppSettingsDialog;
import com.belrotec.android.yosemite.base.easypermissions.EasyPermissions;
import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.base.DialogHook;
import com.belrotec.android.yosemite.magicbunny.AiDataViewModel;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfo;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfoBean;
import com.belrotec.android.yosemite.managers.JoinClassManager;
import com.belrotec.android.yosemite.models.SiteConfig;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.network.ErrorHandler;
import com.belrotec.android.yosemite.ui.incourse.InCourseActivity;
import com.belrotec.android.yosemite.ui.review.ReviewActivity;
import com.belrotec.android.yosemite.ui.review.ReviewRepository;
import com.belrotec.android.yosemite.utils.DensityUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicbunny.R;
import com.tencent.mars.xlog.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

/**
 * Course detail screen. The class tile (classItem) joins after camera, microphone and storage
 * are granted. The review tile (reviewItem) needs only the microphone. The report tile
 * (reportItem) opens only once the report is ready. A tap on backButton goes back.
 */
public class FragmentCourseInfo extends BaseFragment implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    /**
     * Requested together under code 22, so one system prompt covers all three. joinPermissionNames
     * also reads this array to build the rationale text.
     */
    private static final String[] videoPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The review flow asks only for this one permission, under request code 23.
     */
    private static final String[] audioPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * True only when every entry of videoPermissions is granted. It checks against the application
     * context, not the fragment's activity.
     */
    private boolean hasVideoPermissions() {
        return EasyPermissions.hasPermissions(BelrotecApplication.getInstance(), videoPermissions);
    }

    private boolean hasAudioPermission() {
        return EasyPermissions.hasPermissions(BelrotecApplication.getInstance(), audioPermissions);
    }


    /**
     * Set once in onCreateView. When false, onResume calls goBack instead of refreshing, and
     * neither bindCourseInfo nor the download dialog is ever set up.
     */
    private boolean hasCourseInfo = false;
    /**
     * Taken from the shared data model. refreshCourseInfo updates this same object in place
     * through updateCourseInfo rather than replacing it.
     */
    private AiCourseInfo courseInfo;

    /**
     * One dialog is reused for both the non-Wi-Fi and the low-memory prompts. Each use resets its
     * style, message and yes-listener, so settings from the previous prompt do not carry over.
     */
    private PopupDialog popupDialog;

    private CourseDownloadDialog downloadDialog; //课件下载进度条dialog
    /**
     * Written by onClassroomLoaded just before startClass, which hands it to InCourseActivity as
     * the "courseInfo" extra.
     */
    private ClassroomBean classroom;

    private TrophyPanelBinding binding;

    private AiDataViewModel viewModel;

    private BelrotecBroadcastReceiver broadcastReceiver;
    /**
     * Set by the upload receiver. onResume reads and clears it, so any number of broadcasts
     * between two resumes trigger only one log upload.
     */
    private boolean uploadPending;


    /**
     * Needs binding and courseInfo to be set, so it runs only after onCreateView has loaded a
     * non-null course. It loads the cover and teacher images and derives each tile's state icon,
     * background, picture and "over" marker from course_status, review_status and reportReady().
     */
    private void bindCourseInfo() {
        // CenterCrop runs before RoundedCorners, so the 10dp radius (converted to pixels) rounds
        // the already-cropped frame.
        RequestOptions options = new RequestOptions()
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(DensityUtils.dpToPx(10.0F))));

        // The placeholder stays visible until the cover loads; the image then cross-fades in over
        // 300 ms.
        com.bumptech.glide.RequestBuilder<Drawable> coverRequest = Glide.with(BelrotecApplication.getInstance()).load(courseInfo.getPicture())
                .apply(RequestOptions.placeholderOf(R.mipmap.course_place_holder));
        coverRequest.transition(DrawableTransitionOptions.withCrossFade(300));
        coverRequest.apply(options).into(binding.courseImage);

        binding.courseNameText.setText(courseInfo.getTopic());

        com.bumptech.glide.RequestBuilder<Drawable> teacherRequest = Glide.with(BelrotecApplication.getInstance()).load(courseInfo.getTeacher_pic_url());
        teacherRequest.transition(DrawableTransitionOptions.withCrossFade(300));
        teacherRequest.apply(new RequestOptions().circleCrop()).into(binding.teacherIcon);
        binding.teacherNameText.setText(courseInfo.getTeacher_name());
        // With status 0, only the class tile looks enabled; the review and report tiles look
        // disabled and show no "over" marker. Any other status marks the class as over, enables
        // the review tile, and sets the report tile from reportReady().
        if (courseInfo.getCourse_status() == 0) {
            //not finished
            binding.classItemState.setImageResource(R.mipmap.state_enable);
            binding.classItem.setBackgroundResource(R.drawable.rectgle_radius16_fff9e9);

            binding.classItemImage.setImageResource(R.mipmap.class_enable);
            binding.classItemOver.setVisibility(View.GONE);

            binding.reviewItemState.setImageResource(R.mipmap.state_disable);
            binding.reviewItem.setBackgroundResource(R.drawable.rectgle_radius16_f6f6f6);

            binding.reviewItemImage.setImageResource(R.mipmap.review_disable);
            binding.reviewItemOver.setVisibility(View.GONE);

            binding.reportItemState.setImageResource(R.mipmap.state_disable);
            binding.reportItem.setBackgroundResource(R.drawable.rectgle_radius16_f6f6f6);

            binding.reportItemImage.setImageResource(R.mipmap.report_disable);
            binding.reportItemOver.setVisibility(View.GONE);
        } else {
            int reviewStatus = courseInfo.getReview_status();
            boolean reportReady = courseInfo.reportReady();
            binding.classItemState.setImageResource(R.mipmap.state_over);
            binding.classItem.setBackgroundResource(R.drawable.rectgle_radius16_fff9e9);

            binding.classItemImage.setImageResource(R.mipmap.class_enable);
            binding.classItemOver.setVisibility(View.VISIBLE);

            binding.reviewItem.setBackgroundResource(R.drawable.rectgle_radius16_fff9e9);
            binding.reviewItemImage.setImageResource(R.mipmap.review_enable);

            // A review_status of 0 leaves the review tile open. Any other value shows it as done
            // with the "over" marker.
            if (reviewStatus == 0) {
                //not reviewed
                binding.reviewItemState.setImageResource(R.mipmap.state_enable);
                binding.reviewItemOver.setVisibility(View.GONE);
            } else {
                binding.reviewItemState.setImageResource(R.mipmap.state_over);
                binding.reviewItemOver.setVisibility(View.VISIBLE);
            }
            // The report tile's look depends only on reportReady(), not on the review status.
            // onClick applies the same check before opening the report.
            if(reportReady) {
                binding.reportItemState.setImageResource(R.mipmap.state_over);
                binding.reportItem.setBackgroundResource(R.drawable.rectgle_radius16_fff9e9);

                binding.reportItemImage.setImageResource(R.mipmap.report_enable);
                binding.reportItemOver.setVisibility(View.VISIBLE);
            } else {
                binding.reportItemState.setImageResource(R.mipmap.state_disable);
                binding.reportItem.setBackgroundResource(R.drawable.rectgle_radius16_f6f6f6);

                binding.reportItemImage.setImageResource(R.mipmap.report_disable);
                binding.reportItemOver.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts the course's list position through the activity-scoped view model, so other fragments of
     * the same activity see the refresh. Does nothing before onCreateView has set viewModel.
     */
    private void postCoursePosition() {
        if (viewModel != null) {
            viewModel.getSelectedPosition().postValue(BelrotecApplication.getInstance().getDataModel().getCourseIndex());
        }
    }

    /**
     * Opens the review at once if the microphone is granted. Otherwise it requests it under code
     * 23, which onPermissionsGranted maps back to openReview.
     */
    private void reviewWithAudioCheck() {
        if (hasAudioPermission()) {
            openReview();
        } else {
            // The rationale names only the permissions still missing, because joinPermissionNames
            // skips those already granted.
            String permissionString = getString(R.string.permission_rationale_ask,
                    joinPermissionNames(Arrays.asList(audioPermissions)));

            EasyPermissions.requestPermissions(this, permissionString, 23, audioPermissions);
        }
    }

    /**
     * Joins at once when all three permissions are held. Otherwise it requests them under code 22,
     * which onPermissionsGranted maps back to joinClass.
     */
    private void enterClassWithPermissions() {
        if (hasVideoPermissions()) {
            joinClass();
        } else {
            String permissionString = getString(R.string.permission_rationale_ask,
                    joinPermissionNames(Arrays.asList(videoPermissions)));

            EasyPermissions.requestPermissions(this, permissionString, 22, videoPermissions);
        }
    }

    /**
     * setListener installs this fragment as JoinClassManager's listener, and
     * unregisterJoinListener later sets it to null. The callbacks use activity, popupDialog and
     * downloadDialog. onCreateView creates the dialogs before calling this method.
     */
    private void registerJoinListener() {
        JoinClassManager.getInstance().setListener(new JoinClassManager.JoinClassListener() {
            @Override
            public void onJoinStarted() {
                activity.loadingDialog.show();
            }

            @Override
            public void onJoinStopped() {
                BaseApi.dismissDialog(activity.loadingDialog);
            }

            @Override
            public void onNetNotWifi() {
                // On a non-Wi-Fi network the yes-button calls resumeDownload on the manager; the
                // download resumes only through that button.
                popupDialog.hideSystemUi();
                popupDialog.setStyle(PopupDialog.ePopupDialogStyle.ePopupDialogYesNo);
                popupDialog.setTitleAndMessage("", activity.getString(R.string.courseware_download_net_failed));
                popupDialog.setYesListener(new DialogHook() {
                    @Override
                    public void onDialog(Dialog dialog) {
                        JoinClassManager.getInstance().resumeDownload();
                    }
                });
                popupDialog.show();
            }

            @Override
            public void onMemoryInsufficient() {
                popupDialog.hideSystemUi();
                popupDialog.setStyle(PopupDialog.ePopupDialogStyle.ePopupDialogYes);
                popupDialog.setTitleAndMessage("", activity.getString(R.string.courseware_download_memory_failed));
                // Clears the listener, so a yes-listener left by an earlier non-Wi-Fi prompt
                // cannot resume the download from this one-button notice.
                popupDialog.setYesListener(null);
                popupDialog.show();
            }

            @Override
            public void onCheckInfoLoaded() {
                Log.i("JoinClassManager", "getCoursewareCheckInfoSuccess: ");
            }

            @Override
            public void onCheckInfoError(String error) {
                Log.i("JoinClassManager", "getCoursewareCheckInfoFail: ");
                ToastUtils.show(error);
            }

            @Override
            public void onClassroomLoaded(ClassroomBean classroomBean) {
                Log.i("JoinClassManager", "getclassSuccess: ");
                // Stored first because startClass reads the field when it builds the intent.
                classroom = classroomBean;
                startClass();
            }

            @Override
            public void onClassroomError(String error) {
                Log.i("JoinClassManager", "getclassFail: ");
                ToastUtils.show(error);
            }

            @Override
            public void onDownloadStart(AiCourseInfo courseInfo) {
                Log.i("JoinClassManager", "startDownloadcourseware: ");
                // downloadDialog is null when the screen had no course info, so binding is skipped
                // in that case.
                if(downloadDialog != null) {
                    downloadDialog.bindCourse(courseInfo);
                }
            }

            @Override
            public void onCourseProgress(float percent, long leftSize) {
                Log.i("JoinClassManager", "downloadcoursewareProcess: ");
                // Progress reaches the dialog only while it is showing. The false flag marks
                // courseware progress; onCodeProgress passes true for the code download.
                if (BaseApi.isDialogShowing(downloadDialog)) {
                    downloadDialog.updateProgress(percent, leftSize, false);
                }
            }

            @Override
            public void onCourseDownloadFinished() {
                Log.i("JoinClassManager", "downloadcoursewareSucess: ");
            }

            @Override
            public void onCourseDownloadError(String error) {
                Log.i("JoinClassManager", "downloadcoursewareError: ");
                if (BaseApi.isDialogShowing(downloadDialog)) {
                    downloadDialog.showDownloadFailed(error);
                }
            }

            @Override
            public void onCodeProgress(float percent, long leftSize) {
                Log.i("JoinClassManager", "downloadCodeProcess: ");
                if (BaseApi.isDialogShowing(downloadDialog)) {
                    downloadDialog.updateProgress(percent, leftSize, true);
                }
            }

            @Override
            public void onCodeDownloadFinished() {
                Log.i("JoinClassManager", "downloadCodeSucess: ");
            }

            @Override
            public void onCodeDownloadError(String error) {
                Log.i("JoinClassManager", "downloadCodeError: ");
                if (BaseApi.isDialogShowing(downloadDialog)) {
                    downloadDialog.showDownloadFailed(error);
                }
            }

            @Override
            public void onCoursewareLoaded() {
                Log.i("JoinClassManager", "getCoursewareSuccess: ");
            }

            @Override
            public void onCoursewareError(String error) {
                Log.i("JoinClassManager", "getCoursewarefail: ");
                ToastUtils.show(error);
            }

            @Override
            public void onCoursewareReady() {
                Log.i("JoinClassManager", "coursewareComplete: ");
                // Once the courseware is complete, the progress dialog closes if it is still on
                // screen.
                if (BaseApi.isDialogShowing(downloadDialog)) {
                    downloadDialog.closeDialog();
                }
            }
        });
    }

    /**
     * The filter and onAction both use the same broadcast_upload string resource, so only that
     * action sets the flag. The receiver only records the event; the actual upload waits for
     * onResume.
     */
    private void registerUploadReceiver() {
        broadcastReceiver = new BelrotecBroadcastReceiver(new BelrotecBroadcastReceiver.ActionListener() {
            @Override
            public void onAction(String action, Intent intent) {
                if(action.equals(getResources().getString(R.string.broadcast_upload))) {
                    Log.i("BelrotecBroadcastReceiver", "receive broadcast");
                    uploadPending = true;
                }
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getResources().getString(R.string.broadcast_upload));
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Passes the classroom and the data model's server time offset to InCourseActivity. It then
     * calls stopJoining on the manager after launching.
     */
    private void startClass() {
        Log.i("AiCourseInfo", "startClass...");
        Intent intent = new Intent(this.activity, InCourseActivity.class);
        intent.putExtra("courseInfo", classroom);
        intent.putExtra("diffTime", BelrotecApplication.getInstance().getDataModel().getServerTimeOffset());
        activity.startActivity(intent);

        JoinClassManager.getInstance().stopJoining();
    }

    private void unregisterJoinListener() {
        JoinClassManager.getInstance().setListener(null);
    }

    /**
     * Starts two independent requests on the io scheduler and handles their results on the main
     * thread. The course request syncs server time, updates courseInfo in place, posts the list
     * position and rebinds the tiles. The user-info request updates the session and the mall
     * redirect; its failures are only logged.
     */
    private void refreshCourseInfo() {
        Log.d("belrotec", "updateCourseInfoCall");
        RetrofitProvider.getApiService().getAiCourseInfo(courseInfo.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (!response.isSuccessful()) {
                        // Throwing inside the success consumer sends the ServerException to the
                        // error consumer below. So ErrorHandler handles server-side failures and
                        // transport failures the same way.
                        throw new ServerException(response);
                    }

                    Log.d("belrotec", "updateCourseInfoCall onSuccess ");
                    AiCourseInfoBean courseInfoBean = response.getResult();
                    // Server time is synced from the same response before the course fields are
                    // applied.
                    BelrotecApplication.getInstance().getDataModel().syncTime(courseInfoBean);

                    // Update UI.
                    courseInfo.updateCourseInfo(courseInfoBean.getCourse_info());
                    postCoursePosition();
                    bindCourseInfo();
                }, error -> {
                    Log.d("belrotec", "updateCourseInfoCall onFailure: " + error.getMessage());
                    ErrorHandler.handleError(error);
                });

        RetrofitProvider.getApiService().getUserInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (!response.isSuccessful()) {
                        // A failed user-info response ends up in the error consumer below, which
                        // only logs it, so no error is shown to the user.
                        throw new ServerException(response);
                    }

                    Log.d("belrotec", "getUserInfoCall onSuccess ");
                    UserSession.getInstance().updateUserInfo(response.getResult());
                    SiteConfig.getInstance().updateMallRedirect(response.getResult());
                }, error -> {
                    Log.d("belrotec", "getUserInfoCall onFailure: " + error.getMessage());
                });
    }

    /**
     * Only a course_status of 1 allows review; status 0 or any other value shows the disabled tip
     * instead. The repository toggles the loading dialog through setLoading and then calls
     * onSessionReady.
     */
    public void openReview() {
        if (courseInfo.getCourse_status() == 1) {
            ReviewRepository.getInstance().fetchReviewSession(courseInfo.getLevel(), courseInfo.getUnit(),
                    courseInfo.getLesson(), courseInfo.getCourse_type(), new ReviewRepository.ReviewCallback() {
                        @Override
                        public void setLoading(boolean isLoading) {
                            // Loading changes are ignored once the activity is finishing.
                            if (activity.isFinishing()) return;

                            if (isLoading) {
                                activity.loadingDialog.show();
                            } else {
                                BaseApi.dismissDialog(activity.loadingDialog);
                            }
                        }

                        @Override
                        public void onSessionReady(int level, int unit, int lesson, int course_type) {
                            // The extras come from courseInfo, not from the level, unit, lesson
                            // and course_type passed to this callback.
                            Intent intent = new Intent(activity, ReviewActivity.class);
                            intent.putExtra("key_level", courseInfo.getLevel());
                            intent.putExtra("key_unit", courseInfo.getUnit());
                            intent.putExtra("key_lesson", courseInfo.getLesson());
                            intent.putExtra("key_course_type", courseInfo.getCourse_type());
                            activity.startActivity(intent);
                        }
                    });
        } else {
            ToastUtils.show(R.string.review_disable_tips);
        }
    }

    /**
     * Starts the join flow. Results arrive only through the listener installed by
     * registerJoinListener.
     */
    public void joinClass() {
        JoinClassManager.getInstance().startJoin(courseInfo);
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by view identity. The class and review tiles pass through
        // permission checks before acting.
        if (view == binding.classItem) {
            enterClassWithPermissions();
        } else if(view == binding.reviewItem) {
            reviewWithAudioCheck();
        } else if (view == binding.reportItem) {
            // A tap on the report tile does nothing until the report is ready, which matches its
            // disabled look.
            if (courseInfo.reportReady()) {
                Intent intent = new Intent(activity, ClassReportActivity.class);
                intent.putExtra("key_report_url", courseInfo.getReport());
                startActivity(intent);
            }
        } else if (view == binding.backButton) {
            goBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the root is returned at the end for the fragment manager to
        // attach.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_course_info, container, false);
        // Scoped to the activity, so postCoursePosition reaches the same instance that sibling
        // fragments observe.
        viewModel = ViewModelProviders.of(getActivity()).get(AiDataViewModel.class);

        binding.backButton.setOnClickListener(this);
        binding.classItem.setOnClickListener(this);
        binding.reviewItem.setOnClickListener(this);
        binding.reportItem.setOnClickListener(this);

        // May be null. That case is recorded in hasCourseInfo just below and sends the user back
        // on resume.
        courseInfo = BelrotecApplication.getInstance().getDataModel().getCurrentCourse();

        popupDialog = new PopupDialog(activity);
        popupDialog.setImage(PopupDialog.ePopupDialogImage.ePopupDialogBonnyCry);

        // Reset for each new view, so a flag from an earlier view does not trigger an upload.
        uploadPending = false;
        // Check course info.
        hasCourseInfo = (courseInfo != null);
        // Without a course there is nothing to bind and no download to track, so the download
        // dialog is not created.
        if (hasCourseInfo) {
            downloadDialog = new CourseDownloadDialog(activity);
            bindCourseInfo();
        }
        // Both registrations happen whether or not a course exists, matching the unconditional
        // removal in onDestroyView.
        registerUploadReceiver();
        registerJoinListener();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unregisterJoinListener();
        getActivity().unregisterReceiver(broadcastReceiver);

        BaseApi.dismissDialog(popupDialog);
        // Cancels a running download along with its dialog when the view goes away.
        if(downloadDialog != null && downloadDialog.isShowing()) downloadDialog.cancelDownloadAndDismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("FragmentCourseInfo", "FragmentCourseInfo resume");
        // With no course loaded, the screen closes itself instead of refreshing.
        if(hasCourseInfo) {
            refreshCourseInfo();
        } else {
            goBack();
        }

        // Cleared before the upload starts, so a new broadcast during the upload sets it again for
        // the next resume.
        if(uploadPending) {
            Log.i("BelrotecBroadcastReceiver", "start upload incourseLogs");
            uploadPending = false;
            AppDirs.uploadLogs(getContext(), false);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d("AiCourseInfo", "onPermissionsGranted...requestCode:" + requestCode);
        // EasyPermissions can report a partial grant here, so the full set is checked again. The
        // join starts only when all three permissions are held.
        if (22 == requestCode) {
            Log.d("AiCourseInfo", "onPermissionsGranted...gotoclass");

            if (hasVideoPermissions()) joinClass();
        } else if (23 == requestCode) {
            if (hasAudioPermission()) openReview();
        }
    }

    /**
     * Returns readable names for the entries of perms not yet granted, joined with a full-width
     * comma. For example, if the camera is granted but audio and storage are not, the result is
     * the audio name, the comma, then the storage name. i counts the missing entries, so the
     * separator goes only between entries.
     */
    private String joinPermissionNames(List<String> perms) {
        StringBuilder permissionNames = new StringBuilder();
        int i = 0;

        for (String perm : perms) {
            if (!EasyPermissions.hasPermissions(BelrotecApplication.getInstance(), perm)) {
                if (i > 0) permissionNames.append("，");
                if (TextUtils.equals(perm, Manifest.permission.RECORD_AUDIO)) {
                    permissionNames.append(getString(R.string.permission_audio_recording));
                } else if (TextUtils.equals(perm, Manifest.permission.CAMERA)) {
                    permissionNames.append(getString(R.string.permission_camera));
                } else if (TextUtils.equals(perm, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionNames.append(getString(R.string.permission_storage));
                }
                i++;
            }
        }

        return permissionNames.toString();
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d("AiCourseInfo", "onRationaleDenied...requestCode:" + requestCode);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d("AiCourseInfo", "onPermissionsDenied...requestCode:" + requestCode);
        // The settings dialog appears only when some permission was permanently denied. Otherwise
        // nothing follows, and tapping the tile again asks once more.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            // The message lists only the permissions of perms that are still missing.
            String message = getString(R.string.permission_rationale_ask_again,
                    joinPermissionNames(perms));
            builder.setRationale(message);
            builder.setTitle(R.string.permission_rationale_title);
            builder.setPositiveButton(R.string.permission_rationale_positive_text);
            builder.setNegativeButton(R.string.cancel);
            AppSettingsDialog dialog = builder.build();
            dialog.show();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.d("AiCourseInfo", "onRationaleAccepted...requestCode:" + requestCode);
    }

}
