package com.EldaLio.module;

/**
 * 承载 Fragment 的界面：当前页面通过 setFragment 注册，接收返回键。
 */
public interface FragmentHost {
    void setFragment(BackHandler fragment);
}
