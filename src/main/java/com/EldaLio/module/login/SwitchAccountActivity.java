/*
 * Runs the switch-account page and decides how the Back key is handled. onCreate registers with
 * ActivityTracker and stores the activity in the static mSwitchActivity field, which onDestroy
 * clears. onKeyDown uses Back while a visible fragment tagged loginAccountSwitch is a
 * SwitchAccountFragment. If a fragment tagged kPhoneLogin or kAccountPwdLogin is visible instead,
 * it finishes the activity. Otherwise it hands the press to the BackHandler from setFragment
 * before falling back to default handling.
 */
package com.EldaLio.module.login;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.KeyEvent;

import com.EldaLio.module.BackHandler;
import com.EldaLio.module.BaseActivity;
import com.EldaLio.module.FragmentHost;
import com.EldaLio.module.login.fragment.SwitchAccountFragment;
import com.EldaLio.module.point.PointManager;
import com.EldaLio.storage.ActivityTracker;
import com.EldaLio.storage.ResourceUtils;

/**
 * Hosts SwitchAccountFragment. Only a SHOW_PAGE value of 1 adds it; a missing or different value
 * leaves contentFrame empty.
 */
public class SwitchAccountActivity extends BaseActivity implements FragmentHost {
    /**
     * Key strings equal to those in AccountPhoneActivity; here only a SHOW_PAGE value of 1 has an
     * effect.
     */
    public static final String SHOW_PAGE = "showPage";
    public static final String PASS_TEXT = "pass_text";
    /**
     * Points at the live instance between onCreate and onDestroy; a newer instance overwrites it.
     */
    public static Activity mSwitchActivity;
    /**
     * Null until a fragment calls setFragment.
     */
    private BackHandler backBaseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.addActivity(SwitchAccountActivity.this);
        mSwitchActivity = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int startPage = extras.getInt(SHOW_PAGE);
            extras.getString(PASS_TEXT);
            switch (startPage) {
                case 1:
                    SwitchAccountFragment fragment = new SwitchAccountFragment();
                    // add Fragment to view
                    addFragmentToActivity(getFragmentManager(), fragment, ResourceUtils.getResId(this, "contentFrame", "id"));
                    break;
            }
        }
    }

    @Override
	public int getContentViewId() {
		return ResourceUtils.getResId(this, "l_activity_login_base", "layout");
	}

    @Override
    protected void onResume() {
        super.onResume();
        PointManager.getInstance().onActivityResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSwitchActivity != null)
            mSwitchActivity = null;
    }

    /**
     * True when a fragment tagged kPhoneLogin is visible, or failing that one tagged
     * kAccountPwdLogin; a true result makes onKeyDown finish the activity.
     */
    public boolean getCanGoBack() {
        boolean canGoBack = false;
        Fragment fragment = getFragmentManager().findFragmentByTag("kPhoneLogin");
        if (fragment != null && fragment.isVisible()) {
            canGoBack = true;
        } else {
            fragment = getFragmentManager().findFragmentByTag("kAccountPwdLogin");
            if (fragment != null && fragment.isVisible())
                canGoBack = true;
        }
        return canGoBack;
    }

    /**
     * Only the loginAccountSwitch tag is checked, and only a visible fragment is returned.
     */
    public Fragment getVisibleFragment() {
        Fragment fragment = getFragmentManager().findFragmentByTag("loginAccountSwitch");
        if (fragment != null && fragment.isVisible()) {
            return fragment;
        }
        return null;
    }

    @Keep
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isPrevent = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment visibleFragment = getVisibleFragment();
            // When the visible loginAccountSwitch fragment is a SwitchAccountFragment, Back
            // returns true here and nothing else happens; if that fragment is hidden, the checks
            // below run.
            if (visibleFragment instanceof SwitchAccountFragment) {
                isPrevent = true;
            } else if (getCanGoBack()) {
                finish();
                isPrevent = true;
            } else if (backBaseFragment != null) {
                // 若此前设置了返回监听，则在此处调用返回容器Fragment的返回方法
                backBaseFragment.onBack();
                isPrevent = true;
            }
        }
        // Reached for keys other than Back, and for a Back press that no branch above claimed.
        if (!isPrevent) {
            isPrevent = super.onKeyDown(keyCode, event);
        }
        return isPrevent;
    }

    /**
     * Replaces any earlier handler; onKeyDown reads it on each Back press.
     */
    @Override
    public void setFragment(BackHandler fragment) {
        this.backBaseFragment = fragment;
    }
}
