/*
 * Loads pages of a book's comments and sends new comments and like actions, turning each server
 * reply into a view callback. Comment pages are fixed at 10 items and go to the view with the page
 * number that was asked for. Posting and liking read the token from NovelApplication.loginBean, so
 * that shared bean must be set. Their failures show either the server's msg or a network string
 * resource, and server refusals are also logged.
 */
package app.util;

import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.torteto.novel.model.bean.BaseBean;
import com.torteto.novel.model.bean.BookCommentBean;
import com.torrizo.ark.base.BaseApp;

import java.util.List;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for a book's comment list and for liking and posting comments. Every request is
 * signed, runs on Schedulers.io(), is delivered on the main thread, and registers its
 * Disposable through addDisposable.
 */
public class BookCommentPresenter extends
        BasePresenter<BookCommentContract.CommentView> implements
        BookCommentContract.CommentPresenter {

    @Override
    public void loadComments(String bookId, int page) {
        // The sign covers bookId, page, the fixed page size 10 and the literal "android". The
        // literal "android" is not itself an argument to getBookComments.
        final String sign = SignUtils
                .sign(bookId, page, 10, "android");
        BookRepository.getInstance()
                .getBookComments(bookId, page, 10, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<BookCommentBean>>() {
                    @Override
                    public void onSuccess(List<BookCommentBean> comments) {
                        handleComments(comments);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    public void handleComments(List<BookCommentBean> comments) {
                        // Any list, including an empty one, goes to showComments with the
                        // requested page. Only a failed request leads to showEmpty.
                        view.showComments(comments, page);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showEmpty();
                    }
                });
    }

    @Override
    public void postComment(String bookId, String content) {
        // The token comes from the shared loginBean, so a null bean throws before the request is
        // made. The sign covers token, bookId and content in request order.
        final String token = NovelApplication.loginBean.getToken();
        final String sign = SignUtils
                .sign(token, bookId, content);
        BookRepository.getInstance()
                .addComment(token, bookId, content, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BaseBean>() {

                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        handleCommentResult(baseBean);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    public void handleCommentResult(BaseBean baseBean) {
                        // Only code 1 counts as success.
                        if (baseBean.code == 1) {
                            view.onCommentSuccess();
                        } else {
                            view.onCommentFailed(baseBean.msg);
                            // A refusal is shown with the server msg and also logged under the tag
                            // "CommentBook".
                            Logger.error("CommentBook",
                                    "error:%s", baseBean.msg
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request has no server msg, so a string resource is shown
                        // instead.
                        view.onCommentFailed(BaseApp.appContext.getString(R.string.network_broken));
                    }
                });
    }

    @Override
    public void postLike(String bookId, final int commentId, String action, final int position) {
        // The token and sign are built as in postComment, with commentId and action added in the
        // order that operateComment takes them.
        final String token = NovelApplication.loginBean.getToken();
        final String sign = SignUtils
                .sign(token, bookId, commentId,
                        action);
        BookRepository.getInstance()
                .operateComment(token, bookId, commentId, action, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BaseBean>() {

                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        handleLikeResult(baseBean);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    public void handleLikeResult(BaseBean baseBean) {
                        if (baseBean.code == 1) {
                            // commentId and position are the caller's own values, echoed back unchanged.
                            view.showLikeSuccess(commentId, position);
                        } else {
                            view.showLikeError(baseBean.msg);
                            Logger.error("CommentBook",
                                    "error:%s", baseBean.msg
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Like failures use their own network string resource, separate from the
                        // one used for comments.
                        view.showLikeError(BaseApp.appContext.getString(R.string.like_network_broken));
                    }
                });
    }
}
