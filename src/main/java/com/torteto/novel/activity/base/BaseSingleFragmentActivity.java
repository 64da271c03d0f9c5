/*
 * Hosts one fragment in a container under a fixed tag. onCreate looks the fragment up by that tag,
 * so one the fragment manager already holds is reused. onResume creates it from the intent only
 * when none was found, adds it, and shows it on every resume.
 */
package com.torteto.novel.activity.base;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

/**
 * 仅包含单个fragment容器的Activity
 */
public abstract class BaseSingleFragmentActivity<T extends Fragment> extends BaseTitleActivity {

    private int containerId;
    protected T fragment;

    private String fragmentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentTag = getFragmentTag();
        containerId = getContainerId();
        fragment = (T) getFragmentManager().findFragmentByTag(fragmentTag);
    }

    protected abstract int getContainerId();

    protected abstract String getFragmentTag();

    protected abstract T createFragment(Intent intent);

    @Override
    protected void onResume() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (fragment == null) {
            fragment = createFragment(getIntent());
            if (fragment == null) {
                // createFragment must not return null; a null fails onResume with this exception.
                throw new RuntimeException("getFragment(data) return null");
            }
            transaction.add(containerId, fragment, fragmentTag);
        }
        transaction.show(fragment).commitAllowingStateLoss();
        super.onResume();
    }
}
