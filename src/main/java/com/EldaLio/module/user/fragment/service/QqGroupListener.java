/*
 * Opens a QQ group card for the group number shown in the service fragment, using an mqqapi deep
 * link that carries the number as the uin parameter. If no app can start it, a toast asks for
 * mobile QQ and the error is logged.
 */
package com.EldaLio.module.user.fragment.service;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.EldaLio.storage.DialogUtil;
import com.EldaLio.storage.Logger;

class QqGroupListener implements DialogUtil.DialogListener {
    final CustomServiceFragment service;

    QqGroupListener(CustomServiceFragment service) {
        this.service = service;
    }

    @Override
    public void onConfirm() {
        String qqGroup = service.qqGroupText.getText().toString();
        try {
            // The number is inserted as displayed, without encoding; for group 123456 the link
            // carries uin=123456.
            String groupUrl = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + qqGroup + "&card_type=group&source=qrcode";
            service.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(groupUrl)));
        } catch (Exception e) {
            Toast.makeText(service.getActivity(), "请安装手机QQ", Toast.LENGTH_SHORT).show();
            Logger.debug("手机没有安装QQ");
        }
    }
}
