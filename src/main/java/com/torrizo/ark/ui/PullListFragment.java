/*
 * A single-column ListView variant; it fixes the column count at 1.
 */
package com.torrizo.ark.ui;

import android.widget.ListView;

public abstract class PullListFragment<T> extends PullAbsListFragment<T, ListView>
{

    @Override
    protected int getColumnCount()
    {
        return 1;
    }
}
