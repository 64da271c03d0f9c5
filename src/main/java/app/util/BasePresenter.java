/*
 * Ties a presenter to one view and collects the RxJava subscriptions it starts. detachView
 * disposes them all, so results arriving later reach no callback.
 */
package app.util;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the attached view and the subscriptions made for it; detachView disposes them.
 */
public class BasePresenter<V> {
  protected V view;
  private CompositeDisposable disposables;

  @SuppressWarnings("unchecked")
  public void attachView(BaseContract.BaseView view) {
    // The cast is unchecked, so a view of the wrong type only fails when a subclass first uses it
    // as V.
    this.view = (V) view;
  }

  public void detachView() {
    if (disposables != null) {
      disposables.dispose();
      // Dropping the disposed composite lets a later addDisposable create a new one. A disposed
      // CompositeDisposable would dispose anything added to it straight away.
      disposables = null;
    }
    view = null;
  }

  protected void addDisposable(Disposable disposable) {
    if (disposables == null)
      disposables = new CompositeDisposable();
    disposables.add(disposable);
  }
}
