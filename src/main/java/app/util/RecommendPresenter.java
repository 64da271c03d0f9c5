/*
 * Loads recommendations for a page type and swaps single recommendation blocks, reporting on the
 * main thread. A code-1 list is turned into view items by RecommendBinder.buildStyleItemsList. Any
 * other code, and any thrown error, gives an empty list. A swap hands back the block's position
 * with the new data, or with null when it fails.
 */
package app.util;

import com.torteto.novel.NovelApplication;
import com.torteto.novel.model.packages.RChangePackage;
import com.torteto.novel.model.packages.RecommendPackage;

import java.util.ArrayList;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RecommendPresenter extends BasePresenter<RecommendContract.RecommendView>
    implements RecommendContract.RecommendPresenterBase {

  public void loadRecommendList(String pageType) {
    String token = NovelApplication.loginBean.getToken();
    // Signed over token, pageType, 2 and "0", the same values in the same order as the
    // getRecommendList call below.
    String signStr = SignUtils.sign(token, pageType, 2, "0");
    BookRepository.getInstance()
        .getRecommendList(token, pageType, 2, "0", signStr)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<RecommendPackage>() {

          @Override public void onSuccess(RecommendPackage recommendPackage) {
            handleResult(recommendPackage);
          }

          @Override public void onSubscribe(Disposable disposable) {
            addDisposable(disposable);
          }

          @Override public void onError(Throwable throwable) {
            // An empty list, not null, so the view always gets a list it can show.
            view.showRecommendList(new ArrayList<Object>());
          }

          public void handleResult(RecommendPackage rp) {
            if (rp.code == 1) {
              view.showRecommendList(RecommendBinder.buildStyleItemsList(rp.getData()));
            } else {
              view.showRecommendList(new ArrayList<Object>());
            }
          }
        });
  }

  /**
   * pos is final so the callbacks can pass it back unchanged.
   */
  public void loadRecommendChange(String bookId, String titleId, int page, final int pos) {
    String token = NovelApplication.loginBean.getToken();
    // Signature order is bookId, titleId, token, page, matching the request and not
    // loadRecommendList.
    String signStr = SignUtils.sign(bookId, titleId, token, page);

    BookRepository.getInstance()
        .changeRecommend(bookId, titleId, token, page, signStr)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<RChangePackage>() {

          @Override public void onSuccess(RChangePackage changePackage) {
            handleResult(changePackage);
          }

          @Override public void onSubscribe(Disposable disposable) {
            addDisposable(disposable);
          }

          @Override public void onError(Throwable throwable) {
            // The position still comes back on failure, with null data, so the view knows which
            // block's swap failed.
            view.showRecommend(pos, null);
          }

          public void handleResult(RChangePackage rcp) {
            if (rcp.code == 1) {
              view.showRecommend(pos, rcp.getData());
            } else {
              view.showRecommend(pos, null);
            }
          }
        });
  }
}
