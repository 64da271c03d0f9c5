/*
 * Marker interface with no methods, extended by LoadingLayout and implemented by LayoutRegistry.
 */
package app.util;

public interface Layout {

}
