/*
 * Serves the reading history screen with three signed requests. Each runs on Schedulers.io(), is
 * observed on the Android main thread, and is registered through the inherited addDisposable.
 * loadBookHistory fetches one page of 10 entries, loadRecommendList fetches the history
 * recommendations, and loadRecommendChange swaps one recommendation block and passes the caller's
 * position back with the result. All three read the token from NovelApplication.loginBean, so that
 * shared bean must be set. History separates a server refusal (showError) from a failed request
 * (showEmpty), while recommendations fall back to an empty list or null.
 */
package app.util;

import com.torteto.novel.NovelApplication;
import com.torteto.novel.model.packages.BookHistoryPackage;
import com.torteto.novel.model.packages.RChangePackage;
import com.torteto.novel.model.packages.RecommendPackage;

import java.util.ArrayList;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BookHistoryPresenter extends BasePresenter<BookHistoryContract.BookHistoryView>
        implements BookHistoryContract.BookHistoryPresenter {

    @Override
    public void loadBookHistory(int page) {
        final String token = NovelApplication.loginBean.getToken();
        // The page size is fixed at 10 and signed after token and page, matching the getHistory
        // arguments.
        final String sign = SignUtils
                .sign(token, page, 10);
        BookRepository.getInstance()
                .getHistory(token, page, 10, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BookHistoryPackage>() {

                    @Override
                    public void onSuccess(BookHistoryPackage bookHistoryPackage) {
                        handleHistoryPage(bookHistoryPackage);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    public void handleHistoryPage(BookHistoryPackage bookHistoryPackage) {
                        // A refusal shows the server msg through showError, while a failed request
                        // shows the empty state instead.
                        if (bookHistoryPackage.code == 1) {
                            view.showHistory(bookHistoryPackage.getData());
                        } else {
                            view.showError(bookHistoryPackage.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showEmpty();
                    }
                });

    }

    @Override
    public void loadRecommendList() {
        final String token = NovelApplication.loginBean.getToken();
        // The fixed "0" is sent where the detail screen sends a book id. It is signed together
        // with "historyPage" and 2.
        final String bookId = "0";
        final String sign = SignUtils
                .sign(token, "historyPage",
                        2,
                        bookId);
        BookRepository.getInstance()
                .getRecommendList(token, "historyPage",
                        2, bookId, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RecommendPackage>() {

                    @Override
                    public void onSuccess(RecommendPackage recommendPackage) {
                        handleRecommendations(recommendPackage);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    public void handleRecommendations(RecommendPackage recommendPackage) {
                        // RecommendBinder turns the raw recommendation data into display items. A
                        // refusal or error gives a new empty list instead.
                        if (recommendPackage.code == 1) {
                            view.showRecommendList(
                                    RecommendBinder.buildStyleItemsList(recommendPackage.getData()));
                        } else {
                            view.showRecommendList(new ArrayList<>());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showRecommendList(new ArrayList<>());
                    }
                });

    }

    @Override
    public void loadRecommendChange(String bookId, String titleId, int page, final int position) {
        final String token = NovelApplication.loginBean.getToken();
        // The sign order is bookId, titleId, token, page, which is the order changeRecommend takes
        // them.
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
                        // position is the caller's own value, returned unchanged. A refusal or
                        // error sends null in place of the data.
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
