/*
 * Listens for user events, and when a logout event carries the string "logout", starts a fresh
 * login whose result LogoutLoginListener handles.
 */
package com.EldaLio.demo;

import com.EldaLio.common.Lgame;
import com.EldaLio.common.UserApiListenerInfo;

class LogoutListener extends UserApiListenerInfo {
     final MainActivity activity;

    LogoutListener(MainActivity activity) {
         this.activity = activity;
    }
     
    @Override
    public void onLogout(Object data) {
         super.onLogout(data);
         if("logout".equals((String)data)) {
             Lgame.login(activity, new LogoutLoginListener(this));
         } 
    }

}
