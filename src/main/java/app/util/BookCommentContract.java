/*
 * Declares the book comment screen's contract: a view for comment pages, like results and post
 * results, and the presenter that fills it.
 */
package app.util;

import com.torteto.novel.model.bean.BookCommentBean;

import java.util.List;

public interface BookCommentContract extends BaseContract {
  interface CommentView extends BaseContract.View {
    void showComments(List<BookCommentBean> comments, int page);

    void onCommentFailed(String error);

    void showLikeError(String error);

    /**
     * The commentId and position here mirror the ones postLike takes, so the view can tell which
     * row to update.
     */
    void showLikeSuccess(int commentId, int position);

    void onCommentSuccess();
  }

  /**
   * Loads, posts and likes comments. Results return through CommentView.
   */
  interface CommentPresenter extends BaseContract.Presenter<CommentView> {
    void loadComments(String bookId, int page);

    void postLike(String bookId, int commentId, String action, int position);

    void postComment(String bookId, String content);
  }
}
