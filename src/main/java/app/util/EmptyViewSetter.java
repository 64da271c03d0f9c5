package app.util;

import android.view.View;

/**
 * Interface that allows an empty view to be set on a view.
 */
public interface EmptyViewSetter {

	/**
	 * Sets the empty view.
	 * 
	 * @param view - Empty View to be used
	 */
	public void setEmptyViewInternal(View view);

}
