/*
 * Shows a book's detail page as one list: a header row, comment rows, a row leading to all
 * comments, and recommendation blocks. loadData asks the presenter for the whole page.
 * showBookList puts the result in the list and hands the header bean to the hosting
 * BookDetailActivity, which many callbacks cast getActivity() to. While resumed, the fragment
 * listens on the EventBus for comment and reward events and forwards them to the presenter.
 * Success callbacks store the new balance, reload the page and refresh an open dialog.
 */
package com.torteto.novel.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.torteto.novel.activity.BookDetailActivity;
import com.torteto.novel.event.EditCommentEvent;
import com.torteto.novel.event.RewardEvent;
import com.torteto.novel.model.bean.BookCommentBean;
import com.torteto.novel.model.bean.BookDetailBean;
import com.torteto.novel.model.bean.CollBookBean;
import com.torteto.novel.model.bean.RecommendListBean;
import com.torrizo.ark.ui.PullFragment;

import java.util.List;

import app.util.BookDetailContract;
import app.util.BookDetailPresenter;
import app.util.BookViewBinder;
import app.util.CollectionUtils;
import app.util.CommentDialog;
import app.util.EventBus;
import app.util.IntentNavigator;
import app.util.RecommendBinder;
import app.util.RewardDialog;
import app.util.ToastUtils;
import app.util.VoteDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class BookDetailFragment extends
        BaseRecommendFragment<BookDetailContract.DetailPresenter, Object> implements BookDetailContract.DetailView {

    public static final String TAG = BookDetailFragment.class.getSimpleName();

    private String bookId = "";

    /**
     * Comment stats text, built when the header row is bound and passed to the comments screen by
     * the type 14 row. It stays empty until a header has been bound.
     */
    private String bookStats = "";

    /**
     * Set false by each loadData call and true when showBookList delivers a result; onResume
     * reloads only when it is true.
     */
    private boolean dataLoaded = false;

    /**
     * One dialog shared by the recommend button (type 1) and the vote button (type 0); it is
     * rebuilt whenever the other type is asked for.
     */
    private VoteDialog voteDialog;

    private RewardDialog rewardDialog;

    private CommentDialog commentDialog;

    private Disposable rewardSubscription;

    private Disposable editCommentSubscription;

    @Override
    protected BookDetailContract.DetailPresenter createPresenter() {
        return createDetailPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRefreshInterval(Integer.MAX_VALUE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both subscriptions are made on every resume and disposed in onPause. Events are
        // therefore handled only while resumed, and repeated resumes do not stack subscriptions.
        editCommentSubscription = EventBus.getInstance().observe(EditCommentEvent.class)
                .subscribe(new Consumer<EditCommentEvent>() {
                    @Override
                    public void accept(EditCommentEvent event) throws Exception {
                        presenter.postComment(bookId, event.content);
                    }
                });
        rewardSubscription = EventBus.getInstance().observe(RewardEvent.class)
                .subscribe(new Consumer<RewardEvent>() {
                    @Override
                    public void accept(RewardEvent event) throws Exception {
                        // types 0 and 1 are votes, type 2 is a gift reward
                        switch (event.type) {
                            case 0:
                            case 1:
                                // The event type is passed on as the vote type, so 0 and 1 reach
                                // the presenter unchanged; any type other than 0, 1 or 2 is
                                // ignored.
                                presenter.voteBook(event.type, event.count, bookId);
                                break;
                            case 2:
                                presenter.rewardBook(bookId, event.count, event.giftIndex);
                                break;
                        }
                    }
                });
        // Reloads on return only if the last load finished. On the first resume, or while a load
        // is still pending, dataLoaded is false and no extra request is made.
        if (dataLoaded) {
            loadData(PullFragment.RefreshType.ReplaceAll);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (editCommentSubscription != null) {
            editCommentSubscription.dispose();
        }
        if (rewardSubscription != null) {
            rewardSubscription.dispose();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (bundle != null)
            bookId = bundle.getString("bookId");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getViewTypeOf(Object item) {
        // Header is 12, a comment is 13 and anything else is 14; bindItemView branches on these
        // same numbers and casts by them.
        return item instanceof BookDetailBean ? 12 : item instanceof BookCommentBean ? 13 : 14;
    }

    @Override
    protected void bindItemView(final View itemView, Object item, final int position) {

        int viewType = getItemType(position);
        if (viewType == 12) {
            final BookDetailBean detailBean = (BookDetailBean) item;
            // This is the only place bookStats is set; the type 14 row reads it later when
            // clicked.
            bookStats = BookViewBinder.formatCommentStats(detailBean.getC_total(), detailBean.getU_total());
            BookViewBinder.bindBookHeader(itemView, detailBean, (BookDetailActivity)getActivity());

            itemView.findViewById(R.id.item_detail_recommend_ll).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reuses the dialog only if it already has vote type 1. After the vote
                            // button has made a type 0 dialog, a tap here builds a new type 1
                            // dialog.
                            if (voteDialog == null || voteDialog.voteType != 1) {
                                voteDialog = new VoteDialog(
                                        getActivity(), detailBean.getAvatar(),
                                        detailBean.getTitle(), 1);
                            }
                            voteDialog.show();
                        }
                    });

            itemView.findViewById(R.id.item_detail_vote_ll).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (voteDialog == null || voteDialog.voteType != 0) {
                                voteDialog = new VoteDialog(
                                        getActivity(), detailBean.getAvatar(),
                                        detailBean.getTitle(), 0);
                            }
                            voteDialog.show();
                        }
                    });

            itemView.findViewById(R.id.item_detail_reward_ll).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Built once with the header bean of the first click, then reused;
                            // later header binds do not rebuild it.
                            if (rewardDialog == null) {
                                rewardDialog = new RewardDialog(
                                        getActivity(), detailBean.getAvatar(), detailBean.getTitle()
                                );
                            }
                            rewardDialog.show();
                        }
                    });
            itemView.findViewById(R.id.comment_write_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (commentDialog == null) {
                        commentDialog = new CommentDialog(getActivity());
                    }
                    commentDialog.show();
                }
            });
        } else if (viewType == 13) {

            final BookCommentBean comment = (BookCommentBean) item;
            // The position is captured at bind time; showLikeSuccess checks it against the list as
            // it is when the result arrives.
            itemView.findViewById(R.id.comment_like_iv).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // "zan" marks a like on the comment
                            presenter.postLike(bookId, comment.getId(), "zan", position);
                        }
                    });
            BookViewBinder.bindComment(itemView, comment, true);
        } else {
            // Every type 14 row opens the full comment list for this book with the stats text
            // taken from the header.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentNavigator.openComments(getActivity(), bookId, bookStats);
                }
            });
        }
    }

    @Override
    protected int[] getExtraItemLayouts() {
        // One layout for each of the three view types above: header, comment and the row leading
        // to all comments.
        return new int[] {
                R.layout.item_book_detail,
                R.layout.item_detail_comment,
                R.layout.item_book_comment_more};
    }

    @Override
    protected void onItemSelected(Object item, int position) {

    }

    @Override
    protected void loadData(PullFragment.RefreshType type) {
        // The refresh type is ignored, so every load fetches the whole page again.
        dataLoaded = false;
        presenter.loadBookDetail(bookId);
    }

    @Override
    public int getLayoutId() {
        return (R.layout.pull_list_fragment);
    }

    protected BookDetailContract.DetailPresenter createDetailPresenter() {
        return new BookDetailPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is turned off, so reloads come only from calls to loadData.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void showBookList(List<Object> items) {

        dataLoaded = true;
        replaceAll(items);
        // The first item is cast to BookDetailBean, so the presenter must put the header first; an
        // empty list skips the activity update.
        if (!CollectionUtils.isEmpty(items)) {
            BookDetailBean detailBean = (BookDetailBean) items.get(0);
            ((BookDetailActivity) getActivity()).showBookDetail(detailBean);
        }
    }

    @Override
    public void showEmpty() {
        // An empty result is shown with the no-network view.
        showNoNetwork();
    }

    @Override
    public void showLoadingDialog() {
        ((BookDetailActivity) getActivity()).showLoading();
    }

    @Override
    public void onAddShelfFailed() {
        ((BookDetailActivity) getActivity()).onAddShelfFailed();
    }

    @Override
    public void onAddShelfSuccess() {
        ((BookDetailActivity) getActivity()).onAddShelfSuccess();
    }

    @Override
    public void onCommentSuccess() {
        loadData(PullFragment.RefreshType.ReplaceAll);
        ToastUtils.show(R.string.comment_success_tips);
    }

    @Override
    public void onCommentFailed(String error) {

        if (!TextUtils.isEmpty(error)) {
            ToastUtils.show(error);
        } else {
            ToastUtils.show(R.string.comment_fail_tips);
        }
    }

    @Override
    public void onRewardSuccess(int balance) {

        ((BookDetailActivity)getActivity()).dismissLoading();
        // The returned balance is stored on the shared login bean before the page is reloaded and
        // an open reward dialog updates its balance.
        NovelApplication.loginBean.setBalance(balance);
        loadData(PullFragment.RefreshType.ReplaceAll);
        if (rewardDialog != null && rewardDialog.isShowing()) {
            rewardDialog.updateBalance();
        }
        ToastUtils.show(R.string.reward_success_tips);
    }

    @Override
    public void onRewardFailed(String error) {

        ((BookDetailActivity)getActivity()).dismissLoading();
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.show(error);
        } else {
            ToastUtils.show(R.string.reward_fail_tips);
        }
    }

    @Override
    public void onVoteSuccess(int balance) {

        ((BookDetailActivity)getActivity()).dismissLoading();
        // Same order as onRewardSuccess, applied to the vote dialog.
        NovelApplication.loginBean.setBalance(balance);
        loadData(PullFragment.RefreshType.ReplaceAll);
        if (voteDialog != null && voteDialog.isShowing()) {
            voteDialog.updateBalance();
        }
        ToastUtils.show(R.string.vote_success_tips);
    }

    @Override
    public void onVoteFailed(String error) {

        ((BookDetailActivity)getActivity()).dismissLoading();
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.show(error);
        } else {
            ToastUtils.show(R.string.vote_fail_tips);
        }
    }

    @Override
    public void onBalanceLoaded() {
        if (rewardDialog != null && rewardDialog.isShowing()) {
            rewardDialog.updateBalance();
        }
    }

    public void addToShelf(CollBookBean collBook) {
        presenter.addToShelf(collBook);
    }

    @Override
    protected boolean shouldCheckNetwork() {
        return false;
    }

    public void fetchBalance() {

        // Asks for a balance only while the reward dialog is open. The answer arrives in
        // onBalanceLoaded, which checks again because the dialog may have closed in the meantime.
        if (rewardDialog != null && rewardDialog.isShowing()) {
            presenter.refreshBalance();
        }
    }

    @Override
    public void showLikeSuccess(int id, int position) {

        // The bound position may be stale. The range, type and id checks ensure that only the
        // liked comment gets its count raised and the user's uid added. No reload follows.
        if (position < getItemCount()) {
            Object obj = getItem(position);
            if (obj instanceof BookCommentBean) {
                BookCommentBean item = (BookCommentBean) obj;
                if (item.getId() == id) {
                    item.setZan(item.getZan() + 1);
                    item.getZan_list().add(NovelApplication.loginBean.getUid());
                    notifyDataChanged();
                }
            }
        }
    }

    @Override
    public void showLikeError(String error) {

        if (!TextUtils.isEmpty(error))
            ToastUtils.show(error);
        else ToastUtils.show(R.string.like_fail_tips);
    }

    @Override
    public void onItemAction(String titleId, int page, int position) {

        // Forwards a request to change a recommendation block together with this book's id; the
        // result comes back in showRecommend.
        presenter.loadRecommendChange(bookId, titleId, page, position);
    }

    @Override
    public void showRecommend(int pos, RecommendListBean recommend) {

        // The in-progress mark for the block is cleared before the merge. If the merge gives an
        // empty list, the current items stay and are only redrawn.
        clearChangeInProgress(pos);
        List<Object> items = RecommendBinder.mergeStyleItems(
                recommend, getAdapter().getItems(), pos);
        if (!CollectionUtils.isEmpty(items))
            replaceAll(items);
        else notifyDataChanged();
    }
}
