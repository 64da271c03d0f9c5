/*
 * Fills the book detail screen and carries out its actions. loadBookDetail runs three requests one
 * after another: the detail, the first three comments, and the recommendations. It merges their
 * results into one List<Object> in a fixed layout: detail at index 0, comments from index 1, an
 * optional plain Object at index 4, then recommendation items. Most other methods send one signed
 * request using the token from NovelApplication.loginBean and map the reply to a view callback.
 * Reward and vote also write the returned tuijian and ticket values back onto that shared bean,
 * and every Disposable goes to the inherited addDisposable.
 */
package app.util;

import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.torteto.novel.model.bean.BaseBean;
import com.torteto.novel.model.bean.BookCommentBean;
import com.torteto.novel.model.bean.BookDetailBean;
import com.torteto.novel.model.bean.CollBookBean;
import com.torteto.novel.model.packages.LoginPackage;
import com.torteto.novel.model.packages.RChangePackage;
import com.torteto.novel.model.packages.RecommendPackage;
import com.torrizo.ark.base.BaseApp;

import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for the book detail screen. It builds one mixed item list from three requests and also
 * handles shelf, comment, reward, vote, like and recommendation-swap calls.
 */
public class BookDetailPresenter extends BasePresenter<BookDetailContract.DetailView>
        implements BookDetailContract.DetailPresenter {

    @Override
    public void loadBookDetail(String bookId) {
        // The token is read once and used in both the detail and recommendation requests and in
        // their signs.
        final String token = NovelApplication.loginBean.getToken();
        final String detailSign = SignUtils
                .sign(token, bookId, "android");
        // detailPage and count ask for the first page of three comments. count also decides below
        // whether the item at index 4 is added.
        final int detailPage = 1;
        final int count = 3;
        final Single<BookDetailBean> obsDetail = BookRepository.getInstance().getBookDetail(token,
                bookId, detailSign);
        // The comment sign covers bookId, page 1, count 3 and "android", while the request itself
        // takes no platform argument.
        final String commentSign = SignUtils.sign(bookId, detailPage, count,
                "android");
        final Single<List<BookCommentBean>> obsComment = BookRepository.getInstance()
                .getBookComments(bookId, detailPage, count, commentSign);
        // The recommendation request uses the slot "descPage", the number 2 and the book id. The
        // sign lists token, "descPage", 2 and bookId in the same order as the call.
        final String recommendSign = SignUtils
                .sign(
                        token, "descPage", 2,
                        bookId
                );
        final Single<RecommendPackage> obsRecommend = BookRepository.getInstance()
                .getRecommendList(token, "descPage",
                        2, bookId, recommendSign
                );
        // items is filled only by the onNext consumer on the main thread, and is read by the error
        // and completion handlers.
        final List<Object> items = new ArrayList<>();
        // Single.concat subscribes to the three requests one after another and emits in that
        // order: detail, then the comment list, then recommendations. The index arithmetic below
        // depends on that order.
        Disposable disposable = Single
                .concat(obsDetail, obsComment, obsRecommend)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Results are told apart by type. A List is the comment page, a
                        // RecommendPackage is the recommendations, and anything else is taken as
                        // the detail.
                        if (o != null) {
                            if (o instanceof List) {
                                List<BookCommentBean> comments = (List<BookCommentBean>) o;
                                // Comments go in right after the detail at index 0. With the
                                // detail at 0 and three comments at 1 to 3, the new Object lands
                                // at index 4, right after the third comment; with fewer than three
                                // comments, nothing is added.
                                items.addAll(1, comments);
                                if (comments.size() >= count) {
                                    items.add(4, new Object());
                                }
                            } else {
                                if (o instanceof RecommendPackage) {
                                    RecommendPackage recommendPackage = (RecommendPackage) o;
                                    // Recommendation items are appended at the end. A refusal (any
                                    // code other than 1) adds nothing, leaving just the detail and
                                    // comments.
                                    if (recommendPackage.code == 1) {
                                        items.addAll(
                                                RecommendBinder
                                                        .buildStyleItemsList(
                                                                recommendPackage.getData()));
                                    } else {
                                        items.addAll(new ArrayList<>());
                                    }
                                } else {
                                    // Inserting at 0 rather than appending keeps the detail first
                                    // in the list.
                                    items.add(0, o);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // An error ends the sequence, but whatever arrived before it is still
                        // shown. The empty state is used only when nothing arrived, for example
                        // when the detail request itself failed.
                        if (CollectionUtils.isEmpty(items)) {
                            view.showEmpty();
                        } else {
                            view.showBookList(items);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // On normal completion, all three results are in items and the whole list
                        // goes to the view once.
                        view.showBookList(items);
                    }
                }, new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // A subscriber that takes the Subscription itself gets nothing until it
                        // requests. Integer.MAX_VALUE is far more than the three results expected.
                        subscription.request(Integer.MAX_VALUE);
                    }
                });
        // Unlike the SingleObserver requests, this subscription's Disposable comes back from
        // subscribe and is registered afterwards.
        addDisposable(disposable);
    }

    @Override
    public void addToShelf(CollBookBean bean) {
        final String token = NovelApplication.loginBean.getToken();
        // The sign covers the token and the book's get_id(), the same two values sent to
        // addCollect.
        final String sign = SignUtils.sign(token, bean.get_id());
        BookRepository.getInstance()
                .addCollect(token, bean.get_id(), sign)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading indicator starts at subscription time, before any result.
                        // Every outcome below reports onAddShelfSuccess or onAddShelfFailed.
                        view.showLoadingDialog();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        handleAddResult(baseBean);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    public void handleAddResult(BaseBean baseBean) {
                        // Codes 1 and 0 are both treated as success. Any other code reports
                        // onAddShelfFailed.
                        if (baseBean.code == 1 || baseBean.code == 0) {
                            // The book is saved through BookStore only after the server accepts
                            // it, so a failed add leaves the stored books unchanged.
                            BookStore.getInstance().saveCollBook(bean);
                            view.onAddShelfSuccess();
                        } else {
                            view.onAddShelfFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request reports the same failure as a refused add.
                        view.onAddShelfFailed();
                    }
                });
    }

    @Override
    public void postComment(String bookId, String content) {
        // Posting reads the token from the shared loginBean, so that bean must be set. The sign
        // covers token, bookId and content.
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
                        if (baseBean.code == 1) {
                            view.onCommentSuccess();
                        } else {
                            // A refusal is shown with the server msg and logged, while a failed
                            // request, handled below, uses a network string resource instead.
                            view.onCommentFailed(baseBean.msg);
                            Logger.error("CommentBook",
                                    "error:%s", baseBean.msg
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onCommentFailed(BaseApp.appContext.getString(R.string.network_broken));
                    }
                });
    }

    @Override
    public void rewardBook(String bookId, int count, final int giftIndex) {
        // count and giftIndex are signed after token and bookId, matching the order in which
        // rewardBook sends them.
        final String token = NovelApplication.loginBean.getToken();
        final String sign = SignUtils
                .sign(token, bookId, count, giftIndex);
        BookRepository.getInstance()
                .rewardBook(token, bookId, count, giftIndex, sign)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading indicator starts when the request is subscribed. Each
                        // outcome then reports onRewardSuccess or onRewardFailed.
                        view.showLoadingDialog();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<LoginPackage>() {

                    @Override
                    public void onSuccess(LoginPackage loginPackage) {
                        handleRewardResult(loginPackage);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    public void handleRewardResult(LoginPackage loginPackage) {
                        // On code 1, the returned tuijian and ticket values are set on the shared
                        // loginBean before the view gets the balance, so later reads of that bean
                        // see the new values.
                        if (loginPackage.code == 1) {
                            NovelApplication.loginBean.setTuijian(
                                    loginPackage.getData().getTuijian());
                            NovelApplication.loginBean.setTicket(
                                    loginPackage.getData().getTicket());
                            view.onRewardSuccess(loginPackage.getData().getBalance());
                        } else {
                            view.onRewardFailed(loginPackage.msg);
                            Logger.error("CommentBook",
                                    "error:%s", loginPackage.msg
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onRewardFailed(BaseApp.appContext.getString(R.string.reward_network_broken));
                    }
                });
    }

    @Override
    public void voteBook(int type, int count, String bookId) {
        // Voting signs token, type, count and bookId in the order voteBook sends them. Like
        // rewardBook, it shows the loading indicator on subscription.
        final String token = NovelApplication.loginBean.getToken();
        final String sign = SignUtils
                .sign(token, type, count, bookId);
        BookRepository.getInstance()
                .voteBook(token, type, count, bookId, sign)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        view.showLoadingDialog();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<LoginPackage>() {

                    @Override
                    public void onSuccess(LoginPackage loginPackage) {
                        handleVoteResult(loginPackage);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    public void handleVoteResult(LoginPackage loginPackage) {
                        // This is handled like a reward: tuijian and ticket are set on the shared
                        // loginBean, and the balance goes to onVoteSuccess.
                        if (loginPackage.code == 1) {
                            NovelApplication.loginBean.setTuijian(
                                    loginPackage.getData().getTuijian());
                            NovelApplication.loginBean.setTicket(
                                    loginPackage.getData().getTicket());
                            view.onVoteSuccess(loginPackage.getData().getBalance());
                        } else {
                            view.onVoteFailed(loginPackage.msg);
                            Logger.error("CommentBook",
                                    "error:%s", loginPackage.msg
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Vote failures have their own network string resource.
                        view.onVoteFailed(BaseApp.appContext.getString(R.string.vote_network_broken));
                    }
                });
    }

    @Override
    public void refreshBalance() {
        // Balance refresh: only success reaches the view, and an error message is dropped.
        LoginApi.refreshBalance(new LoginCallback() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onSuccess(Object o) {
                // The result object is not read, so the view gets only the callback, with no data.
                view.onBalanceLoaded();
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    @Override
    public void postLike(final String bookId, final int commentId, String action, final int position) {
        final String token = NovelApplication.loginBean.getToken();
        // commentId is both part of the signed request and handed back to the view together with
        // position on success.
        final String sign = SignUtils
                .sign(token, bookId, commentId, action);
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
                            // The comment is named by the same commentId that was signed and sent.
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
                        view.showLikeError(BaseApp.appContext.getString(R.string.like_network_broken));
                    }
                });
    }

    @Override
    public void loadRecommendChange(String bookId, String titleId, int page, final int position) {
        final String token = NovelApplication.loginBean.getToken();
        // The sign takes bookId, titleId, token and page in the same order as changeRecommend.
        final String sign = SignUtils
                .sign(bookId, titleId, token,
                        page);
        BookRepository.getInstance()
                .changeRecommend(bookId, titleId, token, page, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RChangePackage>() {
                    @Override
                    public void onSuccess(RChangePackage changePackage) {
                        handleRecommendChange(changePackage);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    public void handleRecommendChange(RChangePackage changePackage) {
                        if (changePackage.code == 1) {
                            // position is the caller's value, returned unchanged. A refused or
                            // failed request passes null in place of the data.
                            view.showRecommend(position, changePackage.getData());
                        } else {
                            view.showRecommend(position, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showRecommend(position, null);
                    }
                });
    }
}
