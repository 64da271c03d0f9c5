package app.util;

import android.os.IInterface;

/**
 * The network session a Connection hands out (binder interface).
 */
public interface Session extends IInterface {
}
