/*
 * Fetches a book's chapter list with the logged-in token and a signature over the token and book
 * id. The request runs on the io scheduler and the result returns on the main thread. Each chapter
 * is wrapped in a ChapterItem that records its position and is handed to the view. The
 * subscription is registered with BasePresenter, so detachView cancels a load that is still
 * running.
 */
package app.util;

import com.torteto.novel.NovelApplication;
import com.torteto.novel.model.bean.BookChapterBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads a book's chapter list for the table of contents, in book order.
 */
public class ChapterListPresenter extends BasePresenter<BatchDownloadContract.BatchDownloadView>
        implements BatchDownloadContract.BatchDownloadPresenter {

    public void loadChapterList(String bookId) {
        String token = NovelApplication.loginBean.getToken();
        // The signature covers only the token and the book id, in that order, matching the fields
        // getBookChapters sends.
        String signStr = SignUtils.sign(token, bookId);
        BookRepository.getInstance()
                .getBookChapters(token, bookId, signStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<BookChapterBean>>() {

                    @Override
                    public void onSuccess(List<BookChapterBean> chapters) {
                        List<ChapterItem> items = new ArrayList<>(chapters.size());
                        // The index i follows the server's order, and that order becomes each
                        // item's chapterIndex.
                        for (int i = 0; i < chapters.size(); i++) {
                            items.add(new ChapterItem(chapters.get(i), i));
                        }
                        // An accepted reply without chapters arrives as an empty list, so the view
                        // is shown an empty contents list rather than an error.
                        view.showDownloadList(items);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registering here, before the request runs, lets detachView dispose it
                        // and stop its callbacks.
                        addDisposable(disposable);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.error(throwable.toString());
                        // Every failure ends up here, including a refused reply that
                        // getBookChapters turns into an IOException, so the view shows a network
                        // error for it too.
                        view.onNetworkError();
                    }
                });
    }
}
