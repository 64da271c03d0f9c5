package app.util;

/**
 * Same MVP base types as BaseContract (MvpContract.Presenter is BaseContract.Presenter).
 */
public interface MvpContract extends BaseContract {
}
