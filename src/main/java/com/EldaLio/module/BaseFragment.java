/*
 * Base for SDK pages: keeps the activity it was attached to, swaps pages into one of two named
 * containers tagged via BaseActivity.tagOf, steps back through the fragment back stack, and shows
 * a toast when a required input is empty.
 */
package com.EldaLio.module;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.EldaLio.storage.ResourceUtils;

/**
 * SDK 页面的基类：替换页面、返回上一页、空值提示。
 */
public class BaseFragment extends Fragment {

    /** 页面离开后（如弹窗回调里）仍在这个界面里替换页面 */
    private Activity attachedActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachedActivity = activity;
    }

    /**
     * 登录界面（LoginActivity / AccountPhoneActivity / SwitchAccountActivity）的 contentFrame
     */
    public void replaceFragmentToActivity(Fragment fragment, boolean addToBackStack) {
        replace(fragment, "contentFrame", addToBackStack);
    }

    /**
     * 用户中心（BaseAccountActivity）的 l_account_base_fragment_host
     */
    public void replaceFragmentToAccountActivity(Fragment fragment, boolean addToBackStack) {
        replace(fragment, "l_account_base_fragment_host", addToBackStack);
    }

    private void replace(Fragment fragment, String containerName, boolean addToBackStack) {
        Activity activity = attachedActivity;
        // Before any attach there is no activity, so the replace is dropped silently.
        if (activity == null) {
            return;
        }
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.replace(ResourceUtils.getId(activity, containerName), fragment, BaseActivity.tagOf(fragment));
        if (addToBackStack) {
            // With the back stack entry, goBack on the new page returns to the replaced one
            // instead of finishing the activity.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * 返回上一页，没有上一页时关闭界面
     */
    public void goBack() {
        // Uses getActivity rather than attachedActivity, so once the page is detached it does
        // nothing.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            activity.finish();
        }
    }

    /**
     * 为空时提示 toast，返回 true
     */
    public boolean stringIsEmpty(String value, String toast) {
        // TextUtils.isEmpty counts null and "" as empty but not "  ", so a value of only spaces
        // passes.
        if (TextUtils.isEmpty(value)) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }
}
