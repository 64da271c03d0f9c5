/*
 * Hosts the tab-based home screen: a CustomBar whose positions map one-to-one onto
 * TabHelper.TabEnum values, and a container where one fragment per tab is added lazily and then
 * hidden or shown on each switch. Fragments are cached by tag in tagFragments, which onCreate
 * seeds from the FragmentManager so that recreated fragments are reused. At start-up it posts a
 * delayed jump to an ad page when one was passed in, checks for an app upgrade and fetches award
 * missions, showing them one dialog at a time. It also listens on the event bus for login changes,
 * which refetch the awards, and for notices, which open a page. Listeners registered through
 * ListenerRegistry hear every tab selection and reselection, and all subscriptions are released in
 * onDestroy.
 */
package com.torteto.novel.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.torteto.novel.activity.base.BaseActivity;
import com.torteto.novel.event.ChangeLoginEvent;
import com.torteto.novel.event.NoticeEvent;
import com.torteto.novel.fragment.HomeFragment;
import com.torteto.novel.helper.TabHelper;
import com.torteto.novel.model.bean.AwardBean;
import com.torteto.novel.model.packages.AwardPackage;
import com.torteto.novel.model.packages.VersionPackage;
import com.torteto.novel.view.CustomBar;
import com.torteto.novel.view.dialog.UpgradeDialog;
import com.torteto.novel.webFragment.H5MyFragment;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import app.util.AppInfoUtils;
import app.util.AwardDialog;
import app.util.BookRepository;
import app.util.EventBus;
import app.util.IntentNavigator;
import app.util.ListenerRegistry;
import app.util.Logger;
import app.util.SignUtils;
import app.util.StateListener;
import app.util.UrlParser;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 首页
 */
public class HomepageActivity extends BaseActivity implements ListenerRegistry {
    private CustomBar tabBar;
    /**
     * The order of the enum values is the tab order: position i in the bar always means tabs[i].
     */
    private TabHelper.TabEnum[] tabs = TabHelper.TabEnum.values();
    /**
     * 用来缓存TabFragment,方便查找;
     */
    private Map<String, Fragment> tagFragments;
    private List<StateListener> tabListeners = new ArrayList<>();
    private String adsPageTitle = "";
    private String adsPageUrl = "";
    /**
     * Awards waiting to be shown, bounded to 100 entries and drained one per dialog by
     * showNextAward.
     */
    private LinkedBlockingQueue<AwardBean> awardQueue;
    private AwardDialog awardDialog;
    private Disposable changeLoginSubscription;
    private Disposable noticeSubscription;
    /** The award request of the current login; a new login's request cancels it. */
    private Disposable awardRequest;

    protected CompositeDisposable disposables;

    /**
     * Creates the composite lazily on first use; everything added to it is disposed in onDestroy.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagFragments = new HashMap<>();
        awardQueue = new LinkedBlockingQueue<>(100);
        FragmentManager fragmentManager = getFragmentManager();
        // After the activity is recreated, the FragmentManager already holds the tab fragments
        // under their tags, and caching them here lets switchTab show them instead of adding
        // duplicates.
        for (TabHelper.TabEnum tab : TabHelper.TabEnum.values()) {
            Fragment f = fragmentManager.findFragmentByTag(tab.getTag());
            if (f != null) {
                tagFragments.put(tab.getTag(), f);
            }
        }
        initTabBar();
        Intent intent = getIntent();
        if (intent != null) {
            adsPageTitle = intent.getStringExtra("ads_page_title");
            adsPageUrl = intent.getStringExtra("ads_page_url");
            // Absent extras come back null, which TextUtils.isEmpty treats as empty, so a normal
            // launch schedules the 400 ms task but opens nothing.
            NovelApplication.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //首页初始化后延迟跳转H5页面,发送了广告页的时候才进行跳转
                    if (!TextUtils.isEmpty(adsPageUrl)) {
                        UrlParser.openNovelLink(HomepageActivity.this, adsPageTitle, adsPageUrl);
                    }
                }
            }, 400);
        }
        requestVersion();
        requestAwards();
        // A login change refetches the awards; requestAwards itself clears stale entries and
        // cancels the previous request.
        changeLoginSubscription = EventBus.getInstance().observe(ChangeLoginEvent.class)
                .subscribe(new Consumer<ChangeLoginEvent>() {
                    @Override
                    public void accept(ChangeLoginEvent changeLoginEvent) throws Exception {
                        //登录状态发生变更,需要重新请求
                        requestAwards();
                    }
                });
        noticeSubscription = EventBus.getInstance().observe(NoticeEvent.class).subscribe(new Consumer<NoticeEvent>() {
            @Override
            public void accept(NoticeEvent event) throws Exception {
                handleNotice(event);
            }
        });
    }

    private void initTabBar() {
        tabBar = (CustomBar) findViewById(R.id.custom_bar);
        tabBar.setTabs(buildTabItems());
        tabBar.setOnTabChangeListener(new CustomBar.OnTabChangeListener() {
            @Override
            public void onTabChanged(View oldTabView, int position, int oldPosition) {
                // Ignores a change event for the position that is already selected, so the
                // transaction is not rebuilt and listeners are not notified again.
                if (oldPosition == position) {
                    return;
                }
                // Fragments are switched first and listeners told afterwards, so a listener
                // reacting to the selection finds the fragment already in the cache.
                switchTab(position);
                notifyTabSelected(position);
            }

            @Override
            public void onTabReselected(int reselectPosition) {
                notifyTabReselected(reselectPosition);
            }

            @Override
            public boolean hasTip(int position) {
                return false;
            }
        });
        //默认选中第一个
        tabBar.selectItem(0);
    }

    private List<CustomBar.TabItem> buildTabItems() {
        List<CustomBar.TabItem> items = new ArrayList<>();
        for (TabHelper.TabEnum e : tabs) {
            items.add(createTabItem(e));
        }
        return items;
    }

    private CustomBar.TabItem createTabItem(TabHelper.TabEnum e) {
        return new CustomBar.TabItem(e.getTitleResId(), e.getIconResId());
    }

    /**
     * Builds one transaction that hides every cached fragment and shows or adds only the fragment
     * at position; a position outside tabs leaves everything hidden.
     */
    private void switchTab(int position) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //将所有Fragment隐藏
        hideAllFragments(transaction);
        //显示或添加选中位置的Fragment
        for (int i = 0; i < tabs.length; i++) {
            TabHelper.TabEnum e = tabs[i];
            String tag = e.getTag();
            Fragment f = getFragmentByTag(tag);
            if (i == position) {
                showOrAddFragment(transaction, e, tag, f);
                break;
            }
        }
        // commitAllowingStateLoss lets a switch go through even after onSaveInstanceState, at the
        // cost of that change being absent from the saved state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * A commit runs asynchronously, so findFragmentByTag returns null until a pending add
     * executes. If the cache already holds this tag, that fragment is shown, which prevents a
     * second fragment with the same tag.
     */
    private void showOrAddFragment(FragmentTransaction transaction, TabHelper.TabEnum e, String tag, Fragment f) {
        if (f == null) {
            Logger.info("HomePage", "f == null maybe will init with tag:[%s]", tag);
            if (tagFragments.get(tag) != null) {
                Logger.info("HomePage", "f == null but init with:tag:[%s] return", tag);
                transaction.show(tagFragments.get(tag));
                return;
            }
            // Instantiated by class name from TabEnum.getFragmentClass, with no arguments.
            Fragment frag = Fragment.instantiate(HomepageActivity.this, e.getFragmentClass().getName());
            tagFragments.put(tag, frag);
            transaction.add(R.id.pages_container, frag, tag);
        } else {
            transaction.show(f);
        }
    }

    /**
     * Uses the cache rather than the FragmentManager, so a fragment whose add is still pending is
     * hidden as well.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        for (TabHelper.TabEnum e : tabs) {
            String tag = e.getTag();
            Fragment f = tagFragments.get(tag);
            hideFragment(transaction, f);
        }
    }

    private void hideFragment(FragmentTransaction transaction, Fragment f) {
        if (f != null) {
            transaction.hide(f);
        }
    }

    private Fragment getFragmentByTag(String tag) {
        FragmentManager fragmentManager = getFragmentManager();
        return fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_homepage;
    }

    @Override
    public void addListener(StateListener listener) {
        // A plain list: duplicates are kept and notified twice. Listeners must not add or remove
        // themselves inside onStateChanged, because the notify loops walk the list with its
        // iterator.
        tabListeners.add(listener);
    }

    @Override
    public void removeListener(StateListener listener) {
        tabListeners.remove(listener);
    }

    /**
     * The second argument false marks a new selection; notifyTabReselected passes true for a tap
     * on the current tab.
     */
    public void notifyTabSelected(int tabIndex) {
        for (StateListener listener : tabListeners) {
            listener.onStateChanged(tabIndex, false);
        }
    }

    public void notifyTabReselected(int reselectTabIndex) {
        for (StateListener listener : tabListeners) {
            listener.onStateChanged(reselectTabIndex, true);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so that share or login flows it started can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void setTabBarHidden(boolean hidden) {
        tabBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen with the My tab active makes its web fragment refresh.
        boolean isMyActive = tabBar.getCurrentItem() == TabHelper.TabEnum.MyTab.indexInTab();
        if (isMyActive) {
            if (tagFragments != null) {
                Fragment f = tagFragments.get(TabHelper.TabEnum.MyTab.getTag());
                if (f instanceof H5MyFragment) {
                    ((H5MyFragment) f).refresh();
                }
            }
        }
    }

    public HomeFragment getHomeFragment() {
        // The bookshelf fragment from the cache; null until that tab has been shown once, or when
        // the cached fragment is not a HomeFragment.
        Fragment f = tagFragments.get(TabHelper.TabEnum.BookShelves.getTag());
        return f instanceof HomeFragment ? (HomeFragment) f : null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the version and award requests held in the composite, then both event-bus
        // subscriptions, and nulls each one so a repeat call does nothing.
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        if (changeLoginSubscription != null) {
            changeLoginSubscription.dispose();
            changeLoginSubscription = null;
        }
        if (noticeSubscription != null) {
            noticeSubscription.dispose();
            noticeSubscription = null;
        }
    }

    /**
     * 检查版本更新
     * 参数：authcode
     */
    private void requestVersion() {
        // The authcode signs the version name together with type 2. Only a response with code 1
        // opens the upgrade dialog; other codes change nothing, and errors are only logged.
        String version = AppInfoUtils.getVersionName();
        int type = 2;
        String authcode = SignUtils.sign(version, type);
        BookRepository.getInstance().checkVersion
                (version, type, authcode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<VersionPackage>() {
                    @Override
                    public void onSuccess(VersionPackage versionPackage) {
                        handleVersion(versionPackage);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("update interface : %s", e.toString());
                    }

                    private void handleVersion(VersionPackage vp) {
                        if (vp.code == 1) {
                            UpgradeDialog.show(HomepageActivity.this, vp.getData().getDescribe(), vp.getData().getUrl(), vp.getData().getType());
                        }
                    }
                });
    }

    /**
     * 获取用户任务
     * 参数：userId
     */

    private void requestAwards() {
        // Clearing first, and cancelling the request still in flight, keeps awards of a previous
        // login from being shown.
        awardQueue.clear();
        if (awardRequest != null) {
            awardRequest.dispose();
        }
        // Uses the uid of the current NovelApplication.loginBean, so a refetch after
        // ChangeLoginEvent asks for the new account's missions.
        BookRepository.getInstance().getMissions(NovelApplication.loginBean.getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<AwardPackage>() {
                    @Override
                    public void onSuccess(AwardPackage awardPackage) {
                        handleAwards(awardPackage);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept apart from the composite so the next requestAwards can cancel just
                        // this request; the composite still disposes it on destroy.
                        awardRequest = d;
                        addDisposable(d);
                    }

                    // Failures are ignored: the queue stays empty and no dialog appears.
                    @Override
                    public void onError(Throwable e) {

                    }

                    private void handleAwards(AwardPackage ap) {
                        if (ap.code == 1) {
                            // Queues the whole list and then shows the first award; the rest
                            // follow as each dialog reports MSG_CLOSED.
                            awardQueue.addAll(ap.getData());
                            showNextAward();
                        }
                    }
                });
    }

    private void showNextAward() {
        // poll returns null on an empty queue, which ends the chain; for example, with three
        // awards each close shows the next, and the close after the third finds null and stops.
        AwardBean awardBean = awardQueue.poll();
        if (awardBean != null) {
            showAwardDialog(awardBean.getAward_num(), awardBean.getViptime(), awardBean.getName(), awardBean.getDescribe(), new Handler() {
                @Override
                public void dispatchMessage(Message msg) {
                    super.dispatchMessage(msg);
                    switch (msg.what) {
                        case AwardDialog.MSG_CLOSED:
                            //展示下个任务
                            showNextAward();
                            break;
                    }
                }
            });
        }
    }

    private void showAwardDialog(int count, int time, String name, String desc, Handler handler) {
        // One dialog instance, created on first use with the tab bar, is reused for every award;
        // setData replaces its content and close handler each time.
        if (awardDialog == null) {
            awardDialog = new AwardDialog(HomepageActivity.this, tabBar);
        }
        awardDialog.setData(count, time, name, desc, handler);
        awardDialog.show();
    }

    private void handleNotice(NoticeEvent event) {
        String type = event.type;
        String bid = event.bid;
        String link = event.link;
        String title = event.pageTitle;
        // Type "2" or "3" opens the notice link in the web screen with its title, "1" opens the
        // book detail for bid, and any other type is ignored.
        if (type.equals("2") || type.equals("3")) {
            IntentNavigator.openH5Web(this, title, link, true, true);
        } else if (type.equals("1")) {
            IntentNavigator.openBookDetail(this, bid, "", "", "");
        }
    }

    public void showBookLibraryTab() {
        // Selects the tab through the bar, so the normal tab-change listener runs.
        tabBar.selectItem(TabHelper.TabEnum.BookLibrary.indexInTab());
    }
}
