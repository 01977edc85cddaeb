/*
 * Opens the address in AppConfig.qqServiceUrl with an ACTION_VIEW intent when the user confirms.
 * If starting the activity throws, for example because no app handles the link, a short toast asks
 * for mobile QQ to be installed and the failure is logged.
 */
package com.EldaLio.module.user.fragment.service;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.EldaLio.config.AppConfig;
import com.EldaLio.storage.DialogUtil;
import com.EldaLio.storage.Logger;

class QqChatListener implements DialogUtil.DialogListener {
    final CustomServiceFragment service;

    QqChatListener(CustomServiceFragment service) {
        this.service = service;
    }

    @Override
    public void onConfirm() {
        try {
            String url = AppConfig.qqServiceUrl;
            service.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(service.getActivity(), "请安装手机QQ", Toast.LENGTH_SHORT).show();
            Logger.debug("手机没有安装QQ");
        }
    }
}
