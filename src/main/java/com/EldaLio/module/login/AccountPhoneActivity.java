/*
 * Hosts one of two login fragments in contentFrame and decides what the Back key does. onCreate
 * registers the activity with ActivityTracker and stores it in the static mAccountPhoneActivity
 * field, which onDestroy clears. It may also pass PASS_TEXT on to the chosen fragment under an
 * argument key that depends on the page. onKeyDown tries three steps in order: a visible
 * SwitchAccountFragment, then a visible phone or account-password login fragment, then the
 * registered BackHandler. Only when none of them claims the press does it fall through to the
 * default key handling.
 */
package com.EldaLio.module.login;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.EldaLio.module.BackHandler;
import com.EldaLio.module.BaseActivity;
import com.EldaLio.module.FragmentHost;
import com.EldaLio.module.login.fragment.AccountPwdLoginFragment;
import com.EldaLio.module.login.fragment.PhoneLoginFragment;
import com.EldaLio.module.login.fragment.SwitchAccountFragment;
import com.EldaLio.module.point.PointManager;
import com.EldaLio.storage.ActivityTracker;
import com.EldaLio.storage.ResourceUtils;

/**
 * Shows the phone login or the account-password login screen, picked by the SHOW_PAGE extra.
 * Fragments that implement BackHandler register through setFragment to receive Back.
 */
public class AccountPhoneActivity extends BaseActivity implements FragmentHost {
    /**
     * Intent extra keys read by onCreate. SHOW_PAGE picks the page (2 for phone login, 3 for
     * account-password login), and PASS_TEXT is optional text handed to that page.
     */
    public static final String SHOW_PAGE = "showPage";
    public static final String PASS_TEXT = "pass_text";
    /**
     * Set to the running instance in onCreate and cleared in onDestroy, so other code can reach
     * the activity while it is alive; a second instance overwrites the first.
     */
    public static Activity mAccountPhoneActivity;
    /**
     * The handler from the last setFragment call. It stays null until a fragment registers, and
     * onKeyDown calls its onBack only when neither the switch-account check nor the login-fragment
     * check used the press.
     */
    private BackHandler backBaseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.addActivity(this);
        mAccountPhoneActivity = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when the key is absent, and 0 matches no case below, so
            // contentFrame stays empty. The same happens for any value other than 2 or 3, and when
            // the intent has no extras at all.
            int startPage = extras.getInt(SHOW_PAGE);
            String passText = extras.getString(PASS_TEXT);
            switch (startPage) {
                case 2:
                    PhoneLoginFragment phoneLoginFragment = new PhoneLoginFragment();
                    // Arguments are set only for non-empty text, so a null or empty PASS_TEXT
                    // leaves the fragment with no arguments bundle.
                    if (!TextUtils.isEmpty(passText)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("use_mobile_num", passText);
                        phoneLoginFragment.setArguments(bundle);
                    }
                    // The container id is looked up by resource name and type; both pages go into
                    // the same contentFrame.
                    addFragmentToActivity(
                            getFragmentManager(), phoneLoginFragment, ResourceUtils.getResId(this, "contentFrame", "id"));
                    break;
                case 3:
                    AccountPwdLoginFragment accountPwdLoginFragment = new AccountPwdLoginFragment();
                    if (!TextUtils.isEmpty(passText)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("use_account_name", passText);
                        accountPwdLoginFragment.setArguments(bundle);
                    }
                    addFragmentToActivity(getFragmentManager(), accountPwdLoginFragment,
                            ResourceUtils.getResId(this, "contentFrame", "id"));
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
        if (mAccountPhoneActivity != null)
            mAccountPhoneActivity = null;
    }

    /**
     * Returns true when the fragment tagged kPhoneLogin is visible, or failing that when the one
     * tagged kAccountPwdLogin is visible; onKeyDown then finishes the activity. A fragment that is
     * added but hidden counts as false.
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
     * Returns the fragment tagged loginAccountSwitch only while it is visible and null otherwise,
     * so the instanceof test in onKeyDown fails for a hidden one.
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
        // isPrevent records whether Back was used; returning true tells the framework the key was
        // handled.
        boolean isPrevent = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment visibleFragment = getVisibleFragment();
            // A visible SwitchAccountFragment swallows Back entirely: nothing runs and the
            // activity stays open.
            if (visibleFragment instanceof SwitchAccountFragment) {
                isPrevent = true;
            } else if (getCanGoBack()) {
                // Example: with the kPhoneLogin fragment showing, Back finishes this activity and
                // the registered BackHandler is never asked.
                finish();
                isPrevent = true;
            } else if (backBaseFragment != null) {
                // 若此前设置了返回监听，则在此处调用返回容器Fragment的返回方法
                backBaseFragment.onBack();
                isPrevent = true;
            }
        }
        // Other keys, and a Back press that nothing above claimed, go to BaseActivity's default
        // handling.
        if (!isPrevent) {
            isPrevent = super.onKeyDown(keyCode, event);
        }
        return isPrevent;
    }

    /**
     * Called by a hosted fragment to become the Back target. A later call replaces the earlier
     * handler, and passing null removes it.
     */
    @Override
    public void setFragment(BackHandler fragment) {
        this.backBaseFragment = fragment;
    }
}
