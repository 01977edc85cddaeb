/*
 * Hosts LoginFirstFragment in contentFrame and sends the Back key either to it or to an optional
 * BackHandler. onCreate registers the activity with ActivityTracker and stores it in the static
 * mLoginActivity field, which onDestroy clears. On Back, a visible LoginFirstFragment under the
 * login tag swallows the key. Otherwise a handler registered through setFragment receives onBack,
 * and the default handling runs only if neither applies.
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
import com.EldaLio.module.login.fragment.LoginFirstFragment;
import com.EldaLio.module.point.PointManager;
import com.EldaLio.storage.ActivityTracker;
import com.EldaLio.storage.ResourceUtils;

public class LoginActivity extends BaseActivity implements FragmentHost {
    public static Activity mLoginActivity;
    private BackHandler backBaseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.addActivity(LoginActivity.this);
        mLoginActivity = this;
        // The first page is fixed; unlike the other login activities, this one reads no intent
        // extras.
        LoginFirstFragment fragment = new LoginFirstFragment();
        // add Fragment to view
        addFragmentToActivity(getFragmentManager(), fragment, ResourceUtils.getResId(this, "contentFrame", "id"));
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
        if (mLoginActivity != null)
            mLoginActivity = null;
    }

    /**
     * Returns null unless the fragment tagged login exists and is visible; onKeyDown relies on
     * this to tell the first page from later ones.
     */
    public Fragment getVisibleFragment() {
        Fragment fragment = getFragmentManager().findFragmentByTag("login");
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
            // Back on the first page is used up and does nothing, so Back cannot close this
            // activity while that page is shown.
            if (visibleFragment instanceof LoginFirstFragment) {
                isPrevent = true;
            } else if (backBaseFragment != null) {
                backBaseFragment.onBack();
                isPrevent = true;
            }
        }
        if (!isPrevent) {
            isPrevent = super.onKeyDown(keyCode, event);
        }
        return isPrevent;
    }

    /**
     * The most recent caller wins; onKeyDown reads this field on each Back press.
     */
    @Override
    public void setFragment(BackHandler fragment) {
        this.backBaseFragment = fragment;
    }
}
