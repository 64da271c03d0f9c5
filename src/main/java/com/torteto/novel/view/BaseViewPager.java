/*
 * A ViewPager subclass that adds nothing of its own and keeps only the constructor used when
 * inflating it from layout XML.
 */
package com.torteto.novel.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's ViewPager (home tabs, banners).
 */
public class BaseViewPager extends ViewPager {

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
