/*
 * Declares the batch download screen's view, which receives a list of ChapterItem, and a presenter
 * with no methods.
 */
package app.util;

import java.util.List;

public interface BatchDownloadContract extends BaseContract {
  interface BatchDownloadPresenter extends BaseContract.Presenter {

  }

  interface BatchDownloadView extends BaseContract.View {
    void showDownloadList(List<ChapterItem> chapters);
  }
}
