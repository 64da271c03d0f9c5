/*
 * Base for the app's activities: onCreate inflates the layout from getLayoutId, so subclasses
 * supply only that id, then calls the push agent's onAppStart.
 */
package com.torteto.novel.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.message.PushAgent;

/**
 * 类描述：基Activity，初始化布局
 */
public abstract class BaseActivity extends FragmentActivity{

    public static final String TAG = BaseActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * 获取布局
     */
    public abstract int getLayoutId();
}
