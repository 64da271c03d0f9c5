/*
 * Shows a payment web page in a single H5PayFragment, using the URL and title passed in the intent
 * extras "ads_page_url" and "ads_page_title". onInit fills pageUrl and pageTitle. createFragment
 * then reads pageUrl, so it depends on onInit having run first. Back closes the page with a fade,
 * and destroying the activity posts a BalanceEvent on the EventBus.
 */
package com.torteto.novel.webActivity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torteto.novel.R;
import com.torteto.novel.activity.base.BaseSingleFragmentActivity;
import com.torteto.novel.event.BalanceEvent;
import com.torteto.novel.webFragment.H5PayFragment;

import app.util.EventBus;

public class H5PayActivity extends BaseSingleFragmentActivity {
    private String pageTitle = "";
    private String pageUrl = "";

    @Override
    protected void onInit() {
        Intent intent = getIntent();
        if (intent != null) {
            pageTitle = intent.getStringExtra("ads_page_title");
            pageUrl = intent.getStringExtra("ads_page_url");
            // getStringExtra gives null when the extra is missing, so the title is reset to "" to
            // keep getTitleText from returning null; pageUrl gets no such reset and may stay null.
            if (TextUtils.isEmpty(pageTitle)) {
                pageTitle = "";
            }
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.h5_web_container;
    }

    @Override
    protected Fragment createFragment(Intent intent) {
        H5PayFragment fragment = new H5PayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ads_page_url", pageUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getFragmentTag() {
        return "";
    }

    @Override
    public String getTitleText() {
        return pageTitle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_h5_web;
    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen outright, and the fade replaces the default exit
        // animation.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back from the pay page: screens that show the balance ask the server again.
        EventBus.getInstance().post(new BalanceEvent());
    }
}
