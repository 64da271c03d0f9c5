/*
 * Shows a paged list of comments for one book and lets the user like a comment or post a new one.
 * loadData moves the page counter and asks the presenter for that page. The presenter answers
 * through showComments, which replaces the list on page 1, appends on later pages and decides from
 * the page size whether another page may follow. Like and comment results come back through
 * showLikeSuccess, onCommentSuccess and the failure callbacks. These update the liked row in
 * place, reload from page 1 or show a toast.
 */
package com.torteto.novel.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.torteto.novel.model.bean.BookCommentBean;
import com.torrizo.ark.ui.PullFragment;

import java.util.List;

import app.util.BookCommentContract;
import app.util.BookCommentPresenter;
import app.util.BookViewBinder;
import app.util.ToastUtils;

public class BookCommentFragment extends PullListMVPFragment<BookCommentContract.CommentPresenter, BookCommentBean>
        implements BookCommentContract.CommentView {

    public static final String TAG = BookCommentFragment.class.getSimpleName();

    /**
     * Read from the "bookId" argument in onCreateView and sent with every load and like request;
     * without arguments it stays the empty string.
     */
    private String bookId = "";

    /**
     * Page last requested: set to 1 by a full reload and raised by one for each load-more, before
     * the request is sent.
     */
    private int page = 1;

    @Override
    protected void onItemSelected(BookCommentBean item, int position) {
        onCommentSelected(item, position);
    }

    @Override
    public void bindItem(View itemView, final BookCommentBean item, final int position) {
        bindCommentItem(itemView, item, position);
    }

    @Override
    protected BookCommentContract.CommentPresenter createPresenter() {
        return createCommentPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (bundle != null)
            bookId = bundle.getString("bookId");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected BookCommentContract.CommentPresenter createCommentPresenter() {
        return new BookCommentPresenter();
    }

    @Override
    public int[] getItemLayoutIds() {
        return new int[]{R.layout.item_detail_comment};
    }

    /**
     * The like handler captures this bind's item and position together, so the id sent and the
     * position checked later come from the same row.
     */
    protected void bindCommentItem(View itemView, final BookCommentBean item, final int position) {
        // The listener is set again on every bind and captures this bind's position.
        // showLikeSuccess uses that position to find the row.
        itemView.findViewById(R.id.comment_like_iv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "zan" marks a like on the comment
                        presenter.postLike(bookId, item.getId(), "zan", position);
                    }
                });
        BookViewBinder.bindComment(itemView, item, true);
    }

    protected void onCommentSelected(BookCommentBean item, int position) {

    }

    @Override
    protected void loadData(PullFragment.RefreshType type) {

        if (type == PullFragment.RefreshType.ReplaceAll) {
            page = 1;
        } else {
            page++;
        }
        // The page is changed before the request, so the page number sent is always the new one.
        presenter.loadComments(bookId, page);
    }

    @Override
    public int getLayoutId() {
        return (R.layout.pull_list_fragment);
    }

    @Override
    public void showComments(List<BookCommentBean> commentList, int page) {

        // Branches on the page number the presenter hands back with the list, not on the field.
        if (page == 1) {
            replaceAll(commentList);
        } else {
            applyData(commentList, PullFragment.RefreshType.LoadMore);
        }
        // Ten or more comments keeps load-more on: 10 comments gives true and 7 gives false. A
        // last page of exactly 10 still allows one more request.
        if (commentList.size() >= 10)
            setHasMore(true);
        else setHasMore(false);
    }

    @Override
    public void onCommentSuccess() {

        // Reloads from page 1 so the posted comment shows up in a fresh list.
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
    public void showLikeSuccess(int id, int position) {

        // The position may be stale if the list changed since the bind. The range check and the id
        // match keep the like from landing on a different comment. The count and the liker list
        // are changed locally, with no reload.
        if (position < getItemCount()) {
            BookCommentBean item = getItem(position);
            if (item.getId() == id) {
                item.setZan(item.getZan() + 1);
                item.getZan_list().add(NovelApplication.loginBean.getUid());
                notifyDataChanged();
            }
        }
    }

    @Override
    public void showLikeError(String error) {

        if (!TextUtils.isEmpty(error))
            ToastUtils.show(error);
        else ToastUtils.show(R.string.like_fail_tips);
    }

    public void sendComment(String bookId, String content) {
        // Uses the bookId passed in, not the field read from the arguments.
        presenter.postComment(bookId, content);
    }

    @Override
    protected boolean shouldCheckNetwork() {
        return false;
    }
}
