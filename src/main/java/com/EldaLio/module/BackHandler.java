/*
 * Page base that registers with a FragmentHost activity on every resume so back presses reach it;
 * both back methods use goBack, which pops the back stack or finishes the activity.
 */
package com.EldaLio.module;

import android.app.Activity;

/**
 * 需要处理返回键的页面：显示时向所在界面（FragmentHost）注册，返回键时回到上一页。
 */
public class BackHandler extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (activity instanceof FragmentHost) {
            ((FragmentHost) activity).setFragment(this);
        }
    }

    /**
     * 登录界面的返回键
     */
    public void onBack() {
        goBack();
    }

    /**
     * 用户中心的返回键 / 返回按钮
     */
    public void handleBack() {
        goBack();
    }
}
