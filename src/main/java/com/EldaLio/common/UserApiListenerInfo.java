package com.EldaLio.common;

import com.EldaLio.storage.Logger;

/**
 * 游戏继承此类接收用户状态变化（注销 / 被迫下线）。
 */
public class UserApiListenerInfo {

    /**
     * 注销后回调，data 为 "logout"
     */
    public void onLogout(Object data) {
        Logger.info("onLogout: " + data);
    }
}
