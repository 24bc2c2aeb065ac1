/*
 * Runs the app's main screen: a bottom TabLayout whose tabs each show or hide one MainTabFragment
 * in the main container, plus a popup container whose fragments go on the back stack. onCreate
 * must set the binding and fragment manager and attach the tab listener before building the tabs,
 * because selecting the first tab fires that listener, which adds the course-list fragment. The
 * activity listens for login changes and for the app coming to the foreground, and checks for
 * updates at most once every six hours. It also fetches host configuration at start, shows the
 * license dialog on first use, and exits only on a second back press within two seconds.
 */
package com.belrotec.android.yosemite.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotec.android.yosemite.binding.BaseMainBinding;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.base.LicenseDialog;
import com.belrotec.android.yosemite.magicbunny.FragmentAiCourseList;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfo;
import com.belrotec.android.yosemite.magicears.FragmentMainCourseNavigation;
import com.belrotec.android.yosemite.managers.UpdateApkManager;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.models.SiteConfig;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.network.ErrorHandler;
import com.belrotec.android.yosemite.utils.PrefHelper;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicbunny.R;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements UserSession.LoginStateListener {
    public static String TAG = "MainActivity";


    /**
     * Per-tab data stored with TabLayout.Tab.setTag: the tab type, which is the key into
     * tabFragments and tabPositions; the custom view's icon and title; and the fragment tag string
     * from tagForTab.
     */
    public static class TabTag {
        public int type;
        public ImageView icon;
        public TextView title;
        public String tag;
    }

    private BaseMainBinding binding;
    private FragmentManager fragmentManager;
    /**
     * One fragment instance per tab type, created in initTabs. switchTabFragment adds it on the
     * tab's first selection and falls back to it when no fragment with that tag is found.
     */
    private ArrayMap<Integer, MainTabFragment> tabFragments = new ArrayMap<>();

    private UpdateApkManager updateManager;

    /**
     * Maps tab type to TabLayout position, recorded by addTab after the tab is added.
     * SparseIntArray returns 0 for an unknown type, so selectTab would select the first tab in
     * that case.
     */
    private SparseIntArray tabPositions = new SparseIntArray();
    private ArrayList<Integer> tabOrder = new ArrayList<>();

    /**
     * Type of the tab that initTabs selects; it is not updated when the user switches tabs.
     */
    private int currentTab = 0;
    /**
     * Time of the last back press that only showed the exit toast. Because it starts at 0, the
     * first press always falls outside the two-second window.
     */
    private long lastBackPressTime = 0;

    /**
     * Compares now with the stored updateTime against 6*60*60*1000 = 21,600,000 ms. For example, a
     * check stored seven hours ago gives 25,200,000 > 21,600,000, so it fetches. The new time is
     * stored before the request is made, so even a failed request postpones the next attempt by
     * six hours.
     */
    private void checkUpdateFromServer() {
        long currentTime = System.currentTimeMillis();
        long recentTime = PrefHelper.getInstance().getLong("updateTime");
        long interval = currentTime - recentTime;
        String msg = "checkUpdateFromServer:currentTime:" + currentTime + ", recentTime:" + recentTime + ", interval:" + interval + ", checkInterval:" + 6 * 60 * 60 * 1000;
        Log.i(TAG, msg);
        if (interval > 6 * 60 * 60 * 1000) {
            msg = "checkUpdateFromServer: interval 更新检查时间超过阈值, 请求新版本信息";
            Log.i(TAG, msg);
            PrefHelper.getInstance().putLong("updateTime", currentTime);
            fetchNewVersion();
        } else {
            msg = "checkUpdateFromServer:  间隔时间不到阈值, 不需要请求最新版本";
            Log.i(TAG, msg);
        }
    }

    /**
     * Registered with the application in onCreate and removed in onDestroy. Each return to the
     * foreground runs the rate-limited update check, but only for a logged-in user.
     */
    private BelrotecApplication.AppStateListener appStateListener = new BelrotecApplication.AppStateListener() {
        @Override
        public void onForeground(Activity activity) {
            Log.i(TAG, "onAppForeground: APP进入前台");
            if (UserSession.getInstance().isLoggedIn()) {
                checkUpdateFromServer();
            } else {
                Log.i(TAG, "onAppForeground: 用户未登录，不检查更新");
            }
        }

        @Override
        public void onBackground(Activity activity) {
            Log.i(TAG, "onAppBackground: APP进入后台");
        }
    };

    /**
     * Requests the latest version on the IO scheduler and handles the reply on the main thread.
     * For an unsuccessful response, the success consumer throws ServerException, which RxJava
     * routes to the error consumer. On success, the update manager first receives the result and
     * then checks the version.
     */
    private void fetchNewVersion() {
        Log.d(TAG, "getNewVersionCall");

        RetrofitProvider.getApiService().getLatestVersion(DeviceInfo.getInstance().getDeviceType(), "student", false)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessful()) {
                        Log.d("belrotec", "getNewVersionCall onSuccess ");
                        updateManager.handleUpdate(response.getResult());
                        updateManager.checkVersion();
                    } else {
                        throw new ServerException(response);
                    }
                }, e -> {
                });
    }

    /**
     * Fetches host configuration at startup and applies it to SiteConfig on the main thread;
     * unsuccessful responses become errors that are only logged.
     */
    private void fetchHostInfo() {
        Log.d("belrotec", "hostCall");
        RetrofitProvider.getApiService().getHostConfig()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessful()) {
                        Log.d("belrotec", "hostCall onSuccess ");
                        SiteConfig.getInstance().applyHostConfig(response.getResult());
                    } else {
                        throw new ServerException(response);
                    }
                }, throwable -> {
                    Log.d("belrotec", "hostCall onFailure: " + throwable.getMessage());
                });
    }

    private void registerAppStateListener() {
        BelrotecApplication.getInstance().addStateListener(appStateListener);
    }


    /**
     * Only types 1 and 2 are put in tabOrder, so the loop builds the course-list and settings tabs
     * in that order, each with its fragment registered before addTab. Tabs are added unselected,
     * so the final selectTab(currentTab) is what fires onTabSelected and adds the first fragment.
     */
    private void initTabs() {
        tabOrder.add(1);
        tabOrder.add(2);
        currentTab = 1;
        if (!tabOrder.isEmpty()) {
            for (int type : tabOrder) {
                switch (type) {
                    case 1: {
                        tabFragments.put(1, new FragmentAiCourseList());
                        addTab(1, R.string.switch_tab_courselist);
                        break;
                    }
                    case 2: {
                        tabFragments.put(2, new FragmentSettings());
                        addTab(2, R.string.switch_tab_settings);
                        break;
                    }
                    case 3: {
                        tabFragments.put(3, new FragmentMainCourseNavigation());
                        addTab(3, R.string.switch_tab_courselist);
                        break;
                    }
                }
            }
        }

        selectTab(currentTab);
    }

    /**
     * Selection styles the tab and shows its fragment; unselection restores the unselected style
     * and hides the fragment. Reselecting the current tab does nothing.
     */
    private void setupTabListener() {
        binding.navigationBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
                switchTabFragment(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
                switchTabFragment(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Called from updateTabStyle each time a logged-in user selects the settings tab. The result
     * updates both the user session and the mall redirect in SiteConfig. Failures, including the
     * ServerException for unsuccessful responses, go to ErrorHandler.
     */
    private void fetchUserInfo() {
        Log.d("belrotec", "getUserInfoCall");
        RetrofitProvider.getApiService().getUserInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessful()) {
                        Log.d("belrotec", "getUserInfoCall onSuccess ");
                        UserSession.getInstance().updateUserInfo(response.getResult());
                        SiteConfig.getInstance().updateMallRedirect(response.getResult());
                    } else {
                        throw new ServerException(response);
                    }
                }, e -> {
                    Log.d("belrotec", "getUserInfoCall onFailure: " + e.getMessage());
                    ErrorHandler.handleError(e);
                });
    }
    /**
     * Any login sets the persistent use_to_login flag, so the dialog appears only when the license
     * was never agreed to and no login was ever recorded in GlobalPrefs. Disagreeing finishes the
     * activity; agreeing stores license_agreed so the dialog is not shown again.
     */
    private void showLicenseIfNeeded() {
        boolean isAgree = GlobalPrefs.getGlobalPrefs().getBoolean("license_agreed", false);
        boolean isLogin = UserSession.getInstance().isLoggedIn();
        if(isLogin) {
            GlobalPrefs.getGlobalPrefs().putBoolean("use_to_login", true);
        }
        boolean isUseToLogin = GlobalPrefs.getGlobalPrefs().getBoolean("use_to_login", false);
        if(!isAgree && !isLogin && !isUseToLogin) {
            LicenseDialog licenseDialog = new LicenseDialog(this);
            licenseDialog.setAgreeListener(new LicenseDialog.AgreeListener() {
                @Override
                public void onDisagree() {
                    finish();
                }

                @Override
                public void onAgree() {
                    GlobalPrefs.getGlobalPrefs().putBoolean("license_agreed", true);
                }
            });
            licenseDialog.show();
        }
    }


    @Override
    protected boolean shouldHideSystemUi() {
        return false;
    }

    public void openUserInfo() {
        FragmentUserInfo fragment = new FragmentUserInfo();
        addFragment(fragment);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult:  接收到用户的操作 ： " + requestCode + "  操作结果 : " + resultCode + " data : " + data);
        Log.i(TAG, String.format("sss: %d", 3));
        // Only request 2001 returning RESULT_OK reaches the update manager; every other result is
        // ignored.
        if (requestCode == 2001 && resultCode == RESULT_OK) {
            updateManager.installApkChecked();
        }
    }

    @Override
    public void onBackPressed() {
        // Popup fragments added by addFragment sit on the back stack and are closed first. With
        // none left, a first press shows the exit toast, and a second press within 2000 ms uploads
        // logs and exits. For example, presses at 0 and 1500 ms exit; presses at 0 and 2500 ms
        // only show the toast again and restart the window.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            long now = System.currentTimeMillis();
            if (now - lastBackPressTime > 2000) {
                ToastUtils.show(R.string.exit);
                lastBackPressTime = now;
            } else {
                ToastUtils.cancel();
                AppDirs.uploadLogs(this);
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the launcher intent starts this activity on top of a task that already has a
        // different root, it finishes at once and the existing task stays as it was.
        if (!this.isTaskRoot() && getIntent() != null) {
            String action = getIntent().getAction();
            if (
                    getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                            && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);

        updateManager = new UpdateApkManager(this);
        UserSession.getInstance().addLoginListener(this);

        // fragmentManager and the tab listener must be set before initTabs, since its selectTab
        // call fires onTabSelected, which uses both.
        fragmentManager = getSupportFragmentManager();
        setupTabListener();


        initTabs();
        registerAppStateListener();
        fetchHostInfo();
        showLicenseIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserSession.getInstance().removeLoginListener(this);
        BelrotecApplication.getInstance().removeStateListener(appStateListener);

        // updateManager is still null if onCreate returned early for a duplicate launcher start.
        if (updateManager != null) {
            updateManager.cancelUpdate();
        }
    }

    /**
     * Does nothing while no tab exists. Otherwise it selects the tab at the type's recorded
     * position; TabLayout fires onTabSelected only if that tab was not already selected.
     */
    private void selectTab(int type) {
        if (binding.navigationBar.getTabCount() == 0) {
            return;
        }
        int position = tabPositions.get(type);
        TabLayout.Tab tab = binding.navigationBar.getTabAt(position);
        if (null != tab) {
            tab.select();
        }
    }

    /**
     * Builds a tab from the custom layout, stores a TabTag with its views and fragment tag,
     * applies the unselected style, and appends the tab without selecting it. The position is read
     * after addTab because the tab only gets a position once it is added.
     */
    private void addTab(int type, int titleRes) {
        TabLayout.Tab tab = binding.navigationBar.newTab();
        tab.setCustomView(R.layout.item_tab_layout_custom);
        TabTag tag = new TabTag();
        tag.type = type;
        tag.title = tab.getCustomView().findViewById(R.id.tabText);
        tag.icon = tab.getCustomView().findViewById(R.id.tabImage);
        tag.title.setText(titleRes);
        tag.tag = tagForTab(type);
        tab.setTag(tag);

        updateTabStyle(tab, false);

        binding.navigationBar.addTab(tab, false);

        tabPositions.put(type, tab.getPosition());
    }

    /**
     * Sets the icon and title for the tab type and colors the title with the enabled or disabled
     * color; types 1 and 3 share the course-list icon and title. Selecting the settings tab while
     * logged in also calls fetchUserInfo, so user info is refreshed on every such selection.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean select) {
        TabTag tag = (TabTag) tab.getTag();
        if (tag != null) {
            switch (tag.type) {
                case 1: {
                    tag.icon.setBackgroundResource(select ? R.mipmap.btn_courselist_enable : R.mipmap.btn_courselist_disable);
                    tag.title.setText(R.string.switch_tab_courselist);
                    break;
                }
                case 2: {
                    tag.icon.setBackgroundResource(select ? R.mipmap.btn_settings_enable : R.mipmap.btn_settings_disable);
                    tag.title.setText(R.string.switch_tab_settings);
                    if (select && UserSession.getInstance().isLoggedIn()) {
                        fetchUserInfo();
                    }
                    break;
                }
                case 3: {
                    tag.icon.setBackgroundResource(select ? R.mipmap.btn_courselist_enable : R.mipmap.btn_courselist_disable);
                    tag.title.setText(R.string.switch_tab_courselist);
                    break;
                }
                default: {
                    break;
                }
            }
            tag.title.setTextColor(ContextCompat.getColor(this, select ? R.color.color_btn_enable : R.color.color_btn_disable));
        }
    }

    /**
     * On show, it reuses the fragment already registered under the tab's tag, or adds the prebuilt
     * instance from tabFragments to mainContainer under that tag. On hide, it hides the found
     * fragment or the map's instance. executePendingTransactions runs the commit at once, so
     * findFragmentByTag can return a just-added fragment before its onTabSelected is called.
     */
    private void switchTabFragment(TabLayout.Tab tab, boolean show) {
        TabTag tag = (TabTag) tab.getTag();
        if (tag != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = fragmentManager.findFragmentByTag(tag.tag);
            if (show) {
                if (fragment != null) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.mainContainer, tabFragments.get(tag.type), tag.tag);
                }
            } else {
                if (fragment == null) {
                    fragment = tabFragments.get(tag.type);
                }
                transaction.hide(fragment);
            }
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
            if (show) {
                ((MainTabFragment) fragmentManager.findFragmentByTag(tag.tag)).onTabSelected();
            }
        }
    }

    /**
     * The title extra is added only for a non-empty title; a null or empty title leaves it out.
     */
    public void openWebPage(String url, String title) {
        Intent intent = new Intent(this, GlobalWebActivity.class);
        intent.putExtra("key_web_url", url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("key_web_title", title);
        }
        startActivity(intent);
    }

    /**
     * The fragment tag is the type's decimal string; for example, type 2 gives "2".
     */
    private String tagForTab(int type) {
        return String.valueOf(type);
    }

    /**
     * Reads the session state instead of the isLogin argument, and runs the six-hour rate-limited
     * update check only when logged in.
     */
    @Override
    public void onLoginStateChanged(boolean isLogin) {
        Log.i(TAG, "onLoginStateChanged: isLogin" + isLogin);
        if (UserSession.getInstance().isLoggedIn()) {
            checkUpdateFromServer();
        } else {
            Log.i(TAG, "onLoginStateChanged: 用户未登录，不检查更新");
        }
    }

    /**
     * The course index and course go into the shared data model before FragmentCourseInfo is
     * created and opened as a popup.
     */
    public void openCourse(int courseIndex, AiCourseInfo courseInfo){
        BelrotecApplication.getInstance().getDataModel().setCourseIndex(courseIndex);
        BelrotecApplication.getInstance().getDataModel().setCurrentCourse(courseInfo);
        FragmentCourseInfo courseInfoFragment = new FragmentCourseInfo();
        addFragment(courseInfoFragment);
    }
    /**
     * Puts the fragment on the back stack, so onBackPressed pops it before any exit logic runs.
     * commitAllowingStateLoss lets the commit proceed even after the activity state has been
     * saved.
     */
    public void addFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.popup, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

}
