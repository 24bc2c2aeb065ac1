/*
 * Shows the AI course list, switching between a logged-out list of activities and the user's own
 * courses. A full refresh runs on resume, on every login change and from the retry button. It
 * hides the state views, clears the rows, and starts either listActivities or getUserInfo followed
 * by listAiCourses; the matching show*Result call then dismisses the loading dialog and shows
 * either the list or the failed view. Pull-to-refresh and load-more go through loadCourses, which
 * leaves visibility alone and only ends the indicator. Every request is held in one
 * CompositeDisposable, so a refresh or view destruction can drop it, and a shared selected
 * position re-binds one row.
 */
package com.belrotec.android.yosemite.magicbunny;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.binding.CourseListBindingBase;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfoListBean;
import com.belrotec.android.yosemite.magicbunny.beans.BaseItemBean;
import com.belrotec.android.yosemite.magicbunny.beans.ItemAiCourseInfoBean;
import com.belrotec.android.yosemite.magicbunny.beans.ItemGetDemoClassBean;
import com.belrotec.android.yosemite.magicbunny.beans.ItemPromoteBean;
import com.belrotec.android.yosemite.magicbunny.beans.ItemWechatBean;
import com.belrotec.android.yosemite.models.SiteConfig;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.network.ErrorHandler;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.ui.EditUserInfo.RecyclerViewSpacesItemDecoration;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.ui.MainTabFragment;
import com.belrotec.android.yosemite.ui.lrecyclerview.interfaces.OnLoadMoreListener;
import com.belrotec.android.yosemite.ui.lrecyclerview.recyclerview.LRecyclerViewAdapter;
import com.belrotec.android.yosemite.utils.DensityUtils;
import com.belrotec.magicbunny.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class FragmentAiCourseList extends MainTabFragment implements UserSession.LoginStateListener, BaseItemBean.ItemActionListener
{
    private CourseListBindingBase binding;
    private AiCourseListAdapter adapter;
    private AiDataViewModel viewModel;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Negative pixel threshold for the app bar offset, set in onCreateView from 43dp. At 3x
     * density that is -129, so an offset of -130 shows the top title and -129 hides it.
     */
    private int collapseOffset;
    /**
     * The pending requests. A new refresh drops those of the earlier one, so a late response for
     * the other login state can't replace the rows; all are dropped with the view.
     */
    private final CompositeDisposable requests = new CompositeDisposable();

    /**
     * 功能:加载数据
     */
    private void loadCourseList() {
        // Runs only after fetchUserInfo succeeds, and asks for the first page with (0, 0), the
        // same arguments loadCourses uses for pull-to-refresh.
        Log.d("belrotec", "getCourselistCall");
        requests.add(RetrofitProvider.getApiService()
                .listAiCourses(0, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (resp.isSuccessful()) {
                        Log.d("belrotec", "getCourselistCall onSuccess ");
                        BelrotecApplication.getInstance().getDataModel().syncTime(resp.getResult());
                        adapter.replaceItems(resp.getResult().getCurrentTimetable());
                        updateEmptyState();
                        showLoginResult(true);
                        // Load-more stays enabled until the server flags the last page.
                        binding.courseList.setLoadMoreEnabled(!resp.getResult().getLast_page_flag());
                    } else {
                        // RxJava routes an exception thrown in the success consumer to the error
                        // consumer below, so a failed response also ends in the failed view.
                        throw new ServerException(resp);
                    }
                }, err -> {
                    Log.d("belrotec", "getCourselistCall onFailure: " + err.getMessage());
                    ErrorHandler.handleError(err);
                    showLoginResult(false);
                }));
    }

    /**
     * 功能:加载登录了课程
     */
    private void loadLoggedInCourses() {
        // The show is skipped when the dialog is already up. showLoginResult dismisses it once
        // user info fails or the course list returns.
        if (!activity.loadingDialog.isShowing()) {
            activity.loadingDialog.show();
        }
        // 获取用户基本信息
        fetchUserInfo();
    }

    /**
     * 功能:刷新课程表
     */
    private void refreshCourses() {
        // Hides every state view before loading. The list is INVISIBLE rather than GONE and stays
        // hidden until a result handler shows it or the failed view. Rows and pending requests
        // are cleared first so the previous login state's rows never appear; a dropped
        // pull-to-refresh or load-more is ended here.
        requests.clear();
        binding.courseList.refreshComplete(0);
        binding.courseList.setVisibility(View.INVISIBLE);
        binding.courseListEmpty.setVisibility(View.GONE);
        binding.courseListFailed.setVisibility(View.GONE);
        binding.unlogin.setVisibility(View.GONE);
        if (!UserSession.getInstance().isLoggedIn())
        {
            adapter.clearItems();
            // 开始使用非登录用户界面,进行课程表刷新
            loadUnloginCourses();
        }
        else {
            adapter.clearItems();
            // 开始登录刷新课程表
            loadLoggedInCourses();
            // 设置bugly
            CrashReport.setUserId(String.valueOf(UserSession.getInstance().getUserId()));
        }
    }

    /**
     * 未登录默认课程表
     */
    private void loadUnloginCourses() {
        if (!activity.loadingDialog.isShowing()) {
            activity.loadingDialog.show();
        }
        Log.d("belrotec", "getAiUnLoginCourseList");
        // Same flow as loadCourseList, but with listActivities and no user info step. An empty
        // result shows the unlogin view instead of the empty-course view.
        requests.add(RetrofitProvider.getApiService()
                .listActivities()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (resp.isSuccessful()) {
                        Log.d("belrotec", "getAiUnLoginCourseList onSuccess ");
                        BelrotecApplication.getInstance().getDataModel().syncTime(resp.getResult());
                        adapter.replaceItems(resp.getResult().getCurrentTimetable());
                        updateUnloginEmptyState();
                        showUnloginResult(true);
                        binding.courseList.setLoadMoreEnabled(!resp.getResult().getLast_page_flag());
                    } else {
                        throw new ServerException(resp);
                    }
                }, err -> {
                    Log.d("belrotec", "getAiUnLoginCourseList onFailure: " + err.getMessage());
                    ErrorHandler.handleError(err);
                    showUnloginResult(false);
                }));
    }

    /**
     * 获取用户信息
     */
    private void fetchUserInfo() {
        Log.d("belrotec", "getUserInfoCall");
        requests.add(RetrofitProvider.getApiService()
                .getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (resp.isSuccessful()) {
                        Log.d("belrotec", "getUserInfoCall onSuccess ");
                        // User info and the mall redirect are both stored before the course list
                        // is requested, so the list request starts only after both are updated. A
                        // failure at this step skips the list and shows the failed view.
                        UserSession.getInstance().updateUserInfo(resp.getResult());
                        SiteConfig.getInstance().updateMallRedirect(resp.getResult());
                        loadCourseList();
                    } else {
                        throw new ServerException(resp);
                    }
                }, err -> {
                    Log.d("belrotec", "getUserInfoCall onFailure: " + err.getMessage());
                    ErrorHandler.handleError(err);
                    showLoginResult(false);
                }));
    }

    /**
     * Re-binds the row at the selected position when it changes. The initial -1, and positions at
     * or past the row count, are ignored.
     */
    private Observer<Integer> positionObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer position) {
            if (position >= 0 && adapter != null && position < adapter.getItemCount()) {
                adapter.notifyItemChanged(position);
            }
        }
    };

    private void updateEmptyState()
    {
        // Logged-in empty state; the logged-out path uses the unlogin view instead.
        binding.courseListEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void updateUnloginEmptyState() {
        binding.unlogin.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_ai_course_list, container, false);
        // Scoped to the activity, so other callers using the same activity get this same instance
        // and its selected position.
        viewModel = ViewModelProviders.of(getActivity()).get(AiDataViewModel.class);
        collapseOffset = -DensityUtils.dp2px(43.0f);
        // Removed again in onDestroyView, so login changes trigger a refresh only while the view
        // exists.
        UserSession.getInstance().addLoginListener(this);
        // Observed with the fragment as lifecycle owner, and also removed explicitly in
        // onDestroyView.
        viewModel.getSelectedPosition().observe(this, positionObserver);
        adapter = new AiCourseListAdapter(this, getContext());
        binding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset goes negative as the app bar collapses; past collapseOffset the
                // top title appears.
                if (verticalOffset < collapseOffset) {
                    binding.topTitle.setVisibility(View.VISIBLE);
                } else {
                    binding.topTitle.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Item spacing in pixels for the decoration: a 16dp gap below each row and zero on the
        // other sides.
        HashMap<String, Integer> formats = new HashMap<>();
        formats.put("right_decoration", 0);
        formats.put("left_decoration", 0);
        formats.put("top_decoration", DensityUtils.dp2px(0.0f));
        formats.put("bottom_decoration", DensityUtils.dp2px(16.0f));
        binding.courseList.addItemDecoration(new RecyclerViewSpacesItemDecoration(formats));
        binding.courseList.setHasFixedSize(true);
        binding.courseList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.courseList.setOnRefreshListener(new com.belrotec.android.yosemite.ui.lrecyclerview.interfaces.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCourses(false);
            }
        });
        binding.courseList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadCourses(true);
            }
        });
        // The list is given the wrapper, not the course adapter itself. positionObserver and the
        // load methods still change rows only through the inner adapter.
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        binding.courseList.setAdapter(lRecyclerViewAdapter);
        // Retry re-runs the whole refresh, which clears the rows and hides the failed view again.
        binding.refreshFailedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshCourses();
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // viewModel is still null if onCreateView never ran.
        if (viewModel != null) {
            viewModel.getSelectedPosition().removeObserver(positionObserver);
        }
        UserSession.getInstance().removeLoginListener(this);
        // Disposing the pending requests stops their callbacks from touching this view's binding
        // after it is gone.
        requests.clear();
        BaseApi.dismissDialog(activity.loadingDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from scratch and shows the loading dialog again.
        refreshCourses();
    }

    @Override
    public void onLoginStateChanged(boolean loggedIn) {
        // refreshCourses reads the login state from UserSession itself.
        refreshCourses();
    }

    @Override
    public void onPromoteClick(int pos) {
        // pos indexes the inner adapter's list; the row is cast to the promote bean to read its
        // redirect link.
        ItemPromoteBean itemPromoteBean = (ItemPromoteBean) adapter.getItem(pos);
        ((MainActivity) activity).openWebPage(itemPromoteBean.getValue().getRedirect(), null);
    }

    private void showUnloginResult(boolean success) {
        // The dialog is dismissed in both outcomes. On failure the list stays INVISIBLE from
        // refreshCourses, and the failed view with its retry button is shown.
        BaseApi.dismissDialog(activity.loadingDialog);
        if (success) {
            binding.courseList.setVisibility(View.VISIBLE);
        } else {
            binding.courseListFailed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWechatClick(int pos) {
        // Same as onPromoteClick, for an ItemWechatBean row.
        ItemWechatBean itemWechatBean = (ItemWechatBean) adapter.getItem(pos);
        ((MainActivity) activity).openWebPage(itemWechatBean.getValue().getRedirect(), null);
    }

    /**
     * loadMore is true for load-more and false for pull-to-refresh. The logged-out branch ignores it
     * and always replaces the whole list.
     */
    private void loadCourses(final boolean loadMore) {
        if (!UserSession.getInstance().isLoggedIn())
        {
            Log.d("belrotec", "getAiUnLoginCourseList");
            requests.add(RetrofitProvider.getApiService()
                    .listActivities()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resp -> {
                        if (resp.isSuccessful()) {
                            Log.d("belrotec", "getAiUnLoginCourseList onSuccess ");
                            BelrotecApplication.getInstance().getDataModel().syncTime(resp.getResult());
                            adapter.replaceItems(resp.getResult().getCurrentTimetable());
                            updateUnloginEmptyState();
                            // Ends the pull or load-more indicator. Unlike the refreshCourses
                            // path, this path neither shows nor dismisses the loading dialog and
                            // changes no visibility; the logged-in branch below does the same.
                            binding.courseList.refreshComplete(0);
                            binding.courseList.setLoadMoreEnabled(!resp.getResult().getLast_page_flag());
                        } else {
                            throw new ServerException(resp);
                        }
                    }, err -> {
                        Log.d("belrotec", "getAiUnLoginCourseList onFailure: " + err.getMessage());
                        ErrorHandler.handleError(err);
                        binding.courseList.refreshComplete(0);
                    }));
        }
        else {
            Log.i("belrotec", "getCourselistCall bUp: " + loadMore);
            // Load-more sends the last row's course id with flag 1; for example, a last course
            // with id 57 gives listAiCourses(57, 1). Pull-to-refresh sends (0, 0). If the last row
            // is not a type-1 row, load-more sends 0 with flag 1.
            int lastId = loadMore ? adapter.getLastCourseId() : 0;
            requests.add(RetrofitProvider.getApiService()
                    .listAiCourses(lastId, loadMore ? 1 : 0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resp->{
                        if (resp.isSuccessful()) {
                            Log.d("belrotec", "getCourselistCall onSuccess ");
                            AiCourseInfoListBean coursesInfo = resp.getResult();
                            BelrotecApplication.getInstance().getDataModel().syncTime(coursesInfo);
                            // Load-more appends the page after the current rows; pull-to-refresh
                            // replaces them all.
                            if (loadMore) {
                                adapter.appendItems(coursesInfo.getCurrentTimetable());
                            }else {
                                adapter.replaceItems(coursesInfo.getCurrentTimetable());
                            }
                            updateEmptyState();
                            binding.courseList.refreshComplete(0);
                            binding.courseList.setLoadMoreEnabled(!resp.getResult().getLast_page_flag());
                        }
                        else {
                            throw new ServerException(resp);
                        }
                    }, err -> {
                        Log.d("belrotec", "getCourselistCall onFailure: " + err.getMessage());
                        ErrorHandler.handleError(err);
                        // On failure the rows already shown are kept, and only the indicator ends.
                        binding.courseList.refreshComplete(0);
                    }));
        }
    }

    /**
     * Same as showUnloginResult, used by the logged-in path, including a failed user info request.
     */
    private void showLoginResult(boolean success) {
        BaseApi.dismissDialog(activity.loadingDialog);
        if (success) {
            binding.courseList.setVisibility(View.VISIBLE);
        } else {
            binding.courseListFailed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(int position) {
        // position indexes the inner adapter's list; the row's course bean is passed on together
        // with that position.
        ItemAiCourseInfoBean itemAiCourseInfoBean = (ItemAiCourseInfoBean) adapter.getItem(position);
        ((MainActivity) activity).openCourse(position, itemAiCourseInfoBean.getValue());
    }

    @Override
    public void onGetDemoClick(int position) {
        ItemGetDemoClassBean itemGetDemoClassBean = (ItemGetDemoClassBean) adapter.getItem(position);
        ((MainActivity) activity).openWebPage(itemGetDemoClassBean.getValue().getRedirect(), null);
    }
}
