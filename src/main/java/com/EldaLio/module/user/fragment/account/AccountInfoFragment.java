/*
 * Shows the user-center profile screen and sends its rows to the other account fragments.
 * onCreateView inflates a layout looked up by name through ResourceUtils and fills the account,
 * user ID, bound phone and real-name status from static AppConfig fields. It also sets this
 * fragment as the click listener, and onClick maps the tapped view's id either to a new fragment
 * passed to replaceFragmentToAccountActivity or to a clipboard copy. AppConfig.needBindAccount
 * decides whether the account row opens another screen or swipes open a copy button. The host
 * activity must be a BaseAccountActivity, because the title and back button are set through casts.
 */
package com.EldaLio.module.user.fragment.account;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.BackHandler;
import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.wight.PullToRefresh.SwipeMenuLayout;

/**
 * 用户中心-个人信息
 */
public class AccountInfoFragment extends BackHandler implements View.OnClickListener {

	private TextView accountText;
	/**
	 * Swipe row around the account value; swiping is switched on only when
	 * AppConfig.needBindAccount is false, which is also the only case where accountValueCopyText
	 * gets a click listener.
	 */
	private SwipeMenuLayout accountValueLayout;
	private TextView accountValueCopyText;

	private TextView userIdText;
	/**
	 * Swipe row around the user ID; onClick closes its menu after the ID has been copied.
	 */
	private SwipeMenuLayout userIdLayout;
	private TextView userIdCopyText;

	private TextView sdkVersionText;
	private TextView bindPhoneText;
	private TextView bindPhoneTipText;
	private TextView realNameText;
	private RelativeLayout accountLayout;
	private RelativeLayout changePasswordLayout;
	private RelativeLayout bindPhoneLayout;
	private RelativeLayout realNameLayout;
	private RelativeLayout rechargeLayout;
	private RelativeLayout giftBagLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Layout and view ids are resolved from resource names at runtime, so each name string
		// here must match a resource in the app package or the lookup fails.
		View view = LayoutInflater.from(getActivity()).inflate(
				ResourceUtils.getLayoutId(getActivity(), "l_frg_user_info"), container, false);

		accountValueLayout = (SwipeMenuLayout) view.findViewById(ResourceUtils.getId(getActivity(), "l_account_base_account_value_layout"));
		userIdLayout = (SwipeMenuLayout) view.findViewById(ResourceUtils.getId(getActivity(), "l_account_base_user_id_layout"));

		accountLayout = (RelativeLayout) view.findViewById(ResourceUtils.getId(getActivity(), "l_account_base_account_layout"));
		changePasswordLayout = (RelativeLayout) view.findViewById(ResourceUtils.getId(getActivity(), "l_account_base_change_password_layout"));
		bindPhoneLayout = (RelativeLayout) view.findViewById(ResourceUtils.getId(getActivity(), "l_account_base_bind_phone_layout"));
		realNameLayout = (RelativeLayout) view.findViewById(ResourceUtils.getId(getActivity(), "l_account_base_real_name_validate_layout"));
		rechargeLayout = (RelativeLayout) view.findViewById(ResourceUtils.getId(getActivity(), "l_account_base_recharge_recorded_layout"));
		giftBagLayout = (RelativeLayout) view.findViewById(ResourceUtils.getId(getActivity(), "l_account_base_gift_bag_layout"));


		accountText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "l_account_base_account"));
		userIdText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "l_account_base_user_id"));

		sdkVersionText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "l_account_base_sdk_version"));
		bindPhoneText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "l_account_base_bind_phone"));
		bindPhoneTipText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "l_account_base_bind_phone_tip"));
		realNameText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "l_account_base_real_name_validate"));

		userIdCopyText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "l_account_base_user_id_copy"));
		userIdCopyText.setOnClickListener(this);

		accountValueCopyText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "l_account_base_account_value_copy"));

		//无需绑定账号时，隐藏更换箭头
		if (!AppConfig.needBindAccount) {
			View txtAccountArrow = view.findViewById(ResourceUtils.getId(getActivity(), "img_account_right"));
			txtAccountArrow.setVisibility(View.GONE);
			// Exactly one of the two account actions is wired: without binding, the row swipes to
			// show the copy button; with binding, tapping the row opens BindAccountFragment and
			// swiping is turned off.
			accountValueLayout.setSwipeEnable(true);
			accountValueCopyText.setOnClickListener(this);
		} else {
			accountLayout.setOnClickListener(this);
			accountValueLayout.setSwipeEnable(false);
		}

		changePasswordLayout.setOnClickListener(this);
		bindPhoneLayout.setOnClickListener(this);
		realNameLayout.setOnClickListener(this);
		rechargeLayout.setOnClickListener(this);
		giftBagLayout.setOnClickListener(this);

		// These values are read from AppConfig only when the view is built, and onResume does not
		// refresh them, so changes made on other screens show only after the view is created
		// again.
		userIdText.setText(AppConfig.userCode);
		sdkVersionText.setText("2.5");
		accountText.setText(AppConfig.account);

		((BaseAccountActivity) getActivity()).setTitleText("用户信息");
		((BaseAccountActivity) getActivity()).setBackVisible(false);

		// The tip text and the number follow AppConfig.phoneBound; onClick reads the same flag
		// again at tap time to pick UnbindPhoneFragment or BindPhoneFragment.
		if (AppConfig.phoneBound) {
			bindPhoneTipText.setText("解绑手机");
			bindPhoneText.setText(AppConfig.boundPhone);
		} else {
			bindPhoneTipText.setText("绑定手机");
			bindPhoneText.setText("");
		}

		if (AppConfig.realNameVerified) {
			realNameText.setText("已认证");
		} else {
			realNameText.setText("未认证");
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		// Each branch compares against an id fetched through ResourceUtils.getIdentifier with type
		// "id", so it matches only if that id equals the one getId returned when the view was
		// found in onCreateView.
		int i = v.getId();
		if (i == ResourceUtils.getIdentifier(getActivity(), "l_account_base_account_layout", "id")) {
			BindAccountFragment bindAccountFragment = new BindAccountFragment();
			replaceFragmentToAccountActivity(bindAccountFragment, true);
		} else if (i == ResourceUtils.getIdentifier(getActivity(), "l_account_base_change_password_layout", "id")) {
			ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
			replaceFragmentToAccountActivity(changePasswordFragment, true);
		} else if (i == ResourceUtils.getIdentifier(getActivity(), "l_account_base_bind_phone_layout", "id")) {
			//如果用户已绑定手机
			if (AppConfig.phoneBound) {
				UnbindPhoneFragment unbindPhoneFragment = new UnbindPhoneFragment();
				replaceFragmentToAccountActivity(unbindPhoneFragment, true);
			} else {
				BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
				Bundle data = new Bundle();
				// BindPhoneFragment receives shouldShowBack=true, the same key and value that
				// BindPhoneCallback passes after an unbind.
				data.putBoolean("shouldShowBack", true);
				bindPhoneFragment.setArguments(data);
				replaceFragmentToAccountActivity(bindPhoneFragment, true);
			}
		} else if (i == ResourceUtils.getIdentifier(getActivity(), "l_account_base_real_name_validate_layout", "id")) {
			RealNameValidateFragment realNameValidateFragment = new RealNameValidateFragment();
			replaceFragmentToAccountActivity(realNameValidateFragment, true);
		} else if (i == ResourceUtils.getIdentifier(getActivity(), "l_account_base_recharge_recorded_layout", "id")) {
			RechargeRecordFragment rechargeRecordFragment = new RechargeRecordFragment();
			replaceFragmentToAccountActivity(rechargeRecordFragment, true);
		} else if (i == ResourceUtils.getIdentifier(getActivity(), "l_account_base_gift_bag_layout", "id")) {

		} else if (i == ResourceUtils.getIdentifier(getActivity(), "l_account_base_user_id_copy", "id")) {
			// The Service.CLIPBOARD_SERVICE constant is inherited from Context, so this fetches
			// the ordinary system clipboard.
			ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Service.CLIPBOARD_SERVICE);
			// Copies the displayed text, not AppConfig.userCode directly.
			ClipData clip = ClipData.newPlainText("text", userIdText.getText().toString());
			clipboard.setPrimaryClip(clip);
			Toast.makeText(getActivity(), "用户ID复制成功", Toast.LENGTH_SHORT).show();
			// Closes the swipe menu so the copy button hides again once the copy is done.
			userIdLayout.closeMenu();
		} else if (i == ResourceUtils.getIdentifier(getActivity(), "l_account_base_account_value_copy", "id")) {
			ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Service.CLIPBOARD_SERVICE);
			// As with the user ID, the text currently shown in accountText is copied, and it was
			// filled from AppConfig.account.
			ClipData clip = ClipData.newPlainText("text", accountText.getText().toString());
			clipboard.setPrimaryClip(clip);
			Toast.makeText(getActivity(), "账号复制成功", Toast.LENGTH_SHORT).show();
			accountValueLayout.closeMenu();
		}
	}

    @Override
	public void onResume() {
		super.onResume();
	}
}
