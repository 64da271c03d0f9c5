/*
 * Shows one RecommendFragment under a title taken from the intent. onInit turns a null or empty
 * title or page type into "", so getTitleText never returns null. createFragment hands the page
 * type to the fragment as its recommend_page_type argument, so the fragment sees the type only if
 * onInit has already run.
 */
package com.torteto.novel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torteto.novel.R;
import com.torteto.novel.activity.base.BaseSingleFragmentActivity;
import com.torteto.novel.fragment.RecommendFragment;

public class RecommendActivity extends BaseSingleFragmentActivity<RecommendFragment>
{
    private String pageTitle = "";
    private String pageType = "";

    @Override
    protected void onInit()
    {
        Intent intent = getIntent();
        if(intent != null)
        {
            pageTitle = intent.getStringExtra("ads_page_title");
            pageType = intent.getStringExtra("recommend_page_type");
            // TextUtils.isEmpty is also true for null, so a missing extra ends up as "".
            if(TextUtils.isEmpty(pageTitle))
            {
                pageTitle = "";
            }
            if(TextUtils.isEmpty(pageType))
            {
                pageType = "";
            }
        }
    }

    @Override
    protected int getContainerId()
    {
        return R.id.recommend_container;
    }

    @Override
    protected RecommendFragment createFragment(Intent intent)
    {
        RecommendFragment fragment = new RecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("recommend_page_type", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getFragmentTag()
    {
        return "";
    }

    @Override
    public String getTitleText()
    {
        return pageTitle;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_recommend;
    }
}
