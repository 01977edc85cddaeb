/*
 * Places a call to the number shown in the service fragment once the user confirms the dialog.
 * ACTION_CALL dials directly, and any failure, for example a SecurityException when the call
 * permission is absent, is caught and only logged.
 */
package com.EldaLio.module.user.fragment.service;

import android.content.Intent;
import android.net.Uri;

import com.EldaLio.storage.DialogUtil;
import com.EldaLio.storage.Logger;

class PhoneCallListener implements DialogUtil.DialogListener {
    final CustomServiceFragment service;

    PhoneCallListener(CustomServiceFragment service) {
        this.service = service;
    }

    @Override
    public void onConfirm() {

        String phone = service.phoneText.getText().toString();

        try {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            service.startActivity(intent);
        } catch (Exception e) {
            Logger.debug("拨打客服电话失败");
        }
    }
}
