/*
 * Handles the reader screen's server work: book detail, chapter list, batch chapter download into
 * local storage, adding to the collection, buying chapters, refreshing the balance, and reports
 * whose results are ignored. Only downloadChapters uses the shared fields chapterLoaded and
 * subscription, to run one batch at a time and to decide who hides the loading indicator. Chapter
 * download also writes the balance from each chapter result into NovelApplication.loginBean.
 */
package app.util;

import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.torteto.novel.model.bean.BaseBean;
import com.torteto.novel.model.bean.BookChapterBean;
import com.torteto.novel.model.bean.BookDetailBean;
import com.torteto.novel.model.bean.ChapterInfoBean;
import com.torteto.novel.model.bean.CollBookBean;
import com.torteto.novel.model.packages.LoginPackage;
import com.torrizo.ark.base.BaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

/**
 * Presenter for the reader screen. Each request is signed with the current login token, runs
 * on the io scheduler and reports on the main thread. Every subscription goes through
 * addDisposable.
 */
public class ReadPresenter extends BasePresenter<ReadContract.View>
    implements ReadContract.Presenter {
  /**
   * Reset to false at the start of each batch and set to true once any chapter result has been
   * handled, which has already hidden loading. The error path uses it so that it hides loading
   * only when no chapter arrived.
   */
  private boolean chapterLoaded = false;
  /**
   * Subscription of the current download batch. It is cancelled when a new batch starts, so an
   * earlier batch stops emitting before the next one runs.
   */
  private Subscription subscription;

  @Override
  public void loadBookDetail(String id) {
    String token = NovelApplication.loginBean.getToken();
    // The detail signature covers token, id and the "android" string, in the order the request
    // sends them.
    String signStr = SignUtils.sign(token, id, "android");
    BookRepository.getInstance().getBookDetail(token, id, signStr)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<BookDetailBean>() {
          @Override public void onSuccess(BookDetailBean detail) {
            handleBookDetail(detail);
          }

          @Override public void onSubscribe(Disposable disposable) {
            addDisposable(disposable);
          }

          // A failure gives the view no detail (null), which it passes over.
          @Override public void onError(Throwable throwable) {
            // A thrown error sends null; only success sends a detail.
            view.showBookDetail(null);
          }

          public void handleBookDetail(BookDetailBean detail) {
            view.showBookDetail(detail);
          }
        });
  }

  @Override
  public void loadChapterList(final String id) {
    String token = NovelApplication.loginBean.getToken();
    // Unlike loadBookDetail, this signature has no platform string: only token and id.
    String signStr = SignUtils.sign(token, id);
    BookRepository.getInstance()
        .getBookChapters(token, id, signStr)
        .doOnSuccess(new Consumer<List<BookChapterBean>>() {
          // Runs where the response is emitted, before observeOn, so every chapter is tagged with
          // the book id before the view gets the list.
          @Override public void accept(List<BookChapterBean> bookChapterBeen) throws Exception {
            for (BookChapterBean chapterBean : bookChapterBeen) {
              chapterBean.setBookId(id);
            }
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<List<BookChapterBean>>() {

          @Override public void onSuccess(List<BookChapterBean> bookChapterBeen) {
            handleChapterList(bookChapterBeen);
          }

          @Override public void onSubscribe(Disposable disposable) {
            addDisposable(disposable);
          }

          @Override public void onError(Throwable throwable) {
            // Errors are only logged, and the view gets no callback.
            Logger.error(throwable.toString());
          }

          public void handleChapterList(List<BookChapterBean> bookChapterBeen) {
            view.showChapterList(bookChapterBeen);
          }
        });
  }

  @Override public void downloadChapters(final String bookId, final List<ChapterItem> chapters) {
    final int chaptersNum = chapters.size();
    if (subscription != null) subscription.cancel();
    chapterLoaded = false;

    final String token = NovelApplication.loginBean.getToken();

    // Requests are collected here and then run in order by Single.concat. chapterIds maps each
    // chapter's urlId to its chapter index as a string, so a result can be traced back to its
    // index.
    List<Single<ChapterInfoBean>> observables = new ArrayList<>(chapters.size());
    final HashMap<String, String> chapterIds = new HashMap<>();
    for (int i = 0; i < chaptersNum; i++) {
      ChapterItem bean = chapters.get(i);
      // cached chapters are skipped unless they are paid and not yet bought
      if (FileUtils.isChapterCached(bookId, bean.getTitle())) {
        // A cached chapter is skipped unless it is VIP (isVip 1) and not bought (isBuy 0).
        // Example: a cached free chapter is skipped, while a cached VIP chapter with isBuy 0 is
        // fetched again.
        if ((bean.getIsVip() != 1 || bean.getIsBuy() != 0L)) {
          // When the first chapter in the list is skipped, no result for it will arrive, so
          // loading is hidden now. With an empty chapter list nothing is fetched and hideLoading
          // is not called here.
          if (i == 0) view.hideLoading();
          continue;
        }
      }
      String signStr = SignUtils.sign(token, bean.getUrlId());
      observables.add(BookRepository.getInstance().getChapterInfo(token, bean.getUrlId(), signStr));
      chapterIds.put(bean.getUrlId(), String.valueOf(bean.getChapterIndex()));
    }

    // Single.concat subscribes to each request only after the previous one has finished, so
    // chapters arrive one at a time in list order.
    addDisposable(Single.concat(observables)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<ChapterInfoBean>() {
          @Override public void accept(ChapterInfoBean chapterBean) throws Exception {
            // Each chapter is stored under its title, which the cache check above also uses for
            // lookup.
            BookStore.getInstance()
                .writeFile(bookId, chapterBean.getTitle(), chapterBean.getContent());
            NovelApplication.loginBean.setBalance(chapterBean.getBalance());
            if (chapterBean.getIsbuy() > 0) {
              // The urlId is mapped back to the chapter index through chapterIds, and
              // Integer.valueOf turns the stored string back into an int.
              view.showChapterBought(
                  Integer.valueOf(chapterIds.get(chapterBean.getUrlId())),
                  chapterBean.getIsbuy());
            }
            view.hideLoading();
            chapterLoaded = true;
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            if (!chapterLoaded) view.hideLoading();
          }
        }, new Action() {
          @Override public void run() throws Exception {
          }
        }, new Consumer<Subscription>() {
          @Override public void accept(Subscription s) throws Exception {
            // Supplying this onSubscribe consumer replaces the default unbounded request, so
            // without this call no chapter would be emitted. The subscription is also kept, so the
            // next batch can cancel this one.
            s.request(Integer.MAX_VALUE);
            subscription = s;
          }
        }));
  }

  @Override public void sendBookAction(String id, String chapterId) {
    String token = NovelApplication.loginBean.getToken();
    // Signed over token, id and chapterId. Both the result and any error are ignored.
    String signStr = SignUtils.sign(token, id, chapterId);
    BookRepository.getInstance()
        .postBookAction(token, id, chapterId, signStr)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<BaseBean>() {
          @Override public void onSuccess(BaseBean baseBean) {
            handleResult(baseBean);
          }

          @Override public void onSubscribe(Disposable disposable) {
            addDisposable(disposable);
          }

          @Override public void onError(Throwable throwable) {
          }

          public void handleResult(BaseBean baseBean) {
          }
        });
  }

  /**
   * exitAfter is not sent to the server. It is only echoed to the view so the view knows which
   * action finished.
   */
  @Override public void updateCollection(CollBookBean collBook, final boolean exitAfter) {
    String token = NovelApplication.loginBean.getToken();
    String sign = SignUtils.sign(token, collBook.get_id());
    BookRepository.getInstance()
        .addCollect(token, collBook.get_id(), sign)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(new Consumer<Disposable>() {
          @Override public void accept(Disposable disposable) throws Exception {
            view.showLoading();
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<BaseBean>() {
          @Override public void onSuccess(BaseBean baseBean) {
            handleResult(baseBean);
          }

          @Override public void onSubscribe(Disposable disposable) {
            addDisposable(disposable);
          }

          @Override public void onError(Throwable throwable) {
            view.showCollectionResult(false, exitAfter);
          }

          public void handleResult(BaseBean baseBean) {
            // Both code 1 and code 0 count as success. Example: code 0 still saves collBook
            // through BookStore and reports true, while code 2 reports false and saves nothing.
            if (baseBean.code == 1
                || baseBean.code == 0) {
              BookStore.getInstance().saveCollBook(collBook);
              view.showCollectionResult(true, exitAfter);
            } else {
              view.showCollectionResult(false, exitAfter);
            }
          }
        });
  }

  @Override public void buyChapter(String bookId, final String chapterId, final boolean afterRecharge) {
    final String token = NovelApplication.loginBean.getToken();
    String signStr = SignUtils.sign(token, bookId, chapterId);
    BookRepository.getInstance()
        .buyChapter(token, bookId, chapterId, signStr)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(new Consumer<Disposable>() {
          @Override public void accept(Disposable disposable) throws Exception {
            view.showLoading();
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<LoginPackage>() {
          @Override public void onSuccess(LoginPackage loginPackage) {
            handleResult(loginPackage);
          }

          @Override public void onSubscribe(Disposable disposable) {
            addDisposable(disposable);
          }

          @Override public void onError(Throwable throwable) {
            // A thrown error shows the local buy_fail string, and a server refusal shows the
            // server's msg. afterRecharge is passed back in both cases.
            view.showBuyError(BaseApp.appContext.getString(R.string.buy_fail), afterRecharge);
          }

          public void handleResult(LoginPackage lp) {
            if (lp.code == 1) {
              // The new balance comes from the returned login data. The last argument is true only
              // when packsell is 1.
              view.showBuySuccess(chapterId, lp.getData().getBalance(), lp.getPacksell() == 1);
            } else {
              view.showBuyError(lp.msg, afterRecharge);
            }
          }
        });
  }

  /**
   * Refreshes the balance. The view is notified only on success.
   */
  @Override public void refreshBalance() {
    LoginApi.refreshBalance(new LoginCallback() {
      @Override public void onSubscribe(Disposable disposable) {
        // Even this callback-based request registers its disposable, so it is dropped with the
        // presenter's other subscriptions.
        addDisposable(disposable);
      }

      @Override public void onSuccess(Object o) {
        view.onBalanceLoaded();
      }

      @Override public void onError(String error) {

      }
    });
  }

  @Override
  public void reportReadSource(String bookId, String chapterId, String comeFrom, String subId,
      String sort) {
    String uid = NovelApplication.loginBean.getUid();
    // Signed over the same seven values, in the same order, that postReadSource sends, including
    // the uid and the fixed 1. The response is ignored.
    String signStr = SignUtils.sign(bookId, chapterId, 1, uid, comeFrom, subId, sort);
    BookRepository.getInstance()
        .postReadSource(bookId, chapterId, 1, uid, comeFrom, subId, sort, signStr)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<BaseBean>() {
          @Override public void onSuccess(BaseBean baseBean) {
            handleResult(baseBean);
          }

          @Override public void onSubscribe(Disposable disposable) {
            addDisposable(disposable);
          }

          @Override public void onError(Throwable throwable) {

          }

          public void handleResult(BaseBean baseBean) {
          }
        });
  }

  @Override public void reportShare(String bookId, String chapterId, String point) {
    String uid = NovelApplication.loginBean.getUid();
    // Signed over the same four values, in the same order, that postShareReport sends.
    String signStr = SignUtils.sign(bookId, chapterId, uid, point);
    BookRepository.getInstance()
        .postShareReport(bookId, chapterId, uid, point, signStr)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<BaseBean>() {
          @Override public void onSuccess(BaseBean baseBean) {
            handleResult(baseBean);
          }

          @Override public void onSubscribe(Disposable disposable) {
            addDisposable(disposable);
          }

          // Share report failures are ignored, just as successes are.
          @Override public void onError(Throwable throwable) {

          }

          public void handleResult(BaseBean baseBean) {
          }
        });
  }
}
