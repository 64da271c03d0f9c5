package app.util;

/**
 * Reader screen: BookDetailContract's reader view and presenter, under the names ReadActivity uses.
 */
public interface ReadContract extends BookDetailContract {
  interface View extends BookDetailView {
  }

  interface Presenter extends BookDetailPresenterBase {
  }
}
