/*
 * Backs the saved-account drop-down: each row shows a LoginUser's name and a delete button that
 * forwards that user to the listener set through setOnDeleteClickListener. The list is held by
 * reference, so changes the caller makes to it appear after notifyDataSetChanged.
 */
package com.EldaLio.module.login.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.user.LoginUser;

import java.util.List;

/**
 * 切换账号下拉列表：账号名 + 删除按钮
 */
public class SwitchAccountAdapter extends BaseAdapter {

    private final List<LoginUser> users;
    private OnDeleteClickListener deleteClickListener;

    public SwitchAccountAdapter(List<LoginUser> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and gives no rows.
        return users == null ? 0 : users.size();
    }

    @Override
    public LoginUser getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    ResourceUtils.getLayoutId(parent.getContext(), "l_item_switch_account"), parent, false);
        }
        final LoginUser user = getItem(position);
        TextView nameView = convertView.findViewById(ResourceUtils.getId(parent.getContext(), "l_item_switch_name"));
        View deleteView = convertView.findViewById(ResourceUtils.getId(parent.getContext(), "l_item_switch_delete"));
        nameView.setText(user.getName());
        // A fresh listener is set on every bind, so a recycled row's button always deletes the
        // user it now shows.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the rows were built still
                // receives clicks.
                if (deleteClickListener != null) {
                    deleteClickListener.onDelete(user);
                }
            }
        });
        return convertView;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.deleteClickListener = listener;
    }

    /**
     * 删除回调
     */
    public interface OnDeleteClickListener {
        void onDelete(LoginUser user);
    }
}
