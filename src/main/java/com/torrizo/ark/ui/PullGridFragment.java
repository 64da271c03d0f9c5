/*
 * A grid variant of the list fragment; it applies getColumnCount to the GridView once the base
 * setup is done.
 */
package com.torrizo.ark.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

public abstract class PullGridFragment<T> extends PullAbsListFragment<T, GridView>
{

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        refreshView.getRefreshableView()
                .setNumColumns(getColumnCount());
    }
}
