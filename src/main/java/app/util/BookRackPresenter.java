/*
 * Backs the bookshelf editing screen: loading the shelf with its recommendations, removing a set
 * of books, and swapping one recommendation block. loadBookRack runs the shelf and recommendation
 * requests in sequence and gathers their results into two lists, which go to applyBooks once, on
 * completion or on error. removeFromShelf sends one removal per book, one after another, and
 * reports a single true or false for the whole batch. Each request is signed with the token from
 * NovelApplication.loginBean, runs on Schedulers.io(), is observed on the Android main thread, and
 * has its Disposable registered through the inherited addDisposable.
 */
package app.util;

import com.torteto.novel.NovelApplication;
import com.torteto.novel.model.bean.BaseBean;
import com.torteto.novel.model.bean.BookHistoryBean;
import com.torteto.novel.model.packages.BookHistoryPackage;
import com.torteto.novel.model.packages.RChangePackage;
import com.torteto.novel.model.packages.RecommendPackage;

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

public class BookRackPresenter extends BasePresenter<BookHistoryEditContract.BookHistoryEditView>
        implements BookHistoryEditContract.BookHistoryEditPresenter {

    @Override
    public void loadBookRack() {
        final String token = NovelApplication.loginBean.getToken();
        // The shelf request signs the token alone.
        final Single<BookHistoryPackage> obsBook = BookRepository.getInstance()
                .getCollects(token, SignUtils.sign(token));
        // Like the history screen, the shelf asks for recommendations with the fixed book id "0",
        // here under "bookRackPage" with 2.
        final String bookId = "0";
        final String recommend_sign = SignUtils
                .sign(
                        token, "bookRackPage",
                        2, bookId);
        final Single<RecommendPackage> obsRecommend = BookRepository.getInstance()
                .getRecommendList(token, "bookRackPage",
                        2, bookId, recommend_sign);
        // Both lists are filled in onNext on the main thread and are read by the error and
        // completion handlers.
        final List<Object> recommendItems = new ArrayList<>();
        final List<BookHistoryBean> bookItems = new ArrayList<>();
        // concat runs the shelf request first and the recommendations second. Results are sorted
        // by type, so the order only decides which result is missing if one request fails.
        Disposable disposable = Single
                .concat(obsBook, obsRecommend)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (o instanceof BookHistoryPackage) {
                            BookHistoryPackage bookHistoryPackage = (BookHistoryPackage) o;
                            // A refused shelf request (any code other than 1) leaves bookItems
                            // empty rather than reporting an error.
                            if (bookHistoryPackage.code == 1) {
                                bookItems.addAll(bookHistoryPackage.getData());
                            }
                        } else {
                            if (o instanceof RecommendPackage) {
                                RecommendPackage recommendPackage = (RecommendPackage) o;
                                if (recommendPackage.code == 1) {
                                    recommendItems.addAll(
                                            RecommendBinder.buildStyleItemsList(recommendPackage.getData()));
                                } else {
                                    recommendItems.addAll(new ArrayList<Object>());
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // On error, the lists hold whatever arrived first, for example the shelf
                        // without recommendations. They are applied with the same flag true as on
                        // success, so this call does not tell the view which case occurred.
                        view.applyBooks(recommendItems, bookItems, true);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        view.applyBooks(recommendItems, bookItems, true);
                    }
                }, new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // Nothing is delivered until demand is requested. Integer.MAX_VALUE covers
                        // both results.
                        subscription.request(Integer.MAX_VALUE);
                    }
                });
        addDisposable(disposable);
    }

    @Override
    public void removeFromShelf(List<BookHistoryBean> bookHistoryList) {

        final String token = NovelApplication.loginBean.getToken();
        // One removeCollect Single is built per book, each signed over the token and that book's
        // getBid().
        final List<Single<BaseBean>> removeRequests = new ArrayList<>(bookHistoryList.size());
        for (BookHistoryBean bookItem : bookHistoryList) {
            removeRequests.add(BookRepository.getInstance()
                    .removeCollect(token, bookItem.getBid(), SignUtils.sign(token, bookItem.getBid())));
        }
        // concat runs the removals one at a time, in list order. With an empty list, no request is
        // sent and the run completes at once, reporting true.
        Disposable disposable = Single
                .concat(removeRequests)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    // A refused removal ends the run as a failure.
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        // Throwing here cancels the remaining removals and goes to the error
                        // handler, while removals already accepted stay done. For example, with
                        // three books where the second is refused, the first is removed, the third
                        // is never sent, and false is reported.
                        if (baseBean.code != 1) {
                            throw new IllegalStateException(baseBean.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onDeleteResult(false);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Completion means every removal returned code 1.
                        view.onDeleteResult(true);
                    }
                }, new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // Requesting Integer.MAX_VALUE lets every removal result through without
                        // further requests.
                        subscription.request(Integer.MAX_VALUE);
                    }
                });
        addDisposable(disposable);
    }

    @Override
    public void loadRecommendChange(String bookId, String titleId, int page, final int position) {
        // The sign order is bookId, titleId, token, page, matching changeRecommend.
        final String token = NovelApplication.loginBean.getToken();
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
                        // position is handed back unchanged. A refusal or error sends null as the
                        // data.
                        if (changePackage.code == 1) {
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
