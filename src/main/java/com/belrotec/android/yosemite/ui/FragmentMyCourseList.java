/*
 * Shows the signed-in user's course list, or a login tip when nobody is signed in.
 * refreshUserState is the entry point, run when the view is created, on retry and on every login
 * change: it resets the views and, when logged in, shows a loading dialog, fetches user info, then
 * the first page of courses, and finally reveals either the list or the error view.
 * Pull-to-refresh and load-more go through loadCourseList instead, which replaces or extends the
 * adapter and only toasts on failure. Pages can mix item kinds, and courses keeps only the course
 * entries.
 */
package com.belrotec.android.yosemite.ui;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.android.yosemite.base.LoadingDialog;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfo;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfoListBean;
import com.belrotec.android.yosemite.magicbunny.beans.BaseItemBean;
import com.belrotec.android.yosemite.magicbunny.beans.ItemAiCourseInfoBean;
import com.belrotec.android.yosemite.databinding.FragmentMyCourseListBinding;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.models.UserSession.LoginStateListener;
import com.belrotec.android.yosemite.models.beans.UserInfoBean;
import com.belrotec.android.yosemite.network.ErrorHandler;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.ui.lrecyclerview.interfaces.OnItemClickListener;
import com.belrotec.android.yosemite.ui.lrecyclerview.interfaces.OnLoadMoreListener;
import com.belrotec.android.yosemite.ui.lrecyclerview.interfaces.OnRefreshListener;
import com.belrotec.android.yosemite.ui.lrecyclerview.recyclerview.LRecyclerViewAdapter;
import com.belrotec.android.yosemite.utils.DensityUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicbunny.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FragmentMyCourseList extends BaseFragment implements LoginStateListener {

    private FragmentMyCourseListBinding binding;
    private CourseListAdapter courseAdapter;
    private LRecyclerViewAdapter lRecyclerAdapter;
    /**
     * Negative pixel limit for the app bar offset, which is 0 when fully expanded and grows
     * negative as it collapses; if dpToPx(43) were 86, an offset of -90 would show the back-to-top
     * button and -80 would hide it.
     */
    private int scrollThreshold;

    private LoadingDialog loadingDialog;

    /**
     * The list stays invisible and the empty and error views are cleared on each run, so a retry
     * or login change starts from a blank state; only showContent reveals the list again.
     */
    private void refreshUserState() {

        // 每次重置各个状态
        binding.recyclerView.setVisibility(View.INVISIBLE);
        binding.emptyView.setVisibility(View.GONE);
        binding.errorView.setVisibility(View.GONE);


        if (!UserSession.getInstance().isLoggedIn()) {
            binding.loginTipView.setVisibility(View.VISIBLE);
        } else {
            binding.loginTipView.setVisibility(View.GONE);
            showLoadingAndFetchUser();

            CrashReport.setUserId(String.valueOf(UserSession.getInstance().getUserId()));
        }
    }

    /**
     * First step of the chain: on success the user info is stored and only then is the course list
     * requested; on failure the error view appears and no course request is made.
     */
    private void fetchUserInfo() {
        Log.d("belrotec", "getUserInfoCall");
        RetrofitProvider.getApiService().getUserInfo()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                if (!response.isSuccessful()) {
                    throw new ServerException(response);
                }
                Log.d("belrotec", "getUserInfoCall onSuccess: " + response.toString());
                UserInfoBean infoBean = response.getResult();
                UserSession.getInstance().updateUserInfo(infoBean);
                fetchCourseList();
            }, t -> {
                Log.d("belrotec", "getUserInfoCall onFailure: " + t.getMessage());
                showContent(false);
        });
    }

    private void updateEmptyState() {
        // Counts the inner adapter's rows, not those of the wrapping LRecyclerViewAdapter.
        binding.emptyView.setVisibility(courseAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_mycourse_list, container, false);

        scrollThreshold = -DensityUtils.dpToPx(43.0F);

        // Added on each view creation and removed in onDestroyView, so the pair stays balanced
        // when the view is recreated.
        UserSession.getInstance().addLoginListener(this);


        courseAdapter = new CourseListAdapter(getContext());

        binding.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset < scrollThreshold) {
                    binding.backToTopButton.setVisibility(View.VISIBLE);
                } else {
                    binding.backToTopButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        binding.recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCourseList(false);
            }
        });

        binding.recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadCourseList(true);
            }
        });

        // Wraps courseAdapter; item clicks arrive through the wrapper and are mapped back with
        // getCourseInfoAt, which returns null for positions outside the list.
        lRecyclerAdapter = new LRecyclerViewAdapter(courseAdapter);
        lRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AiCourseInfo courseInfo = courseAdapter.getCourseInfoAt(position);
                if(courseInfo == null) return;

                if (getActivity() != null) {
                    MainActivity activity = ((MainActivity) getActivity());
                    // The cast requires the host to be MainActivity.
                    if (activity != null) activity.openCourse(position, courseInfo);
                }
            }
        });

        binding.recyclerView.setAdapter(lRecyclerAdapter);

        binding.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the whole flow, user info included, not just the course request.
                refreshUserState();
            }
        });

        loadingDialog = new LoadingDialog(getContext());

        // Called last because it may show loadingDialog and fill courseAdapter, both created
        // above.
        refreshUserState();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserSession.getInstance().removeLoginListener(this);
        // Dismisses the dialog so it does not stay on screen after the view is gone, for instance
        // while a request is still pending.
        BaseApi.dismissDialog(loadingDialog);
    }

    /**
     * Ends the loading phase: the dialog is dismissed in both outcomes, and on failure the list
     * stays invisible while the error view shows.
     */
    private void showContent(boolean requestSuccess) {
        BaseApi.dismissDialog(loadingDialog);
        if (requestSuccess) {
            binding.recyclerView.setVisibility(View.VISIBLE);
        } else {
            binding.errorView.setVisibility(View.VISIBLE);
        }
    }

    private void fetchCourseList() {
        Log.d("belrotec", "getCourselistCall");
        // Same cursor and direction as a refresh, so this loads the first page.
        RetrofitProvider.getApiService().listAiCourses(0, 0)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                if (!response.isSuccessful()) {
                    throw new ServerException(response);
                }
                Log.d("belrotec", "getCourselistCall onSuccess: " + response.toString());
                AiCourseInfoListBean courseList = response.getResult();
                // The page goes to the data model's syncTime before its courses reach the adapter.
                BelrotecApplication.getInstance().getDataModel().syncTime(courseList);
                courseAdapter.replaceItems(courses(courseList));
                // Runs after replaceItems so the count reflects the new list.
                updateEmptyState();
                showContent(true);
            }, t -> {
                Log.d("belrotec", "getCourselistCall onFailure: " + t.getMessage());
                showContent(false);
        });
    }

    private void showLoadingAndFetchUser() {
        // Skips show when the dialog is already up, as when a login change arrives during a fetch.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        fetchUserInfo();
    }

    /**
     * loadMore true means load more after the last shown course, with direction 1; false reloads from
     * cursor 0. A failure only shows a toast and leaves the current list.
     */
    private void loadCourseList(final boolean loadMore) {
        Log.i("belrotec", "getCourselistCall bUp: " + loadMore);
        int courseId = 0;
        if(loadMore){
            // The cursor is the id of the last shown course; with an empty list it stays 0, the
            // same as a refresh.
            courseId = courseAdapter.getLastCourseId();
        }

        RetrofitProvider.getApiService().listAiCourses(courseId, loadMore ? 1 : 0)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                if (!response.isSuccessful()) {
                    throw new ServerException(response);
                }
                Log.d("belrotec", "getCourselistCall onSuccess: " + response.toString());
                AiCourseInfoListBean courseList = response.getResult();
                BelrotecApplication.getInstance().getDataModel().syncTime(courseList);
                if(loadMore){
                    courseAdapter.appendItems(courses(courseList));
                }else {
                    courseAdapter.replaceItems(courses(courseList));
                }
                updateEmptyState();
                // Called on both paths so the refresh or load-more indicator ends whether or not
                // the request worked.
                binding.recyclerView.refreshComplete(0);
            }, t -> {
                Log.d("belrotec", "getCourselistCall onFailure: " + t.getMessage());
                ToastUtils.showToast(ErrorHandler.toResultException(t).message);
                binding.recyclerView.refreshComplete(0);
        });
    }

    /**
     * The courses of a page; the page's other items (activities, promotions) have no row here.
     */
    private static List<AiCourseInfo> courses(AiCourseInfoListBean page) {
        // Keeps the page's order and may return an empty list.
        List<AiCourseInfo> courses = new ArrayList<>();
        for (BaseItemBean item : page.getCurrentTimetable()) {
            if (item instanceof ItemAiCourseInfoBean) {
                courses.add(((ItemAiCourseInfoBean) item).getValue());
            }
        }
        return courses;
    }

    @Override
    public void onLoginStateChanged(boolean isLoggedIn) {
        // Any login change, in either direction, reruns the full refresh.
        refreshUserState();

    }
}
