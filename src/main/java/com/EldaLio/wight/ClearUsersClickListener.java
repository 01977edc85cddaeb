/*
 * Clears all saved accounts on click. When the popup's list has entries, it removes the stored
 * value under key_saveUsers, empties switchUsers in memory and closes the popup. With a null or
 * empty list it does nothing.
 */
package com.EldaLio.wight;

import android.content.Context;
import android.view.View;

import com.EldaLio.storage.LoginStore;

class ClearUsersClickListener implements View.OnClickListener {
    final SwitchAccountPopupEditText accountPopup;
    final Context context;

    ClearUsersClickListener(SwitchAccountPopupEditText accountPopup, Context context) {
        this.accountPopup = accountPopup;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if(accountPopup.switchUsers != null && accountPopup.switchUsers.size() > 0){
            LoginStore.clearString(context,"key_saveUsers");
            accountPopup.switchUsers.clear();
            accountPopup.dismissPopup();
        }
    }
}
