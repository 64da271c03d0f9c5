/*
 * Cover-style page turn that adds no behaviour of its own: the constructor passes size, view and
 * listener straight to SlidePageAnimation.
 */
package com.torteto.novel.reader.animation;

import android.view.View;

import app.util.SlidePageAnimation;

/**
 * 覆盖翻页：当前页整张移走，露出下面的下一页；上一页从左侧盖回来。与 SlidePageAnimation 的移动方式相同。
 */
public class CoverPageAnimation extends SlidePageAnimation {

    public CoverPageAnimation(int w, int h, View view, AnimationListener listener) {
        super(w, h, view, listener);
    }
}
