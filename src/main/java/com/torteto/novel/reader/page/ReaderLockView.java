/*
 * Layout container that inflates reader_lock into itself from every constructor, so it has the
 * same content whether it is built in code or from XML. Inflating with attachToRoot true adds the
 * inflated views directly as children of this LinearLayout.
 */
package com.torteto.novel.reader.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.torteto.novel.R;

public class ReaderLockView extends LinearLayout {

    public ReaderLockView(Context context) {
        super(context);
        initView(context);
    }

    public ReaderLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public ReaderLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.reader_lock, this, true);
    }

}
