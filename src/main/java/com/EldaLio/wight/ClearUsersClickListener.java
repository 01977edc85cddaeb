package com.EldaLio.wight;

import android.content.Context;
import android.view.View;

import com.EldaLio.storage.LoginStore;

class ClearUsersClickListener implements View.OnClickListener {
    final AccountPopupEditText accountPopup;
    final Context context;

    ClearUsersClickListener(AccountPopupEditText accountPopup, Context context) {
        this.accountPopup = accountPopup;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if(accountPopup.savedUsers != null && accountPopup.savedUsers.size() > 0){
            LoginStore.clearString(context,"key_saveUsers");
            accountPopup.savedUsers.clear();
            accountPopup.dismissPopup();
        }
    }
}
