/*
 * Shows the signed-in user's current course timetable and takes them from a course row into a live
 * class. A login change, or the retry button, runs a chain: user info is fetched, then the course
 * list, and the list then feeds both the adapter and SilentDownloadManager, which preloads
 * courseware in the background. Pressing a row's join button checks the class state and the
 * record, camera and storage permissions, then asks JoinClassManager to fetch courseware. Its
 * callbacks drive the loading and progress dialogs and finally start InCourseActivity. A single
 * shared popup serves join notices (result 0) and download problems (result 1), and the result
 * decides whether a new prompt may replace the one showing. CourseInfoEvent posts and an upload
 * broadcast also update the list and trigger log uploads.
 */
package com.belrotec.android.yosemite.magicears;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrotec.android.yosemite.binding.CourseListBaseBinding;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.DialogAction;
import com.belrotec.android.yosemite.base.DialogHook;
import com.belrotec.android.yosemite.base.BelrotecBroadcastReceiver;
import com.belrotec.android.yosemite.base.PopupDialog;
import com.belrotec.android.yosemite.base.easypermissions.AppSettingsDialog;
import com.belrotec.android.yosemite.base.easypermissions.EasyPermissions;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfo;
import com.belrotec.android.yosemite.magicears.beans.MainCourseInfo;
import com.belrotec.android.yosemite.magicears.beans.MainCourseInfoListBean;
import com.belrotec.android.yosemite.magicears.beans.TeacherCertificateBeans;
import com.belrotec.android.yosemite.magicears.silentdownload.SilentDownloadManager;
import com.belrotec.android.yosemite.managers.JoinClassManager;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.network.ErrorHandler;
import com.belrotec.android.yosemite.ui.EditUserInfo.RecyclerViewSpacesItemDecoration;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.ui.MainTabFragment;
import com.belrotec.android.yosemite.ui.incourse.InCourseActivity;
import com.belrotec.android.yosemite.ui.lrecyclerview.interfaces.OnLoadMoreListener;
import com.belrotec.android.yosemite.ui.lrecyclerview.interfaces.OnRefreshListener;
import com.belrotec.android.yosemite.ui.lrecyclerview.recyclerview.LRecyclerViewAdapter;
import com.belrotec.android.yosemite.ui.CourseDownloadDialog;
import com.belrotec.android.yosemite.utils.DensityUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicbunny.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Gets login changes from UserSession and permission results from EasyPermissions. The login
 * listener is added in onCreateView and removed in onDestroyView.
 */
public class FragmentMainCurrCourseList extends MainTabFragment implements UserSession.LoginStateListener,
        EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    /**
     * Views inflated from the course list layout. Created in onCreateView; every visibility switch
     * below goes through it.
     */
    private CourseListBaseBinding binding;

    /**
     * The course the join and permission flows act on. It is set by item clicks and by start-state
     * events, and cleared when its join notice is closed at class end. joinSelectedClass reads it
     * without a null check, so it must be set before that method runs.
     */
    private MainCourseInfo selectedCourse;
    /**
     * Wraps courseListAdapter for the refreshable list. Both click listeners turn their position
     * into a course through courseListAdapter.getCourse.
     */
    private LRecyclerViewAdapter recyclerViewAdapter;
    private MainCourseListAdapter courseListAdapter;
    /**
     * Shared by join notices and download-problem prompts. getResult() tells them apart: 0 for a
     * join notice, 1 for a download problem.
     */
    private PopupDialog popupDialog;
    /**
     * Progress dialog for courseware and code downloads. Its course info is hidden at creation,
     * and it is bound to a course in onDownloadStart.
     */
    private CourseDownloadDialog downloadDialog;
    /**
     * Filled by onClassroomLoaded just before startClassActivity puts it into the intent.
     */
    private ClassroomBean selectedClassroom;

    /**
     * All three must be granted before courseware is fetched. They are requested together under
     * request code 22.
     */
    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Registered on the host activity in registerUploadReceiver and unregistered from it in
     * onDestroyView.
     */
    private BelrotecBroadcastReceiver broadcastReceiver;
    /**
     * Set by the upload broadcast and consumed in onResume, so the log upload waits until the
     * fragment is in the foreground.
     */
    private boolean uploadPending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the root is returned from this method and the fragment
        // framework attaches it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_main_course_list, container, false);
        // onLoginStateChanged then reruns updateLoginState whenever the session logs in or out.
        UserSession.getInstance().addLoginListener(this);
        courseListAdapter = new MainCourseListAdapter(getContext());
        binding.emptyText.setText(R.string.course_list_empty_tips);
        // Only the bottom gap is non-zero, so rows are separated by 16dp and sit flush with the
        // sides and top.
        HashMap<String, Integer> spaces = new HashMap<>();
        spaces.put("right_decoration", 0);
        spaces.put("left_decoration", 0);
        spaces.put("top_decoration", DensityUtils.dp2px(0.0F));
        spaces.put("bottom_decoration", DensityUtils.dp2px(16.0F));
        binding.courseList.addItemDecoration(new RecyclerViewSpacesItemDecoration(spaces));

        binding.courseList.setHasFixedSize(true);
        binding.courseList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pull-to-refresh reloads from the beginning (loadMore false), which replaces the whole
        // list.
        binding.courseList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCourseList(false);
            }
        });
        // Load-more passes true, which requests the page after the last row's start time and
        // appends it.
        binding.courseList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadCourseList(true);
            }
        });
        // Handles clicks on views inside a row. selectedCourse is set before dispatch so
        // joinSelectedClass and the later permission callback act on the clicked course.
        courseListAdapter.setOnItemClickListener(new MainCourseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                final MainCourseInfo course = courseListAdapter.getCourse(position);
                selectedCourse = course;
                if (view.getId() == R.id.btnJoin) {
                    joinSelectedClass();
                } else if (view.getId() == R.id.teacherName) {
                    // 点击老师名显示证书
                    showTeacherCertificate(course);
                } else if (view.getId() == R.id.downloadState) {
                    // Forwards the adapter position itself, so the silent download list must stay
                    // in the same order as the rows.
                    SilentDownloadManager.getInstance().clickItem(position);
                }
            }
        });

        recyclerViewAdapter = new LRecyclerViewAdapter(courseListAdapter);
        // A whole-row tap only explains why a locked or not-yet-open class can't be joined. For
        // any other state it does nothing, and joining needs the join button.
        recyclerViewAdapter.setOnItemClickListener(new com.belrotec.android.yosemite.ui.lrecyclerview.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedCourse = courseListAdapter.getCourse(position);
                int classState = selectedCourse.getClass_state();
                if (classState == MainCourseInfo.CLASS_STATE_LOCK || classState == MainCourseInfo.CLASS_STATE_PRE) {
                    ToastUtils.showToast(R.string.notice_cant_join);
                }
            }
        });
        binding.courseList.setAdapter(recyclerViewAdapter);
        // Returning true lets payload-based notifyItemChanged calls, such as those in onEvent,
        // rebind the same ViewHolder instead of cross-fading to a new one.
        binding.courseList.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        });

        binding.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reruns the full login check, which refetches user info and then the course list.
                updateLoginState();
            }
        });
        // Both dialogs are built on the host activity field inherited from MainTabFragment.
        popupDialog = new PopupDialog(activity);
        downloadDialog = new CourseDownloadDialog(activity);
        downloadDialog.hideCourseInfo();
        // The manager listeners are set before updateLoginState starts fetching, so callbacks from
        // the downloads that the fetch starts reach this fragment.
        registerJoinClassCallbacks();
        registerSilentDownloadCallbacks();
        updateLoginState();

        // Subscribes onEvent to CourseInfoEvent posts. It is unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        uploadPending = false;
        registerUploadReceiver();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Undoes everything onCreateView set up. The singleton managers get null listeners so they
        // stop calling into the destroyed views.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        UserSession.getInstance().removeLoginListener(this);
        BaseApi.dismissDialog(activity.loadingDialog);
        unregisterJoinClassCallbacks();
        unregisterSilentDownloadCallbacks();
        // The receiver is unregistered from the same activity it was registered on.
        getActivity().unregisterReceiver(broadcastReceiver);
        BaseApi.dismissDialog(popupDialog);
        // The download dialog is only cancelled when it is visible; a hidden one is left alone.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            // Cancels the download and closes the dialog.
            downloadDialog.cancelDownloadAndDismiss();
        }
    }

    /**
     * Reacts to a course's state change or download change. The event type goes to the adapter as
     * a payload for a partial rebind. Only type 0 handles class state: a class that can be entered
     * prompts the user to join, and an ended class loses its row. An event for a course that is no
     * longer in the list is ignored.
     */
    @Subscribe
    public void onEvent(CourseInfoEvent event) {
        int index = courseListAdapter.indexOfCourse(event.courseInfo);
        // indexOfCourse returns a negative value for a course that is not present, for example one
        // already removed; both bounds guard notifyItemChanged and removeCourse.
        if (index < 0 || index >= courseListAdapter.getItemCount()) {
            return;
        }

        courseListAdapter.notifyItemChanged(index, event.eventType);
        if (event.eventType == 0) {
            if (event.courseInfo.getClass_state() == MainCourseInfo.CLASS_STATE_PRE_ENTER
                    || event.courseInfo.getClass_state() == MainCourseInfo.CLASS_STATE_START) {
                // Made the selection here so the yes button of the prompt below joins this course
                // rather than the last one clicked.
                this.selectedCourse = event.courseInfo;

                if (event.courseInfo.getClass_state() == MainCourseInfo.CLASS_STATE_PRE_ENTER) {
                    // Both branches use the same buttons; only the message differs between the
                    // early-entry and started states.
                    showJoinNoticeDialog(
                            R.string.notice_pre_join,
                            R.string.courseware_download_success_enter,
                            R.string.cancel
                    );
                } else {
                    showJoinNoticeDialog(
                            R.string.notice_join,
                            R.string.courseware_download_success_enter,
                            R.string.cancel
                    );
                }
                // showJoinNoticeDialog only sets text, style, image and result, so the action and
                // show() are added here by the caller.
                popupDialog.setYesListener(new DialogHook() {
                    @Override
                    public void onDialog(Dialog dialog) {
                        joinSelectedClass();
                    }
                });
                popupDialog.show();
            } else if (event.courseInfo.getClass_state() == MainCourseInfo.CLASS_STATE_END) {
                // Reference comparison: the open notice is dismissed only if it is a join notice
                // (result 0) for this exact instance. A download-problem dialog, or a notice for
                // another course, stays open.
                if (selectedCourse == event.courseInfo
                        && BaseApi.isDialogShowing(popupDialog)
                        && popupDialog.getResult() == 0) {
                    BaseApi.dismissDialog(popupDialog);
                    selectedCourse = null;
                }
                // Uses the index found at the top; the row goes even when no dialog was open.
                courseListAdapter.removeCourse(index);
                // When AppDirs.isSuccessCode accepts the course type, the ended course is reposted
                // on EventBus for other subscribers.
                if (AppDirs.isSuccessCode(event.courseInfo.getCourse_type())) {
                    EventBus.getDefault().post(event.courseInfo);
                }
                updateEmptyView();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied
        // calls on this fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("FragmentMainCurrCourseList", "FragmentMainCurrCourseList resume");
        // The flag is cleared before the upload starts, so one broadcast leads to at most one
        // upload on the next resume.
        if (uploadPending) {
            Log.i("FragmentMainCurrCourseList", "start upload incourseLogs");
            uploadPending = false;
            AppDirs.uploadLogs(getContext(), false);
        }
    }

    /**
     * Loads the first page of the timetable after user info arrives. Silent downloads are
     * cancelled first because their list is about to be replaced. On success the server time is
     * synced, the adapter and the silent download list are refilled, every course's state is
     * checked, and all downloads restart. The list is then revealed and the loading dialog closed.
     * On failure the failed layout with its retry button is shown instead.
     */
    private void fetchCourseList() {
        Log.d("belrotec", "getCourselistCall");
        SilentDownloadManager.getInstance().cancel();
        RetrofitProvider.getApiService().listMainCourses(0, 0, 0L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessful()) {
                        Log.d("belrotec", "getCourselistCall onSuccess ");
                        // syncTime receives the whole result before the courses are used.
                        BelrotecApplication.getInstance().getDataModel().syncTime(response.getResult());
                        courseListAdapter.setCourses(response.getResult().getCurrentTimetable());
                        // checkClassState runs on each returned course before the list goes to
                        // SilentDownloadManager.
                        for (int i = 0; i < response.getResult().getCurrentTimetable().size(); i++) {
                            MainCourseInfo course = response.getResult().getCurrentTimetable().get(i);
                            course.checkClassState();
                        }
                        SilentDownloadManager.getInstance().setCourseList(response.getResult().getCurrentTimetable());
                        SilentDownloadManager.getInstance().downloadAll(true);
                        updateEmptyView();
                        showCourseListResult(true);
                    } else {
                        // An exception thrown inside the RxJava success consumer is routed to the
                        // error consumer below, so server-side failures and network failures share
                        // one path.
                        throw new ServerException(response);
                    }
                }, error -> {
                    Log.d("belrotec", "getCourselistCall onFailure: " + error.getMessage());
                    ErrorHandler.handleError(error);
                    showCourseListResult(false);
                });
    }

    // Process login state and update UI
    private void updateLoginState() {
        // All content layouts are hidden first, so only the one chosen below, or later by
        // showCourseListResult, becomes visible. The list is made INVISIBLE rather than GONE.
        binding.courseList.setVisibility(View.INVISIBLE);
        binding.emptyLayout.setVisibility(View.GONE);
        binding.failedLayout.setVisibility(View.GONE);

        // When logged out, the rows and the silent download state are cleared so nothing from the
        // previous user remains.
        if (!UserSession.getInstance().isLoggedIn()) {
            binding.unloginLayout.setVisibility(View.VISIBLE);
            courseListAdapter.clearCourses();

            SilentDownloadManager.getInstance().reset();
        } else {
            binding.unloginLayout.setVisibility(View.GONE);

            // When logged in, the loading dialog is shown and the user-info then course-list chain
            // starts.
            showLoadingAndFetchUserInfo();
            // Crash reports are tagged with the current user id.
            CrashReport.setUserId(String.valueOf(UserSession.getInstance().getUserId()));
        }
    }

    /**
     * Ends the chain started by showLoadingAndFetchUserInfo. The loading dialog is dismissed on
     * both outcomes; success reveals the list, failure the failed layout.
     */
    private void showCourseListResult(boolean success) {
        BaseApi.dismissDialog(activity.loadingDialog);
        if (success) {
            binding.courseList.setVisibility(View.VISIBLE);
        } else {
            binding.failedLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoginStateChanged(boolean loggedIn) {
        updateLoginState();
    }

    private void showLoadingAndFetchUserInfo() {
        // Showing only when not already visible avoids calling show() twice on the shared activity
        // dialog.
        if (!activity.loadingDialog.isShowing()) {
            activity.loadingDialog.show();
        }
        fetchUserInfo();
    }

    /**
     * Stores the returned user info in UserSession, and only then fetches the course list, so a
     * failure here stops the chain and shows the failed layout.
     */
    private void fetchUserInfo() {
        Log.d("belrotec", "getUserInfoCall");
        RetrofitProvider.getApiService().getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessful()) {
                        Log.d("belrotec", "getUserInfoCall onSuccess ");

                        UserSession.getInstance().updateUserInfo(response.getResult());
                        fetchCourseList();
                    } else {
                        throw new ServerException(response);
                    }
                }, error -> {
                    Log.d("belrotec", "getUserInfoCall onFailure: " + error.getMessage());
                    ErrorHandler.handleError(error);
                    showCourseListResult(false);
                });
    }

    /**
     * Handles the list's own gestures. With loadMore true it asks the server for the page after
     * the last row and appends it; with false it reloads from the start and replaces the rows.
     * Both paths cancel silent downloads, show the loading dialog, sync the server time and
     * restart downloads on success. Unlike fetchCourseList, a failure here keeps the current rows
     * and does not show the failed layout.
     */
    private void loadCourseList(final boolean loadMore) {
        Log.i("belrotec", "getCourselistCall bUp: " + loadMore);
        if (loadMore) {
            // The last row's start time is passed as the paging anchor, with 1 as the second
            // argument, while a reload passes 0 and 0L.
            long startTime = courseListAdapter.getLastStartTime();
            SilentDownloadManager.getInstance().cancel();
            if (!activity.loadingDialog.isShowing()) {
                activity.loadingDialog.show();
            }
            RetrofitProvider.getApiService()
                    .listMainCourses(0, 1, startTime)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.isSuccessful()) {
                            BaseApi.dismissDialog(activity.loadingDialog);
                            Log.d("belrotec", "getCourselistCall onSuccess ");
                            MainCourseInfoListBean courseListInfo = response.getResult();
                            BelrotecApplication.getInstance().getDataModel().syncTime(courseListInfo);

                            // Load-more appends the returned timetable. The silent downloads get
                            // the whole list, so their positions stay those of the rows.
                            if (loadMore) {
                                courseListAdapter.appendCourses(response.getResult().getCurrentTimetable());
                                for (int i = 0; i < response.getResult().getCurrentTimetable().size(); i++) {
                                    MainCourseInfo course = response.getResult().getCurrentTimetable().get(i);
                                    course.checkClassState();
                                }
                                SilentDownloadManager.getInstance().setCourseList(courseListAdapter.getCourses());
                                SilentDownloadManager.getInstance().downloadAll(true);
                            } else {
                                courseListAdapter.setCourses(response.getResult().getCurrentTimetable());
                                for (int i = 0; i < response.getResult().getCurrentTimetable().size(); i++) {
                                    MainCourseInfo course = response.getResult().getCurrentTimetable().get(i);
                                    course.checkClassState();
                                }
                                SilentDownloadManager.getInstance().setCourseList(response.getResult().getCurrentTimetable());
                                SilentDownloadManager.getInstance().downloadAll(true);
                            }
                            updateEmptyView();
                            // The refresh/load indicator is completed on both success and failure,
                            // so it never keeps spinning.
                            binding.courseList.refreshComplete(0);
                        } else {
                            throw new ServerException(response);
                        }
                    }, error -> {
                        BaseApi.dismissDialog(activity.loadingDialog);
                        Log.d("belrotec", "getCourselistCall onFailure: " + error.getMessage());
                        ErrorHandler.handleError(error);
                        binding.courseList.refreshComplete(0);
                    });
        } else {
            // Reload path: the same request arguments as fetchCourseList, followed by a full
            // replace of the adapter and the silent download list.
            SilentDownloadManager.getInstance().cancel();
            if (!activity.loadingDialog.isShowing()) {
                activity.loadingDialog.show();
            }
            RetrofitProvider.getApiService()
                    .listMainCourses(0, 0, 0L)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.isSuccessful()) {
                            BaseApi.dismissDialog(activity.loadingDialog);
                            Log.d("belrotec", "getCourselistCall onSuccess ");
                            MainCourseInfoListBean courseListInfo = response.getResult();
                            BelrotecApplication.getInstance().getDataModel().syncTime(courseListInfo);

                            if (loadMore) {
                                courseListAdapter.setCourses(response.getResult().getCurrentTimetable());
                                for (int i = 0; i < response.getResult().getCurrentTimetable().size(); i++) {
                                    MainCourseInfo course = response.getResult().getCurrentTimetable().get(i);
                                    course.checkClassState();
                                }
                                SilentDownloadManager.getInstance().setCourseList(response.getResult().getCurrentTimetable());
                                SilentDownloadManager.getInstance().downloadAll(true);
                            } else {
                                courseListAdapter.setCourses(response.getResult().getCurrentTimetable());
                                for (int i = 0; i < response.getResult().getCurrentTimetable().size(); i++) {
                                    MainCourseInfo course = response.getResult().getCurrentTimetable().get(i);
                                    course.checkClassState();
                                }
                                SilentDownloadManager.getInstance().setCourseList(response.getResult().getCurrentTimetable());
                                SilentDownloadManager.getInstance().downloadAll(true);
                            }
                            updateEmptyView();
                            // Completes the refresh indicator, as on the failure path below.
                            binding.courseList.refreshComplete(0);
                        } else {
                            throw new ServerException(response);
                        }
                    }, error -> {
                        BaseApi.dismissDialog(activity.loadingDialog);
                        Log.d("belrotec", "getCourselistCall onFailure: " + error.getMessage());
                        ErrorHandler.handleError(error);
                        binding.courseList.refreshComplete(0);
                    });
        }
    }

    /**
     * Called after every change to the rows; the empty layout shows only when the adapter holds no
     * courses.
     */
    private void updateEmptyView() {
        binding.emptyLayout.setVisibility(courseListAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Prepares the shared popup as a yes/no join notice. Any dialog already showing is dismissed
     * first. The result is set to 0, which onEvent and the download prompts check so they neither
     * close nor replace a pending join. The caller adds the yes action and calls show().
     */
    private void showJoinNoticeDialog(int title, int yesText, int noText) {
        BaseApi.dismissDialog(popupDialog);
        popupDialog.hideSystemUi();
        popupDialog.setTitleAndMessage("", activity.getString(title));
        popupDialog.setStyle(PopupDialog.ePopupDialogStyle.ePopupDialogYesNo);
        popupDialog.setButtonTexts(activity.getString(yesText), activity.getString(noText));
        popupDialog.setImage(PopupDialog.ePopupDialogImage.ePopupDialogBonnySmile);
        popupDialog.setResult(0);
    }

    /**
     * True only when every one of the three permissions is granted to the application.
     */
    private boolean hasRequiredPermissions() {
        return EasyPermissions.hasPermissions(BelrotecApplication.getInstance(), requiredPermissions);
    }

    /**
     * Builds the list of missing permission names for the rationale text. Granted permissions are
     * skipped, and names are joined with a full-width comma. For example, with all three passed
     * and only the camera granted: the audio name is added at i = 0, the camera is skipped, and
     * the storage name is added after a separator, giving "<audio>，<storage>".
     */
    private String getPermissionNames(List<String> perms) {
        int i = 0;
        StringBuilder sb = new StringBuilder();
        for (String perm : perms) {
            if (EasyPermissions.hasPermissions(BelrotecApplication.getInstance(), perm)) {
                continue;
            }
            if (i > 0) {
                sb.append("，");
            }
            if (TextUtils.equals(perm, Manifest.permission.RECORD_AUDIO)) {
                sb.append(getString(R.string.permission_audio_recording));
            } else if (TextUtils.equals(perm, Manifest.permission.CAMERA)) {
                sb.append(getString(R.string.permission_camera));
            } else if (TextUtils.equals(perm, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                sb.append(getString(R.string.permission_storage));
            }
            i++;
        }
        return sb.toString();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d("MainCourseInfo", "onPermissionsGranted...requestCode:" + requestCode);
        // 22 is the code joinSelectedClass requests with. The callback can report a partial grant,
        // so all permissions are checked again before the courseware fetch.
        if (22 == requestCode) {
            // go class room
            Log.d("MainCourseInfo", "onPermissionsGranted...gotoclass");
            if (hasRequiredPermissions() && selectedCourse != null) {
                // Uses the same arguments as joinSelectedClass: the start time as a string, plus
                // the course type.
                JoinClassManager.getInstance().fetchCourseware(String.valueOf(selectedCourse.getStart_time()), selectedCourse.getCourse_type());
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d("MainCourseInfo", "onPermissionsDenied...requestCode:" + requestCode);
        // Only a permanent denial leads to the settings dialog. An ordinary denial does nothing,
        // and the user can press join again to be asked again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // permission denied, but still can request using Settings
            AppSettingsDialog.Builder settingsBuilder = new AppSettingsDialog.Builder(this);
            // The rationale names only the permissions from this denial that are still missing.
            String permTips = getString(R.string.permission_rationale_ask_again, getPermissionNames(perms));
            settingsBuilder.setRationale(permTips);
            settingsBuilder.setTitle(R.string.permission_rationale_title);
            settingsBuilder.setPositiveButton(R.string.permission_rationale_positive_text);
            settingsBuilder.setNegativeButton(R.string.cancel);
            settingsBuilder.build().show();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        // Both rationale callbacks only log; the grant or deny callbacks do the actual work.
        Log.d("MainCourseInfo", "onRationaleAccepted...requestCode:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d("MainCourseInfo", "onRationaleDenied...requestCode:" + requestCode);
    }

    /**
     * Same setup as showJoinNoticeDialog but with the crying image and result 1. onPackageFetching
     * closes only dialogs marked this way, and a later download prompt may replace one.
     */
    private void showDownloadProblemDialog(int title, int yesText, int noText) {
        BaseApi.dismissDialog(popupDialog);
        popupDialog.hideSystemUi();
        popupDialog.setTitleAndMessage("", activity.getString(title));
        popupDialog.setStyle(PopupDialog.ePopupDialogStyle.ePopupDialogYesNo);
        popupDialog.setButtonTexts(activity.getString(yesText), activity.getString(noText));
        popupDialog.setImage(PopupDialog.ePopupDialogImage.ePopupDialogBonnyCry);
        popupDialog.setResult(1);
    }

    /**
     * Only courses flagged as having a certificate trigger a request. The certificate is fetched
     * by classroom id and opened as a web page titled with the teacher's name. An empty URL is
     * ignored; the loading dialog is dismissed on both outcomes. The cast requires the host to be
     * MainActivity.
     */
    private void showTeacherCertificate(MainCourseInfo course) {
        if (course.isCertificate()) {
            activity.loadingDialog.show();
            RetrofitProvider.getApiService().getTeacherCertificate(course.getClassroom_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        BaseApi.dismissDialog(activity.loadingDialog);
                        if (response.isSuccessful()) {
                            Log.d("belrotec", "getTeacherCerfiticate onSuccess ");
                            TeacherCertificateBeans teacherCertificateInfo = response.getResult();
                            if (!teacherCertificateInfo.getTeacherCertificateUrl().isEmpty()) {
                                ((MainActivity) activity).openWebPage(teacherCertificateInfo.getTeacherCertificateUrl(), teacherCertificateInfo.getTeacherName());
                            }
                        } else {
                            throw new ServerException(response);
                        }
                    }, error -> {
                        Log.d("belrotec", "getTeacherCerfiticate onFailure: " + error.getMessage());
                        BaseApi.dismissDialog(activity.loadingDialog);
                        ErrorHandler.handleError(error);
                    });
        }
    }

    /**
     * Starts joining selectedCourse, which must not be null. Locked and not-yet-open classes only
     * get a toast. Otherwise silent downloads are cancelled so they don't compete with the class
     * courseware. Missing permissions are then requested under code 22, with the rest continuing
     * in onPermissionsGranted. The courseware fetch reports back through the JoinClassManager
     * listener.
     */
    private void joinSelectedClass() {
        int classState = selectedCourse.getClass_state();
        if (classState != MainCourseInfo.CLASS_STATE_LOCK && classState != MainCourseInfo.CLASS_STATE_PRE) {
            // cancel all silent downloads
            SilentDownloadManager.getInstance().cancel();

            if (!hasRequiredPermissions()) {
                // The rationale lists only the permissions still missing, since getPermissionNames
                // skips granted ones.
                String permTips = getString(R.string.permission_rationale_ask, getPermissionNames(Arrays.asList(requiredPermissions)));
                EasyPermissions.requestPermissions(FragmentMainCurrCourseList.this, permTips, 22, requiredPermissions);
            } else {
                JoinClassManager.getInstance().fetchCourseware(String.valueOf(selectedCourse.getStart_time()), selectedCourse.getCourse_type());
            }
        } else {
            ToastUtils.showToast(R.string.notice_cant_join);
        }
    }

    /**
     * The action string from resources is used both in the filter and in the check, so only that
     * broadcast sets the flag.
     */
    private void registerUploadReceiver() {
        // mark in-course logs for upload when the upload broadcast arrives
        broadcastReceiver = new BelrotecBroadcastReceiver(new BelrotecBroadcastReceiver.ActionListener() {
            @Override
            public void onAction(String action, Intent intent) {
                if (action.equals(getResources().getString(R.string.broadcast_upload))) {
                    Log.i("BelrotecBroadcastReceiver", "receive broadcast");
                    uploadPending = true;
                }
            }
        });
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getResources().getString(R.string.broadcast_upload));
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * JoinClassManager holds one listener, so this replaces any earlier one. onJoinStarted shows
     * the loading dialog and onJoinStopped dismisses it. Error callbacks show their message as a
     * toast, and download progress or failure reaches downloadDialog only while that dialog is
     * showing. onClassroomLoaded ends the flow by starting the class.
     */
    private void registerJoinClassCallbacks() {
        JoinClassManager.getInstance().setListener(new JoinClassManager.JoinClassListener() {
            @Override
            public void onJoinStarted() {
                activity.loadingDialog.show();
            }

            @Override
            public void onCheckInfoLoaded() {
                Log.i("JoinClassManager", "getCoursewareCheckInfoSuccess: ");
            }

            @Override
            public void onCheckInfoError(String errMsg) {
                Log.i("JoinClassManager", "getCoursewareCheckInfoFail: ");
                ToastUtils.showToast(errMsg);
            }

            @Override
            public void onCoursewareLoaded() {
                Log.i("JoinClassManager", "getCoursewareSuccess: ");
            }

            @Override
            public void onCoursewareError(String errMsg) {
                Log.i("JoinClassManager", "getCoursewarefail: ");
                ToastUtils.showToast(errMsg);
            }

            @Override
            public void onCoursewareReady() {
                Log.i("JoinClassManager", "coursewareComplete: ");
                // The dialog is closed only when it is showing, so a finished download doesn't
                // touch a dialog that was never opened.
                if (BaseApi.isDialogShowing(downloadDialog)) {
                    downloadDialog.closeDialog();
                }
            }

            @Override
            public void onClassroomLoaded(ClassroomBean classroomBean) {
                Log.i("JoinClassManager", "getclassSuccess: ");
                selectedClassroom = classroomBean;
                startClassActivity();
            }

            @Override
            public void onClassroomError(String errMsg) {
                Log.i("JoinClassManager", "getclassFail: ");
                ToastUtils.showToast(errMsg);
            }

            @Override
            public void onJoinStopped() {
                BaseApi.dismissDialog(activity.loadingDialog);
            }

            @Override
            public void onCodeDownloadFinished() {
                Log.i("JoinClassManager", "downloadCodeSucess: ");
            }

            @Override
            public void onNetNotWifi() {
                // A pending join notice (showing with result 0) is never replaced; a showing
                // download-problem dialog or no dialog lets this prompt appear. For example, with
                // a join notice open getResult() is 0, the condition is false and the prompt is
                // skipped.
                if (!BaseApi.isDialogShowing(popupDialog) || popupDialog.getResult() != 0) {
                    showDownloadProblemDialog(
                            R.string.courseware_download_net_failed,
                            R.string.ok,
                            R.string.cancel
                    );
                    popupDialog.setYesListener(new DialogHook() {
                        @Override
                        public void onDialog(Dialog dialog) {
                            // Confirming asks the manager to continue the interrupted download.
                            JoinClassManager.getInstance().resumeDownload();
                        }
                    });
                    popupDialog.show();
                }
            }

            @Override
            public void onMemoryInsufficient() {
                // Same guard as onNetNotWifi: the low-storage prompt does not cover a pending join
                // notice.
                if (!BaseApi.isDialogShowing(popupDialog) || popupDialog.getResult() != 0) {
                    showDownloadProblemDialog(
                            R.string.courseware_download_memory_failed,
                            R.string.ok,
                            R.string.cancel
                    );
                    // Set after showDownloadProblemDialog so it overrides the yes/no style with a
                    // single button.
                    popupDialog.setStyle(PopupDialog.ePopupDialogStyle.ePopupDialogYes);
                    popupDialog.show();
                }
            }

            @Override
            public void onCodeProgress(float fPercent, long dataSize) {
                Log.i("JoinClassManager", "downloadCodeProcess: ");
                if (BaseApi.isDialogShowing(downloadDialog)) {
                    // The third argument is true here for code progress and false in
                    // onCourseProgress for courseware progress.
                    downloadDialog.updateProgress(fPercent, dataSize, true);
                }
            }

            @Override
            public void onCourseDownloadError(String errMsg) {
                Log.i("JoinClassManager", "downloadcoursewareError: ");
                if (BaseApi.isDialogShowing(downloadDialog)) {
                    downloadDialog.showDownloadFailed(errMsg);
                }
            }

            @Override
            public void onCodeDownloadError(String errMsg) {
                Log.i("JoinClassManager", "downloadCodeError: ");
                if (BaseApi.isDialogShowing(downloadDialog)) {
                    downloadDialog.showDownloadFailed(errMsg);
                }
            }

            @Override
            public void onCourseDownloadFinished() {
                Log.i("JoinClassManager", "downloadcoursewareSucess: ");
            }

            @Override
            public void onDownloadStart(AiCourseInfo aiCourseInfo) {
                Log.i("JoinClassManager", "startDownloadcourseware: ");
                // The course is bound whether or not the dialog is showing, so it shows the right
                // course once opened.
                if (downloadDialog != null) {
                    downloadDialog.bindCourse(aiCourseInfo);
                }
            }

            @Override
            public void onCourseProgress(float fPercent, long dataSize) {
                Log.i("JoinClassManager", "downloadcoursewareProcess: ");
                if (BaseApi.isDialogShowing(downloadDialog)) {
                    downloadDialog.updateProgress(fPercent, dataSize, false);
                }
            }
        });
    }


    /**
     * SilentDownloadManager also holds one listener. Each prompt uses the same guard as the
     * join-class prompts, so a pending join notice stays in front. Yes and no pass the user's
     * choice back to the manager: resume or cancel after a failure, and allow or refuse
     * downloading over the mobile network.
     */
    private void registerSilentDownloadCallbacks() {
        SilentDownloadManager.getInstance().setListener(new SilentDownloadManager.SilentDownloadListener() {
            @Override
            public void onInsufficientMemory() {
                if (!BaseApi.isDialogShowing(popupDialog) || popupDialog.getResult() != 0) {
                    showDownloadProblemDialog(
                            R.string.courseware_download_memory_failed,
                            R.string.ok,
                            R.string.cancel
                    );
                    // Set after showDownloadProblemDialog so it overrides the yes/no style with a
                    // single button.
                    popupDialog.setStyle(PopupDialog.ePopupDialogStyle.ePopupDialogYes);
                    popupDialog.show();
                }
            }

            @Override
            public void onDownloadFailed() {
                if (!BaseApi.isDialogShowing(popupDialog) || popupDialog.getResult() != 0) {
                    showDownloadProblemDialog(
                            R.string.silent_download_error,
                            R.string.silent_download_retry,
                            R.string.cancel
                    );
                    popupDialog.setYesListener(new DialogHook() {
                        @Override
                        public void onDialog(Dialog dialog) {
                            SilentDownloadManager.getInstance().resume();
                        }
                    });
                    // No cancels all silent downloads rather than only the failed one.
                    popupDialog.setNoListener(new DialogAction() {
                        @Override
                        public void onDialog(Dialog dialog) {
                            SilentDownloadManager.getInstance().cancel();
                        }
                    });
                    popupDialog.show();
                }
            }

            @Override
            public void onMobileNetPrompt() {
                if (!BaseApi.isDialogShowing(popupDialog) || popupDialog.getResult() != 0) {
                    showDownloadProblemDialog(
                            R.string.silent_download_net_mobile,
                            R.string.ok,
                            R.string.cancel
                    );
                    popupDialog.setYesListener(new DialogHook() {
                        @Override
                        public void onDialog(Dialog dialog) {
                            // The same yes/no mapping is used for the first mobile-network prompt
                            // and for a switch to mobile while downloading.
                            SilentDownloadManager.getInstance().setMobileNetChoice(true);
                        }
                    });
                    popupDialog.setNoListener(new DialogAction() {
                        @Override
                        public void onDialog(Dialog dialog) {
                            SilentDownloadManager.getInstance().setMobileNetChoice(false);
                        }
                    });
                    popupDialog.show();
                }
            }

            @Override
            public void onMobileNetChanged() {
                if (!BaseApi.isDialogShowing(popupDialog) || popupDialog.getResult() != 0) {
                    showDownloadProblemDialog(
                            R.string.silent_download_net_change_mobile,
                            R.string.ok,
                            R.string.cancel
                    );
                    popupDialog.setYesListener(new DialogHook() {
                        @Override
                        public void onDialog(Dialog dialog) {
                            SilentDownloadManager.getInstance().setMobileNetChoice(true);
                        }
                    });
                    popupDialog.setNoListener(new DialogAction() {
                        @Override
                        public void onDialog(Dialog dialog) {
                            SilentDownloadManager.getInstance().setMobileNetChoice(false);
                        }
                    });
                    popupDialog.show();
                }
            }

            @Override
            public void onPackageFetching() {
                // Once downloading can continue, any download-problem prompt (result 1) is closed,
                // while a join notice (result 0) stays open.
                if (BaseApi.isDialogShowing(popupDialog) && popupDialog.getResult() == 1) {
                    BaseApi.dismissDialog(popupDialog);
                }
            }
        });
    }

    private void unregisterJoinClassCallbacks() {
        // Clearing the singletons' listeners keeps them from calling into views destroyed with
        // this fragment.
        JoinClassManager.getInstance().setListener(null);
    }

    private void unregisterSilentDownloadCallbacks() {
        SilentDownloadManager.getInstance().setListener(null);
    }

    /**
     * Opens the live class with the loaded classroom and the server time offset, under the keys
     * "courseInfo" and "diffTime". Once the activity is started, the join flow is stopped on the
     * manager.
     */
    private void startClassActivity() {
        Log.i("MainCourseInfo", "startClass...");
        Intent intent = new Intent(activity, InCourseActivity.class);
        intent.putExtra("courseInfo", selectedClassroom);
        intent.putExtra("diffTime", BelrotecApplication.getInstance().getDataModel().getServerTimeOffset());
        activity.startActivity(intent);

        JoinClassManager.getInstance().stopJoining();
    }

}
