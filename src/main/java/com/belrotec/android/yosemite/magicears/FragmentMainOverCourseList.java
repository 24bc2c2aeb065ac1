/*
 * Shows the course list for the second tab of FragmentMainCourseNavigation in a pull-to-refresh
 * list wrapper, with empty, failed and logged-out layouts. onCreateView sets up the adapter,
 * spacing, refresh and load-more callbacks and item clicks, then calls refreshContent.
 * refreshContent either shows the logged-out layout or opens the loading dialog and fetches the
 * first page. Pull-to-refresh fetches from the start again, and load-more passes the adapter's
 * last start time to fetch the next page. Login changes rerun refreshContent, and EventBus events
 * update one course row or prepend a new course. Requests run on the io scheduler and deliver
 * their results on the main thread.
 */
package com.belrotec.android.yosemite.magicears;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrotec.android.yosemite.binding.CourseListBaseBinding;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.magicears.beans.MainCourseInfo;
import com.belrotec.android.yosemite.magicears.beans.MainCourseInfoListBean;
import com.belrotec.android.yosemite.magicears.beans.TeacherCertificateBeans;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.network.ErrorHandler;
import com.belrotec.android.yosemite.ui.EditUserInfo.RecyclerViewSpacesItemDecoration;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.ui.MainTabFragment;
import com.belrotec.android.yosemite.ui.lrecyclerview.recyclerview.LRecyclerViewAdapter;
import com.belrotec.android.yosemite.utils.DensityUtils;
import com.belrotec.magicbunny.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentMainOverCourseList extends MainTabFragment implements UserSession.LoginStateListener {
    private CourseListBaseBinding binding;

    private MainCourseListAdapter courseAdapter;
    private LRecyclerViewAdapter lRecyclerAdapter;

    /**
     * Success only reveals the list and failure only reveals the failed layout; refreshContent
     * hides both beforehand, so the other one stays hidden.
     */
    private void updateListVisibility(boolean success) {
        BaseApi.dismissDialog(activity.loadingDialog);
        if (success) {
            binding.courseList.setVisibility(View.VISIBLE);
        } else {
            binding.failedLayout.setVisibility(View.VISIBLE);
        }
    }

    private void requestCourseList() {
        Log.d("belrotec", "getCourselistCall");

        // Asks for the first page: loadCourses passes 1 as the second argument only for load-more,
        // and a start time as the third, which is 0 here.
        RetrofitProvider.getApiService().listMainCourses(1, 0, 0L).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(response -> {
            if (response.isSuccessful()) {
                Log.d("belrotec", "getCourselistCall onSuccess ");
                // The whole result is handed to syncTime before checkClassState runs on each
                // course below.
                BelrotecApplication.getInstance().getDataModel().syncTime(response.getResult());
                courseAdapter.setCourses(response.getResult().getCurrentTimetable());

                for (int i = 0; i < response.getResult().getCurrentTimetable().size(); ++i) {
                    response.getResult().getCurrentTimetable().get(i).checkClassState();
                }

                updateEmptyState();
                updateListVisibility(true);
            } else {
                // Throwing inside the success lambda makes RxJava pass the exception to the
                // failure lambda below, so server errors and network errors take the same path.
                throw new ServerException(response);
            }
        }, throwable -> {
            Log.d("belrotec", "getCourselistCall onFailure: " + throwable.getMessage());
            ErrorHandler.handleError(throwable);
            // Closes the dialog and shows the failed layout with its retry button.
            updateListVisibility(false);
        });
    }

    private void loadCourseList() {
        // The dialog is only shown when it is not already open, since loadCourses opens the same
        // dialog.
        if (!activity.loadingDialog.isShowing()) {
            activity.loadingDialog.show();
        }

        requestCourseList();
    }

    private void refreshContent() {
        // All content states are hidden first; the login check and then the request result reveal
        // the right one.
        binding.courseList.setVisibility(View.INVISIBLE);
        binding.emptyLayout.setVisibility(View.GONE);
        binding.failedLayout.setVisibility(View.GONE);

        if (!UserSession.getInstance().isLoggedIn()) {
            binding.unloginLayout.setVisibility(View.VISIBLE);
            // Courses from an earlier session are dropped while logged out.
            courseAdapter.clearCourses();
        } else {
            binding.unloginLayout.setVisibility(View.GONE);
            loadCourseList();

            // Crash reports are tagged with the current user id each time a logged-in load starts.
            CrashReport.setUserId(String.valueOf(UserSession.getInstance().getUserId()));
        }
    }

    private void updateEmptyState() {
        // Counts only courseAdapter's own items, not anything the wrapping LRecyclerViewAdapter
        // adds.
        binding.emptyLayout.setVisibility((0 == courseAdapter.getItemCount()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_main_course_list, container, false);

        UserSession.getInstance().addLoginListener(this);

        courseAdapter = new MainCourseListAdapter(getContext());

        binding.emptyText.setText(R.string.over_course_list_empty_tips);

        // Spacing for RecyclerViewSpacesItemDecoration, in pixels: only the bottom key gets a gap,
        // 16dp converted by dpToPx.
        HashMap<String, Integer> map = new HashMap<>();
        map.put("right_decoration", 0);
        map.put("left_decoration", 0);
        map.put("top_decoration", DensityUtils.dpToPx(0.0F));
        map.put("bottom_decoration", DensityUtils.dpToPx(16.0F));
        binding.courseList.addItemDecoration(new RecyclerViewSpacesItemDecoration(map));

        binding.courseList.setHasFixedSize(true);
        binding.courseList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.courseList.setOnRefreshListener(new com.belrotec.android.yosemite.ui.lrecyclerview.interfaces.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh fetches the first page again and replaces the list.
                loadCourses(false);
            }
        });

        binding.courseList.setOnLoadMoreListener(new com.belrotec.android.yosemite.ui.lrecyclerview.interfaces.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more fetches the page that follows the adapter's last start time.
                loadCourses(true);
            }
        });

        courseAdapter.setOnItemClickListener(new MainCourseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                MainCourseInfo bean = courseAdapter.getCourse(position);
                // The adapter passes the clicked child view, and its id picks the action: the
                // report button or the teacher name.
                if (view.getId() == R.id.btnReport) {
                    showReport(bean);
                } else if (view.getId() == R.id.teacherName) {
                    showTeacherCertificate(bean);
                }
            }
        });

        // The list is given this wrapper rather than courseAdapter directly, and the wrapper's own
        // item click does nothing.
        lRecyclerAdapter = new LRecyclerViewAdapter(courseAdapter);
        lRecyclerAdapter.setOnItemClickListener(new com.belrotec.android.yosemite.ui.lrecyclerview.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        binding.courseList.setAdapter(lRecyclerAdapter);

        // Returning true lets change notifications, such as the payload updates in onEvent, reuse
        // the same holder instead of animating a copy.
        binding.courseList.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        });
        binding.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry runs the full login check and reload.
                refreshContent();
            }
        });

        // The first load starts only after the views, adapter and listeners are set up.
        refreshContent();

        // Unregistered in onDestroyView, so events only arrive while this fragment has a view.
        EventBus.getDefault().register(this);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

        UserSession.getInstance().removeLoginListener(this);
        // Closes the loading dialog if a request is still pending when the view goes away.
        BaseApi.dismissDialog(activity.loadingDialog);
    }

    @Subscribe
    public void onEvent(CourseInfoEvent event) {
        // The bounds check skips courses that are not in the list; the event type is passed as a
        // payload so the adapter can update only part of the row.
        int index = courseAdapter.indexOfCourse(event.courseInfo);
        if (index >= 0 && index < courseAdapter.getItemCount()) {
            courseAdapter.notifyItemChanged(index, event.eventType);
        }
    }

    @Override
    public void onLoginStateChanged(boolean isLoggedIn) {
        refreshContent();
    }

    @Subscribe
    public void onEvent(final MainCourseInfo courseInfo) {
        // A course posted on the bus goes to the top of the list, and the empty layout is checked
        // again.
        courseAdapter.prependCourse(courseInfo);
        updateEmptyState();
    }

    private void loadCourses(boolean loadMore) {
        Log.i("belrotec", "getCourselistCall bUp: " + loadMore);

        // 0 for a refresh; for load-more the adapter's last start time, so a list whose last row
        // starts at T asks for the page after T.
        long startTime = loadMore ? courseAdapter.getLastStartTime() : 0;
        if (!activity.loadingDialog.isShowing()) {
            activity.loadingDialog.show();
        }

        RetrofitProvider.getApiService().listMainCourses(1, loadMore ? 1 : 0, startTime).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(response -> {
            if (response.isSuccessful()) {
                // Closed here on success, while requestCourseList closes it through
                // updateListVisibility.
                BaseApi.dismissDialog(activity.loadingDialog);
                Log.d("belrotec", "getCourselistCall onSuccess ");
                MainCourseInfoListBean bean = response.getResult();
                BelrotecApplication.getInstance().getDataModel().syncTime(bean);
                // Load-more appends the page to the adapter; a refresh replaces the adapter's
                // contents.
                if (loadMore) {
                    courseAdapter.getItemCount();
                    courseAdapter.appendCourses(bean.getCurrentTimetable());

                    for (int i = 0; i < response.getResult().getCurrentTimetable().size(); ++i) {
                        response.getResult().getCurrentTimetable().get(i).checkClassState();
                    }
                } else {
                    courseAdapter.setCourses(bean.getCurrentTimetable());
                    for (int i = 0; i < response.getResult().getCurrentTimetable().size(); ++i) {
                        response.getResult().getCurrentTimetable().get(i).checkClassState();
                    }
                }
                updateEmptyState();
                // Called on both success and failure so the refresh or load-more indicator always
                // stops.
                binding.courseList.refreshComplete(0);
            } else {
                throw new ServerException(response);
            }
        }, throwable -> {
            BaseApi.dismissDialog(activity.loadingDialog);
            Log.d("belrotec", "getCourselistCall onFailure: " + throwable.getMessage());
            ErrorHandler.handleError(throwable);
            binding.courseList.refreshComplete(0);
        });
    }

    private void showTeacherCertificate(MainCourseInfo bean) {
        // Courses without a certificate do nothing when the teacher name is tapped.
        if (bean.isCertificate()) {
            activity.loadingDialog.show();
            RetrofitProvider.getApiService().getTeacherCertificate(bean.getClassroom_id()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(response -> {
                BaseApi.dismissDialog(activity.loadingDialog);
                if (response.isSuccessful()) {
                    Log.d("belrotec", "getTeacherCerfiticate onSuccess ");
                    TeacherCertificateBeans certificate = response.getResult();
                    // The page opens only for a non-empty url, titled with the teacher's name.
                    if (!certificate.getTeacherCertificateUrl().isEmpty()) {
                        ((MainActivity)activity).openWebPage(certificate.getTeacherCertificateUrl(), certificate.getTeacherName());
                    }
                } else {
                    // Routed to the failure lambda below, like the other requests.
                    throw new ServerException(response);
                }
            }, throwable -> {
                Log.d("belrotec", "getTeacherCerfiticate onFailure: " + throwable.getMessage());
                BaseApi.dismissDialog(activity.loadingDialog);
                ErrorHandler.handleError(throwable);
            });
        }
    }

    private void showReport(MainCourseInfo bean) {
        // A course with an empty report url is ignored; otherwise MainActivity.openWebPage opens
        // it with the report title string.
        if (!bean.getReport().isEmpty()) {
            ((MainActivity)activity).openWebPage(bean.getReport(), activity.getString(R.string.course_report_title));
        }
    }
}
