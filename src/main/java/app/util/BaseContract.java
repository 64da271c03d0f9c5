package app.util;

/**
 * MVP base types. View/Presenter are the list-screen names of BaseView/BasePresenter.
 */
public interface BaseContract {
  interface BaseView {
    default void complete() {
    }

    default void onLoadFailed() {
    }
  }

  interface View extends BaseView {
    default void onNetworkError() {
    }

    default void showEmpty() {
    }
  }

  interface BasePresenter<V> {
    void attachView(BaseView view);

    void detachView();
  }

  interface Presenter<V> extends BasePresenter<V> {
  }
}
