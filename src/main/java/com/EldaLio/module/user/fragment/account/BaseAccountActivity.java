/*
 * Hosts the account screens: onCreate reads the int extra showingType and adds one fragment into
 * the shared host container, and the title bar's back and close buttons are wired to listeners in
 * this package. setFragment, from FragmentHost, records the current back handler, which both the
 * back button and the hardware back key use once and then clear. The back key's behaviour is
 * decided by shouldFinishOnBack, which checks tagged fragments in a fixed order. A visible payView
 * or payWeb fragment turns back into a cancel-payment confirmation instead of an immediate finish.
 * The activity also registers itself with the GameSdk singleton.
 */
package com.EldaLio.module.user.fragment.account;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.EldaLio.sdk.GameSdk;
import com.EldaLio.storage.DialogUtil;
import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.module.BaseActivity;
import com.EldaLio.module.BackHandler;
import com.EldaLio.module.FragmentHost;
import com.EldaLio.module.pay.view.PayFragment;
import com.EldaLio.module.login.fragment.ProtocolFragment;
import com.EldaLio.module.user.fragment.service.CustomServiceFragment;

public class BaseAccountActivity extends BaseActivity implements FragmentHost {

    private TextView titleView;
    private FrameLayout backView, closeView;
    /**
     * Package-visible so BackButtonListener can call and clear it; null means a back press has no
     * fragment-level handler.
     */
    BackHandler currentFragment;
    /**
     * Set only when onCreate opens the bind-phone screen (showingType 5); shouldFinishOnBack
     * returns it for a visible changeAccount fragment, so in every other launch that case yields
     * false.
     */
    private boolean backFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews binds the title bar views that setTitleText and setBackVisible use, so it has
        // to run before any hosted fragment calls them.
        initViews();

        // showingType picks the first screen: 1 account info, 2 pay, 3 customer service, 4 union
        // info, 5 bind phone, 6 protocol; the default 0 or any other value adds no fragment,
        // leaving the host container empty.
        switch (getIntent().getIntExtra("showingType", 0)) {
            case 1:
                AccountInfoFragment accountInfoFragment = new AccountInfoFragment();
                addFragmentToAccountActivity(getFragmentManager(), accountInfoFragment, ResourceUtils.getId(this, "l_account_base_fragment_host"));
                break;
            case 2:
                PayFragment payFragment = new PayFragment();
                addFragmentToAccountActivity(getFragmentManager(), payFragment, ResourceUtils.getId(this, "l_account_base_fragment_host"));
                break;
            case 3:
                CustomServiceFragment customServiceFragment = new CustomServiceFragment();
                addFragmentToAccountActivity(getFragmentManager(), customServiceFragment, ResourceUtils.getId(this, "l_account_base_fragment_host"));
                break;
            case 4:
                UnionInfoFragment unionInfoFragment = new UnionInfoFragment();
                addFragmentToAccountActivity(getFragmentManager(), unionInfoFragment, ResourceUtils.getId(this, "l_account_base_fragment_host"));
                break;
            case 5:
                BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
                Bundle mBundle = new Bundle();
                // Opened directly, the bind-phone screen hides its back button, and after a
                // successful bind the fragment finishes the activity instead of going back.
                mBundle.putBoolean("shouldShowBack", false);
                bindPhoneFragment.setArguments(mBundle);
                addFragmentToAccountActivity(getFragmentManager(), bindPhoneFragment, ResourceUtils.getId(this, "l_account_base_fragment_host"));
                backFlag = true;
                break;
            case 6:
                ProtocolFragment protocolFragment = new ProtocolFragment();
                // The protocol type is copied from the intent into the fragment arguments; for
                // example an extra of 2 becomes "2" and parses back to 2, and a missing extra
                // gives 0.
                String protocolType = getIntent().getIntExtra("protocol_Type", 0) + "";
                Bundle protocolBundle = new Bundle();
                protocolBundle.putInt("protocol_Type", Integer.parseInt(protocolType));
                protocolFragment.setArguments(protocolBundle);
                addFragmentToAccountActivity(getFragmentManager(), protocolFragment, ResourceUtils.getId(this, "l_account_base_fragment_host"));
                break;
        }
        // Runs on every onCreate, after the first fragment has been added.
        GameSdk.getInstance().setAccountActivity(this);
    }

    public void exitActivity() {
        finish();
    }

    private void initViews() {
        titleView = (TextView) findViewById(ResourceUtils.getId(this, "l_account_base_title"));
        backView = (FrameLayout) findViewById(ResourceUtils.getId(this, "l_account_base_back"));
        closeView = (FrameLayout) findViewById(ResourceUtils.getId(this, "l_account_base_close"));
        backView.setOnClickListener(new BackButtonListener(this));
        closeView.setOnClickListener(new CloseButtonListener(this));
    }

    @Override
    public int getContentViewId() {
        return ResourceUtils.getLayoutId(this, "l_activity_account_base");
    }

    /**
     * Checks tagged fragments in order and returns on the first visible one: userInfo,
     * customService, findBack, unionInfo and protocol allow finishing; payView shows the
     * cancel-payment dialog and returns false; payWeb returns false; changeAccount returns
     * backFlag; if none is visible the result is false.
     */
    public boolean shouldFinishOnBack() {
        boolean result = true;

        //个人信息页面
        Fragment userInfoFragment = getFragmentManager().findFragmentByTag("userInfo");
        if (userInfoFragment != null && userInfoFragment.isVisible()) {
            return result;
        }

        //支付选择页面
        Fragment payViewFragment = getFragmentManager().findFragmentByTag("payView");
        if (payViewFragment != null && payViewFragment.isVisible()) {
            confirmCancelPay();
            return false;
        }

        //客服界面
        Fragment customServiceFragment = getFragmentManager().findFragmentByTag("customService");
        if (customServiceFragment != null && customServiceFragment.isVisible()) {
            return result;
        }

        //找回界面
        Fragment findBackFragment = getFragmentManager().findFragmentByTag("findBack");
        if (findBackFragment != null && findBackFragment.isVisible()) {
            return result;
        }

        Fragment payWebFragment = getFragmentManager().findFragmentByTag("payWeb");
        if (payWebFragment != null && payWebFragment.isVisible()) {
            return false;
        }

        Fragment unionInfoFragment = getFragmentManager().findFragmentByTag("unionInfo");
        if (unionInfoFragment != null && unionInfoFragment.isVisible()) {
            return result;
        }

        //协议界面
        Fragment protocolFragment = getFragmentManager().findFragmentByTag("protocol");
        if (protocolFragment != null && protocolFragment.isVisible()) {
            return result;
        }

        Fragment changeAccountFragment = getFragmentManager().findFragmentByTag("changeAccount");
        if (changeAccountFragment != null && changeAccountFragment.isVisible()) {
            return backFlag;
        }
        return false;
    }


    /**
     * For the back key: finish when shouldFinishOnBack allows it; otherwise a visible payWeb or
     * payView asks for confirmation, or a registered back handler is run once and cleared, and in
     * those two branches the event is consumed. When nothing applies, or after finish, the key
     * falls through to the superclass handler.
     */
    @Override
    @Keep
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (shouldFinishOnBack())
            {
                finish();
            } else {
                Fragment payWebFragment = getFragmentManager().findFragmentByTag("payWeb");
                Fragment payViewFragment = getFragmentManager().findFragmentByTag("payView");
                if ((payWebFragment != null && payWebFragment.isVisible())
                        || (payViewFragment != null && payViewFragment.isVisible())) {
                    confirmCancelPay();
                    return true;
                } else if (currentFragment != null) {
                    currentFragment.handleBack();
                    currentFragment = null;
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming finishes the whole activity through FinishOnConfirmListener, which handles only
     * the confirm outcome.
     */
    final void confirmCancelPay() {
        DialogUtil.showConfirm(this, "是否取消支付？", new FinishOnConfirmListener(this));
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden back button takes no space in the title bar.
     */
    public void setBackVisible(boolean isVisible) {
        if (isVisible) {
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.GONE);
        }
    }

    /**
     * Records the fragment whose handleBack the back button and back key will call next.
     */
    @Override
    public void setFragment(BackHandler fragment) {
        currentFragment = fragment;
    }
}
