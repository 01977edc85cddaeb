/*
 * Pairs a text input with a drop-down button whose popup lists phone numbers from saved logins.
 * refreshHistory reads LoginStore's list, keeps only PHONE_CODE entries and reverses them. The
 * button handler builds the popup adapter from that same list. Picking a row passes its number and
 * stored password to the registered OnPhoneRecordClickListener. Views are found by resource name
 * through ResourceUtils, so the inflated layouts must define those names.
 */
package com.EldaLio.wight;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.EldaLio.storage.LoginStore;
import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.user.LoginUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 手机号输入框，下拉显示登录过的手机号
 */
public class PhonePopupEditText extends LinearLayout implements View.OnClickListener {

    /**
     * Kept so that a new ArrayAdapter can be built each time the popup opens.
     */
    private Context context;
    private EditText inputEditText;
    private ImageView dropDownButton;
    private PopupWindow popupWindow;
    private ListView popupListView;
    private View anchorView;
    //本地保存的手机登录记录，最近的在前
    private final List<LoginUser> phoneUsers = new ArrayList<>();
    /**
     * Optional. When no listener is set, picking a row only closes the popup.
     */
    private OnPhoneRecordClickListener recordClickListener;

    public PhonePopupEditText(Context context) {
        this(context, null);
    }

    public PhonePopupEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Passing this as the root attaches the layout's views directly to this LinearLayout.
        View rootView = LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(context, "l_view_phone_edit_text"), this);
        inputEditText = rootView.findViewById(ResourceUtils.getId(context, "l_view_phone_input"));
        dropDownButton = rootView.findViewById(ResourceUtils.getId(context, "l_view_phone_drop_down"));
        dropDownButton.setOnClickListener(this);

        View popupView = LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(context, "l_popup_window_view"), null, false);
        popupListView = popupView.findViewById(ResourceUtils.getId(context, "popup_recycler"));
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes phoneUsers because onClick built the adapter from this list in
                // the same order.
                LoginUser user = phoneUsers.get(position);
                if (recordClickListener != null) {
                    recordClickListener.fillPhone(user.getName(), user.getPsw());
                }
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is set so that the outside touches enabled below can dismiss the popup.
        // Being focusable lets the popup take key input, so back can close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Runs during construction, so the drop-down button starts hidden when no phone logins are
        // saved.
        refreshHistory();
    }

    /**
     * 重新读取手机登录记录，没有记录时隐藏下拉按钮
     */
    public void refreshHistory() {
        phoneUsers.clear();
        List<LoginUser> users = LoginStore.readUserList();
        // readUserList returns null when no list file exists; in that case phoneUsers stays empty.
        if (users != null) {
            for (LoginUser user : users) {
                if (user.getType() == LoginUser.LoginType.PHONE_CODE) {
                    phoneUsers.add(user);
                }
            }
        }
        // The store keeps the newest entry last, so reversing puts the newest first. For example,
        // stored entries acc, 003, 002 (only 003 and 002 are phone logins) display as 002 then
        // 003.
        Collections.reverse(phoneUsers);
        dropDownButton.setVisibility(phoneUsers.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The button toggles: pressing it while the popup is open just closes the popup.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        // The list is reloaded on every open, so logins saved after construction also appear.
        refreshHistory();
        if (phoneUsers.isEmpty()) {
            return;
        }
        List<String> phones = new ArrayList<>();
        for (LoginUser user : phoneUsers) {
            phones.add(user.getName());
        }
        popupListView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, phones));
        // This view is the anchor when setAnchorView was never called.
        popupWindow.showAsDropDown(anchorView != null ? anchorView : this);
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setText(String text) {
        inputEditText.setText(text);
    }

    public String getText() {
        return inputEditText.getText().toString();
    }

    public void setHint(String hint) {
        inputEditText.setHint(hint);
    }

    public void setInputType(int inputType) {
        inputEditText.setInputType(inputType);
    }

    public void setOnPhoneRecordClickListener(OnPhoneRecordClickListener listener) {
        this.recordClickListener = listener;
    }

    /**
     * 点击手机记录的回调
     */
    public interface OnPhoneRecordClickListener {
        void fillPhone(String phone, String pwd);
    }
}
