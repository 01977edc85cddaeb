/*
 * Keeps one floating entry button, added to a game activity's decor view. Its pop-up menu opens
 * BaseAccountActivity on the account, service or union page. The singleton remembers the activity
 * and the views it added. start adds them, or only shows them again for the same activity, and
 * release removes them for that activity. pause and onActivityResume hide the button and close the
 * menu, while resume only makes the button visible.
 */
package com.EldaLio.module.point;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.storage.ResourceUtils;

/**
 * 悬浮入口：登录后盖在游戏界面左侧的小按钮，点开后可进入账号（showingType 1）、客服（3）、
 * 联运信息（4）。游戏的生命周期和 SDK 的对话框通过 pause / resume 隐藏、显示它。
 */
public class PointManager implements View.OnClickListener {

    /**
     * Created on the first getInstance call, which is synchronized so that two threads cannot
     * create two instances.
     */
    private static PointManager instance;

    /**
     * The activity the views were added to. start and release compare against it by reference, and
     * onClick uses it for ids and for launching pages.
     */
    private Activity activity;
    private View pointView;
    private View menuView;

    public static synchronized PointManager getInstance() {
        if (instance == null) {
            instance = new PointManager();
        }
        return instance;
    }

    /**
     * 登录成功后在游戏界面上加上悬浮入口；同一界面再次登录时只重新显示。
     */
    public void start(Activity activity) {
        if (activity == null) {
            return;
        }
        // For the same activity with views already added, no second copy is inflated.
        if (pointView != null && this.activity == activity) {
            resume();
            return;
        }
        // Removes any views left on a previous activity first. release acts only when it is given
        // the stored activity, which is what is passed here.
        release(this.activity);
        this.activity = activity;
        // Inflated with no parent, because the decor view addView below attaches it.
        pointView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "l_point_float"), null);
        menuView = pointView.findViewById(ResourceUtils.getId(activity, "l_point_menu"));
        pointView.findViewById(ResourceUtils.getId(activity, "l_point_entry")).setOnClickListener(this);
        pointView.findViewById(ResourceUtils.getId(activity, "l_point_account")).setOnClickListener(this);
        pointView.findViewById(ResourceUtils.getId(activity, "l_point_service")).setOnClickListener(this);
        pointView.findViewById(ResourceUtils.getId(activity, "l_point_union")).setOnClickListener(this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(pointView, params);
    }

    /**
     * 隐藏悬浮入口（游戏切到后台、SDK 对话框显示时）。
     */
    public void pause() {
        if (pointView != null) {
            menuView.setVisibility(View.GONE);
            // The menu is collapsed as well, so after resume only the button shows until it is
            // tapped again.
            pointView.setVisibility(View.GONE);
        }
    }

    /**
     * 重新显示已加上的悬浮入口；start 之前没有可显示的。
     */
    public void resume() {
        if (pointView != null) {
            pointView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * SDK 自己的界面显示时，悬浮入口留在游戏界面上且收起，回到游戏时由 resume 显示。
     */
    public void onActivityResume() {
        pause();
    }

    /**
     * 游戏界面销毁时移除悬浮入口。
     */
    public void release(Activity activity) {
        // A call for another activity, or after the views are gone, does nothing, so a late
        // destroy cannot remove a newer activity's button.
        if (pointView != null && this.activity == activity) {
            ViewGroup parent = (ViewGroup) pointView.getParent();
            if (parent != null) {
                parent.removeView(pointView);
            }
            pointView = null;
            menuView = null;
            this.activity = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getId(activity, "l_point_entry")) {
            // 点一下展开菜单，再点收起
            menuView.setVisibility(menuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return;
        }
        int showingType;
        if (id == ResourceUtils.getId(activity, "l_point_account")) {
            showingType = 1;
        } else if (id == ResourceUtils.getId(activity, "l_point_service")) {
            showingType = 3;
        } else {
            // Any click other than entry, account or service falls here; of the listeners set in
            // start, that is only the union item, which opens showingType 4.
            showingType = 4;
        }
        menuView.setVisibility(View.GONE);
        Intent intent = new Intent(activity, BaseAccountActivity.class);
        intent.putExtra("showingType", showingType);
        activity.startActivity(intent);
    }
}
