/*
 * Base for SDK screens: onCreate sets the layout each subclass names through getContentViewId, and
 * the add methods place a Fragment in a container, tagged by tagOf. BaseFragment uses the same
 * tagOf when it replaces pages, so a page keeps one tag whichever way it was shown.
 */
package com.EldaLio.module;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * SDK 界面的基类：设置 getContentViewId 的布局，按页面对应的 tag 添加 Fragment。
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
    }

    public abstract int getContentViewId();

    public void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        // commit is asynchronous, so the fragment is attached only when the transaction later
        // runs.
        fragmentManager.beginTransaction().add(frameId, fragment, tagOf(fragment)).commit();
    }

    /**
     * Behaves exactly like addFragmentToActivity.
     */
    public void addFragmentToAccountActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        fragmentManager.beginTransaction().add(frameId, fragment, tagOf(fragment)).commit();
    }

    /**
     * 各界面按 tag 查找当前显示的页面
     */
    public static String tagOf(Fragment fragment) {
        // Tags come from the simple class name: AccountInfoFragment is tagged userInfo,
        // BindPhoneFragment is tagged changeAccount, and any unlisted class keeps its own simple
        // name as its tag.
        String name = fragment.getClass().getSimpleName();
        switch (name) {
            case "LoginFirstFragment":
                return "login";
            case "PhoneLoginFragment":
                return "kPhoneLogin";
            case "AccountPwdLoginFragment":
                return "kAccountPwdLogin";
            case "SwitchAccountFragment":
                return "loginAccountSwitch";
            case "AccountInfoFragment":
                return "userInfo";
            case "PayFragment":
                return "payView";
            case "CustomServiceFragment":
                return "customService";
            case "UnionInfoFragment":
                return "unionInfo";
            case "ProtocolFragment":
                return "protocol";
            case "BindPhoneFragment":
                return "changeAccount";
            default:
                return name;
        }
    }
}
