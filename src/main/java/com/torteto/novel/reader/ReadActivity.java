/*
 * Runs the reading screen for one book. initLayout reads the book and options from the launching
 * intent, initViews binds the PageView's PageLoader to the progress bar, the settings dialog and a
 * battery and clock receiver, and initData either loads a local book at once or asks the presenter
 * for the chapter list. Presenter results come back through the ReadContract.View methods, which
 * push chapters, buy states and shelf status into the loader and menus. A buy that the cached
 * balance cannot cover keeps the chapter id and price so onBalanceLoaded can retry it. Whether the
 * book is collected decides pausing, the shelf button and how leaving works.
 */
package com.torteto.novel.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.torteto.novel.event.BalanceEvent;
import com.torteto.novel.model.bean.BookChapterBean;
import com.torteto.novel.model.bean.BookDetailBean;
import com.torteto.novel.model.bean.CollBookBean;
import com.torteto.novel.reader.base.BaseMVPActivity;
import com.torteto.novel.reader.page.PageView;
import com.torteto.novel.view.ReadProgressView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import app.util.AppPrefs;
import app.util.BookViewBinder;
import app.util.ChapterItem;
import app.util.CollectionUtils;
import app.util.EventBus;
import app.util.IntentNavigator;
import app.util.LoadingDialog;
import app.util.MessageDialog;
import app.util.PageLoader;
import app.util.ReadContract;
import app.util.ReadPageLoader;
import app.util.ReadPresenter;
import app.util.ReadSettingDialog;
import app.util.ReadSettings;
import app.util.RechargeDialog;
import app.util.ShareDialog;
import app.util.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ReadActivity extends BaseMVPActivity<ReadContract.Presenter> implements ReadContract.View {
    private RelativeLayout guideLayout;
    private ImageView knowImage;
    private RelativeLayout topMenu;
    private RelativeLayout bottomMenu;
    private ImageView backBtn;
    private ImageView shelvesBtn;
    private TextView categoryBtn;
    private TextView settingBtn;
    private PageView pageView;
    private TextView commentBtn;
    private ImageView shareBtn;

    private ReadProgressView progressView;

    private Animation topInAnim;
    private Animation topOutAnim;
    private Animation bottomInAnim;
    private Animation bottomOutAnim;
    private MessageDialog exitDialog;
    private RechargeDialog rechargeDialog;
    private ReadSettingDialog settingDialog;
    private ShareDialog shareDialog;
    private TextView commentCountView;
    private LoadingDialog loadingDialog;

    /**
     * Book handed in by the launching intent; initLayout calls get_id on it straight away, so the
     * intent has to supply it.
     */
    private CollBookBean collBook;
    /**
     * True once the book is on the shelf; read from the intent, then only ever switched on, by
     * showBookDetail or by a successful add in showCollectionResult.
     */
    private boolean isCollected = false;
    /**
     * Chapter index to open once the remote chapter list arrives; -1 when the intent gives none,
     * the same value local books are loaded with.
     */
    private int skipToChapter = -1;
    private PageLoader pageLoader;

    /**
     * Holds the elements of the loader's chapter list, refilled on every onChaptersLoaded rather
     * than sharing the loader's list object.
     */
    private ArrayList<ChapterItem> chapters = new ArrayList<>();
    /**
     * Index of the chapter on screen, set by onChapterChanged; sent to the chapter list screen and
     * used as the fallback in onActivityResult.
     */
    private int currentChapterPos = 0;


    /**
     * Chapter and price kept from a buy the balance could not cover, so onBalanceLoaded can retry
     * that exact purchase.
     */
    private String buyChapterId;
    private float buyPrice;

    /**
     * Totals filled by showBookDetail; both stay 0 until it runs, and the comment button passes
     * them on as they are.
     */
    private int commentCount = 0;
    private int commenterCount = 0;
    /**
     * currentChapterId stays "0" until the first onChapterChanged, so a share before then reports
     * chapter "0".
     */
    private String bookId, currentChapterId = "0";

    /**
     * The empty defaults are replaced by getStringExtra in initLayout, so these become null when
     * the intent lacks the keys.
     */
    private String comeFrom = "", subId = "", sort = "";
    /**
     * Subscription to BalanceEvent, kept so onDestroy can dispose it and stop callbacks after the
     * screen is gone.
     */
    private Disposable subscription;


    /**
     * Receives battery and minute-tick broadcasts and forwards them to the page loader; it is
     * registered only after initViews has assigned pageLoader.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // A missing level extra reads as 0.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                pageLoader.setBatteryLevel(level);
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                pageLoader.updateTime();
            }
        }
    };

    @Override
    protected ReadContract.Presenter createPresenter() {
        return new ReadPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initListeners touches knowImage and pageLoader, which initViews assigns from initLayout,
        // so the base onCreate must have run initLayout before this point.
        super.onCreate(savedInstanceState);
        initListeners();

        // Book detail feeds the comment counts and shelf state that showBookDetail applies.
        presenter.loadBookDetail(bookId);
        // Every BalanceEvent asks the presenter to refresh the balance; the subscription lasts
        // until onDestroy.
        subscription = EventBus.getInstance().observe(BalanceEvent.class).subscribe(new Consumer<BalanceEvent>() {
            @Override
            public void accept(BalanceEvent balanceEvent) throws Exception {
                presenter.refreshBalance();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a book on the shelf has its loader paused here; for other books the loader is left
        // as is.
        if (isCollected) {
            pageLoader.pause();
        }
    }

    @Override
    protected void initLayout() {
        collBook = getIntent().getParcelableExtra("book_coll_book");
        isCollected = getIntent().getBooleanExtra("book_is_collected", false);
        // -1 means no chapter to jump to.
        skipToChapter = getIntent().getIntExtra("book_skip_to_chapter", -1);

        comeFrom = getIntent().getStringExtra("book_come_from");
        subId = getIntent().getStringExtra("book_sub_id");
        sort = getIntent().getStringExtra("book_sort");

        // Depends on collBook being present; a missing extra would fail here.
        bookId = collBook.get_id();
        // initData, which runs right after this, loads the book into the page loader.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initViews; pageLoader is released after the receiver so
        // no late broadcast reaches a released loader.
        unregisterReceiver(batteryReceiver);
        pageLoader.release();
        if (subscription != null) {
            subscription.dispose();
        }
    }

    private void initViews() {

        guideLayout = findViewById(R.id.read_guide_rl);
        knowImage = findViewById(R.id.read_know_iv);
        topMenu = findViewById(R.id.read_top_menu_rl);
        bottomMenu = findViewById(R.id.read_bottom_menu_ll);
        shelvesBtn = findViewById(R.id.read_iv_shelves);
        shareBtn = findViewById(R.id.read_iv_share);
        backBtn = findViewById(R.id.read_iv_back);
        categoryBtn = findViewById(R.id.read_tv_category);
        settingBtn = findViewById(R.id.read_tv_setting);
        commentBtn = findViewById(R.id.read_tv_comment);

        commentCountView = findViewById(R.id.read_comment_num_tv);
        pageView = findViewById(R.id.read_pv_page);
        // This one loader is shared by the settings dialog, the progress view and every listener
        // below, so they all act on the same book state.
        pageLoader = pageView.getPageLoader(false);
        settingDialog = new ReadSettingDialog(this, pageLoader);

        progressView = findViewById(R.id.read_progress_view);
        progressView.setPageLoader(pageLoader);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // right away; ACTION_TIME_TICK then arrives once a minute.
        registerReceiver(batteryReceiver, intentFilter);

        // The add-to-shelf button is only offered for books not yet collected.
        shelvesBtn.setVisibility(isCollected ? View.GONE : View.VISIBLE);

        // The guide shows until knowImage is tapped, which stores false under the same key.
        boolean firstUse = AppPrefs.getBoolean("first_use_read", true);
        guideLayout.setVisibility(firstUse ? View.VISIBLE : View.GONE);
    }

    private void initListeners() {
        knowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPrefs.putBoolean("first_use_read", false);
                guideLayout.setVisibility(View.GONE);
            }
        });

        pageLoader.setListener(new PageLoader.Listener() {
            @Override
            public void onChapterChanged(int pos, int total, String cid, boolean atStart) {
                // Keeps the position first so the progress view and chapter list screen agree with
                // what is shown.
                currentChapterPos = pos;
                progressView.setProgressRange(total, atStart);
                presenter.sendBookAction(bookId, cid);
                presenter.reportReadSource(bookId, cid, comeFrom, subId, sort);
                // Set after the reports, so the share report uses the chapter most recently
                // changed to.
                currentChapterId = cid;
            }

            @Override
            public void onDownloadChapters(List<ChapterItem> chapters, int start) {
                // The start index is not forwarded; the presenter gets only the chapter items.
                presenter.downloadChapters(bookId, chapters);
            }

            @Override
            public void onChaptersLoaded(List<ChapterItem> chapters) {
                // Clear then addAll replaces the contents in place, so the final field keeps
                // pointing at the same list.
                ReadActivity.this.chapters.clear();
                ReadActivity.this.chapters.addAll(chapters);
            }

            @Override
            public void onProgressChanged(int progress) {
                progressView.setCurProgress(progress);
            }
        });
        pageView.setTouchListener(new PageView.TouchListener() {
            @Override
            public boolean onTouch() {
                // Returns false when the touch was spent closing the menu or settings dialog, true
                // when nothing was open.
                return !hideOverlaysIfShown();
            }

            @Override
            public void cancel() {
            }

            @Override
            public boolean prePage() {
                // Page turns are always allowed in both directions.
                return true;
            }

            @Override
            public boolean nextPage() {
                return true;
            }

            @Override
            public void center() {
                toggleMenu();
            }

            @Override
            public void onActionClick() {
                // The loader's action button redraws and refreshes the current page.
                reloadPageLoader();
            }

            @Override
            public void onBuyClick(String chapterId, float price) {

                // Balance is compared with the price rounded to the nearest whole unit: a price of
                // 9.5 rounds to 10, so a balance of 9 goes to recharge while 10 buys at once.
                if (NovelApplication.loginBean.getBalance() >= Math.round(price)) {
                    presenter.buyChapter(bookId, chapterId, false);
                } else {
                    // Kept so the retry in onBalanceLoaded knows which chapter and price to use.
                    buyChapterId = chapterId;
                    buyPrice = price;
                    if (rechargeDialog == null) {
                        // Built once and reused for later buy attempts.
                        rechargeDialog = new RechargeDialog(ReadActivity.this);
                    }
                    rechargeDialog.showFor(chapterId);
                }
            }
        });

        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the menus before the dialog opens; hideOverlaysIfShown and onBackPressed
                // check the menu before the dialog.
                toggleMenu();
                settingDialog.show();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A collected book leaves at once; otherwise exitReader may first offer to add it
                // to the shelf.
                if (isCollected) {
                    finish();
                } else {
                    exitReader();
                }
            }
        });
        categoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMenu();
                // The chosen chapter comes back through onActivityResult.
                IntentNavigator.openChapterListForResult(ReadActivity.this, bookId, currentChapterPos);
            }
        });
        shelvesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until chapters have loaded or once the book is already collected.
                if (collBook.getBookChapters() == null || isCollected) {
                    return;
                }
                // exitAfter is false, so showCollectionResult updates the button and shows a toast
                // instead of leaving.
                presenter.updateCollection(collBook, false);
            }
        });
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before showBookDetail runs, both counts are 0.
                IntentNavigator.openComments(ReadActivity.this, bookId, BookViewBinder.formatCommentStats(commentCount, commenterCount));
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is made on the first tap and reused, so it keeps the title, intro and
                // cover collBook had at that moment.
                if (shareDialog == null) {

                    shareDialog = new ShareDialog(ReadActivity.this, collBook.getTitle(),
                            collBook.getShortIntro(), "http://novel.example/index.php/cms/document/desc/bid/"
                            + collBook.get_id(), collBook.getCover(), new ShareDialog.OnShareListener() {
                        @Override
                        public void onShared(SHARE_MEDIA shareMedia, long point) {
                            // The report carries the chapter at the time of sharing and the point
                            // value as a string.
                            presenter.reportShare(collBook.get_id(), currentChapterId, String.valueOf(point));
                        }
                    });
                }
                shareDialog.show();
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        // Local books load straight into the loader; remote ones wait for showChapterList.
        if (collBook.isLocal()) {
            // -1 passes no chapter to skip to.
            pageLoader.loadBook(collBook, -1);
        } else {
            presenter.loadChapterList(bookId);
        }
    }

    /**
     * Hides at most one overlay per call, checking the menu before the settings dialog, and
     * reports whether it hid anything.
     */
    private boolean hideOverlaysIfShown() {
        if (topMenu.getVisibility() == View.VISIBLE) {
            toggleMenu();
            return true;
        } else if (settingDialog.isShowing()) {
            settingDialog.dismiss();
            return true;
        }
        return false;
    }

    private void toggleMenu() {
        // Loads the four animations on first use only.
        initAnimations();
        if (topMenu.getVisibility() == View.VISIBLE) {
            // Hiding starts the slide-out and then marks the views GONE.
            topMenu.startAnimation(topOutAnim);
            bottomMenu.startAnimation(bottomOutAnim);
            topMenu.setVisibility(View.GONE);
            bottomMenu.setVisibility(View.GONE);
        } else {
            // Showing makes the views visible first so the slide-in is drawn.
            topMenu.setVisibility(View.VISIBLE);
            bottomMenu.setVisibility(View.VISIBLE);
            topMenu.startAnimation(topInAnim);
            bottomMenu.startAnimation(bottomInAnim);
        }
    }

    private void initAnimations() {
        // One null check guards all four animations, since they are always created together.
        if (topInAnim == null) {
            topInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
            topOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
            bottomInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
            // The listener's three callbacks are all empty.
            bottomInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            bottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
            // Overrides the loaded durations for both slide-outs to 100 ms.
            topOutAnim.setDuration(100);
            bottomOutAnim.setDuration(100);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_read;
    }

    @Override
    public void onBackPressed() {
        // With the menu open in full-screen mode, back does nothing and the menu stays open.
        if (topMenu.getVisibility() == View.VISIBLE) {
            if (!ReadSettings.getInstance().isFullScreen()) {
                toggleMenu();
            }
        } else if (settingDialog.isShowing()) {
            settingDialog.dismiss();
        } else {
            // Uncollected books go through exitReader; collected ones use the default back
            // behaviour.
            if (!isCollected) {
                exitReader();
            } else {
                super.onBackPressed();
            }
        }
    }

    private void exitReader() {
        // A collect_tips_set of 1 turns on the add-to-shelf prompt; any other value leaves at
        // once.
        if (NovelApplication.loginBean.getCollect_tips_set() == 1) {
            // The dialog is built once and reused on later exits.
            if (exitDialog == null) {
                exitDialog = new MessageDialog.Builder(ReadActivity.this)
                        .setTitleRes(R.string.read_add_shelf_title)
                        .setMessageRes(R.string.read_add_shelf_message)
                        .setCancelRes(R.string.cancel_tip)
                        .setSureRes(R.string.add_book_shelves)
                        .setListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // On the positive button the book is added with exitAfter=true, and
                                // showCollectionResult then finishes whether or not the add succeeded.
                                // With no chapters loaded, the reader stays open.
                                if (i == DialogInterface.BUTTON_POSITIVE) {
                                    if (collBook.getBookChapters() == null) {
                                        return;
                                    }
                                    presenter.updateCollection(collBook, true);
                                } else {
                                    finish();
                                }
                            }
                        })
                        .build();
            }
            exitDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void showChapterList(List<BookChapterBean> chapters) {
        // A null or empty list only shows an error toast and loads nothing into the loader.
        if (CollectionUtils.isEmpty(chapters)) {
            ToastUtils.show(R.string.load_chapter_error_tips);
        } else {
            collBook.setBookChapters(chapters);
            // The title of the last chapter in the list becomes the book's last chapter.
            collBook.setLastChapter(chapters.get(chapters.size() - 1).getTitle());
            // Opens at skipToChapter, -1 unless the intent named a chapter.
            pageLoader.loadBook(collBook, skipToChapter);
        }
    }


    @Override
    public void hideLoading() {
        // Acts only while the loader is still loading.
        if (pageLoader.getStatus() == PageLoader.STATUS_LOADING) {
            // Posting queues showCurrentPage on the view's message queue instead of drawing from
            // inside this callback.
            pageView.post(new Runnable() {
                @Override
                public void run() {
                    pageLoader.showCurrentPage();
                }
            });
        }
    }

    @Override
    public void showCollectionResult(boolean success, boolean exitAfter) {
        // Dismisses the loading dialog only if it exists and is showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // When exitAfter is true the activity always finishes, and success is not checked.
        if (exitAfter) {
            finish();
        } else {
            if (success) {
                // Marking the book collected also changes onPause and back handling for the rest
                // of the session.
                isCollected = true;
                shelvesBtn.setVisibility(View.GONE);
                ToastUtils.show(R.string.add_shelf_success);
            } else {
                ToastUtils.show(R.string.add_shelf_fail);
            }
        }
    }

    @Override
    public void showLoading() {
        // Created once with an empty title and reused for each load.
        if (loadingDialog == null) {

            loadingDialog = new LoadingDialog.Builder(ReadActivity.this)
                    .setTitleText("")
                    .build();
        }
        loadingDialog.show();
    }

    @Override
    public void showBookDetail(BookDetailBean bookDetail) {

        // A null detail leaves the counts, intro and shelf state unchanged.
        if (bookDetail != null) {
            commentCount = bookDetail.getC_total();
            commenterCount = bookDetail.getU_total();
            commentCountView.setText(String.valueOf(commentCount));
            // The intro is filled in only when the launching book had none.
            if (TextUtils.isEmpty(collBook.getShortIntro())) {
                collBook.setShortIntro(bookDetail.getDesc());
            }
            // Shelf state only moves from false to true here; a book already marked collected is
            // never reset by the server value.
            if (!isCollected) {
                isCollected = bookDetail.getIs_collect() == 1;
                if (isCollected) {
                    shelvesBtn.setVisibility(View.GONE);
                }
            }
        }


    }

    @Override
    public void showBuySuccess(String chapterId, int balance, boolean packSell) {
        if (rechargeDialog != null && rechargeDialog.isShowing()) {
            rechargeDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ToastUtils.show(R.string.buy_success);
        // The balance from the purchase result replaces the cached balance that onBuyClick
        // compares against.
        NovelApplication.loginBean.setBalance(balance);

        // A pack sale reloads the current chapter. A single-chapter buy sets its buy state to
        // 1L. Both then refresh the page.
        if (packSell) {

            pageLoader.reloadCurrentChapter();
            reloadPageLoader();
        } else {
            // Marks the chapter at the loader's current position as bought.
            pageLoader.updateChapterBuyState(pageLoader.getChapterPos(), 1L);
            reloadPageLoader();
        }
    }

    private void reloadPageLoader() {
        // Only a ReadPageLoader can be refreshed; other loaders are left alone.
        if (pageLoader instanceof ReadPageLoader) {
            // Clears the page and redraws before refresh so the old locked page is not left on
            // screen.
            pageLoader.clearPage();
            pageView.drawCurPage(false);
            ((ReadPageLoader) pageLoader).refresh();

        }
    }


    @Override
    public void showBuyError(String message, boolean afterRecharge) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ToastUtils.show(message);
        // Only a failed retry after recharge redraws the page.
        if (afterRecharge) {
            reloadPageLoader();
        }
    }

    @Override
    public void showChapterBought(int chapterIndex, long isBuy) {
        // Forwards the buy state for the given chapter index to the loader unchanged.
        pageLoader.updateChapterBuyState(chapterIndex, isBuy);
    }

    @Override
    public void onBalanceLoaded() {
        // The raw price is compared here, not the rounded one: with a price of 9.4 and a balance
        // of 9, onBuyClick buys directly since 9.4 rounds to 9, but this check reloads instead.
        if (buyPrice <= NovelApplication.loginBean.getBalance()) {
            // Passes true as the last argument, marking this as the retry after a balance refresh.
            presenter.buyChapter(bookId, buyChapterId, true);
        } else {
            // Still short of the price, so the page is redrawn and no purchase is made.
            reloadPageLoader();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the reader stays on its current chapter.
        if (resultCode == RESULT_OK) {
            // 11: chapter list screen
            if (requestCode == 11) {
                // Falls back to the current position if the result carries no chapter index.
                pageLoader.skipToChapter(data.getIntExtra("book_current_chapter_pos", currentChapterPos));
            }
        }
    }
}
