/*
 * Contract for a pull-to-refresh indicator view: sizing, pull progress through onPull, and one
 * callback per refresh state.
 */
package app.util;

import android.view.View;

public interface LoadingLayout extends Layout {

	public View getView();

	public int getContentSize();

	public void setWidth(int width);

	public void setHeight(int height);

	public void show();

	public void onPull(float scale);

	public void pullToRefresh();

	public void refreshing();

	public void releaseToRefresh();

	public void setLoadingComplete();
	
	public void reset();
}
