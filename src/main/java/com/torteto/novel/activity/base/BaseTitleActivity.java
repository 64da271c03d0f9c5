/*
 * Adds a shared title bar to BaseActivity screens. After the layout is set, onCreate runs the
 * onInit hook and then wires the bar from views looked up by id, so every subclass layout must
 * contain base_titleBar, back_button, title_text and right_button. Subclasses override the getters
 * to pick the title, bar visibility and right button, and override the click hooks. By default
 * back finishes, and the right button is hidden and does nothing.
 */
package com.torteto.novel.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torteto.novel.R;

/**
 * 标题栏Activity
 */
public abstract class BaseTitleActivity extends BaseActivity {

    protected RelativeLayout titleBar;
    protected ImageView backButton;
    protected TextView titleText;
    protected ImageView rightButton;

    public abstract String getTitleText();

    public boolean isTitleBarVisible() {
        return true;
    }

    public int getRightButtonIconRes() {
        return 0;
    }

    public boolean isRightButtonVisible() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInit();
        initTitleBar();
    }

    protected void onInit() {

    }

    private void initTitleBar() {
        titleBar = (RelativeLayout) findViewById(R.id.base_titleBar);
        backButton = (ImageView) findViewById(R.id.back_button);
        titleText = (TextView) findViewById(R.id.title_text);
        rightButton = (ImageView) findViewById(R.id.right_button);
        // The icon is set only when the button shows, so the default icon value 0 is never
        // applied.
        rightButton.setVisibility(isRightButtonVisible() ? View.VISIBLE : View.GONE);
        if (isRightButtonVisible()) {
            rightButton.setImageResource(getRightButtonIconRes());
        }
        titleBar.setVisibility(isTitleBarVisible() ? View.VISIBLE : View.GONE);
        titleText.setText(getTitleText());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightButtonClick();
            }
        });
    }

    protected void onBackClick() {
        finish();
    }

    public void onRightButtonClick() {
    }
}
