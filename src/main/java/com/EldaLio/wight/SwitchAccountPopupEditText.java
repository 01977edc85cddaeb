/*
 * A compound view that pairs an EditText with a drop-down button. The button opens a PopupWindow
 * listing saved login accounts, newest first. Each refresh rereads LoginStore, so the store holds
 * the real list and switchUsers only mirrors it for the popup rows and for
 * ClearUsersClickListener. Picking a row reports that user to the record listener and closes the
 * popup. Deleting a row asks for confirmation, then AccountCallback calls removeSwitchUser, which
 * rewrites the store and either reopens or closes the popup. popupShowing tracks visibility so the
 * button can toggle.
 */
package com.EldaLio.wight;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.app.Activity;
import android.widget.AdapterView;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.EldaLio.module.login.adapter.SwitchAccountAdapter;
import com.EldaLio.storage.DialogUtil;
import com.EldaLio.storage.LoginStore;
import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.User;
import com.EldaLio.user.UserManager;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * 登录切换账号 pop show 脚本
 */
public class SwitchAccountPopupEditText extends LinearLayout implements View.OnClickListener {

	private Context context;
	//下拉展开按钮
	private ImageView dropDownButton;
	//EditText
	private EditText inputEditText;
	//本地保存的登录用户列表
	private List<LoginUser> loginUsers;
	// pop
	private PopupWindow popupWindow;
	private View anchorView;
	private ListView popupListView;
	private SwitchAccountAdapter adapter;
	/**
	 * Set true in showPopup. Set false by dismissPopup and by the dismiss listener when an outside
	 * touch closes the popup.
	 */
	boolean popupShowing = false;
	//点击登录的回调监听
	OnRecordClickListener recordClickListener;
	OnDeleteUserListener deleteListener;
	//pop 列表中显示的用户数据
	List<LoginUser> switchUsers;
	private final String switchUsersKey = "key_switchUsers";

	public SwitchAccountPopupEditText(Context context) {
		this(context, null);
	}

	public SwitchAccountPopupEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchAccountPopupEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView(context);
		initPopupWindow(context);
	}

	private void initView(Context context) {
		int identifierLayout = ResourceUtils.getIdentifier(context, "l_view_switch_edit_text", "layout");
		// Inflating with this as root attaches the layout's children directly to this
		// LinearLayout.
		View rootView = LayoutInflater.from(context).inflate(identifierLayout, this);
		inputEditText = rootView.findViewById(ResourceUtils.getId(context, "l_view_switch_input"));
		dropDownButton = rootView.findViewById(ResourceUtils.getId(context, "l_view_switch_drop_down"));
		dropDownButton.setOnClickListener(this);
	}
	/**
	 * 没有数据的时候隐藏下拉小三角
	 */
	public void updateDropDownVisibility(){
		loginUsers = LoginStore.readUserList();
		if(loginUsers != null && loginUsers.size() > 0){
			dropDownButton.setVisibility(View.VISIBLE);
		}else {
			dropDownButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取最后一次登录的用户账号
	 */
	public LoginUser getLastLoginUser(){
		LoginUser user = null;
		loginUsers = LoginStore.readUserList();
		if(loginUsers != null && loginUsers.size() > 0){
			// Reversing puts the entry stored last first. A stored [a, b, c] returns c.
			Collections.reverse(loginUsers);
			user = loginUsers.get(0);
		}
		return user;
	}

	/**
	 * 创建 pop 对象
	 */
	private void initPopupWindow(Context context) {
		// Called only from the constructor, so the popup is built once.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(createPopupView(context),
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(ResourceUtils.getStyleId(context,"OkGame_PopupWindow_Animation"));
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			// Focusable plus outside-touchable lets a touch outside close the popup, which fires
			// the listener below.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					popupShowing = false;
				}
			});
		}
	}

	/**
	 * 创建view
	 */
	private View createPopupView(Context context) {
		View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "l_popup_window_view"), null, false);
		popupListView = (ListView) view.findViewById(ResourceUtils.getId(context, "popup_recycler"));
		// 点击列表中的账号：交给登录回调并收起 pop
		popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (recordClickListener != null) {
					// position indexes switchUsers, the same reversed list given to the adapter in
					// showPopup, so rows and users line up.
					recordClickListener.onRecordClick(switchUsers.get(position));
				}
				dismissPopup();
			}
		});
		return view;
	}

	/**
	 * 显示 pop 对象
	 */
	public void showPopup() {
		// Rereads the store and builds a new adapter each time it is shown.
		switchUsers = LoginStore.readUserList();
		if (switchUsers != null && switchUsers.size() > 0){
			Collections.reverse(switchUsers);
			adapter = new SwitchAccountAdapter(switchUsers);
			adapter.setOnDeleteClickListener(new SwitchAccountAdapter.OnDeleteClickListener() {
				@Override
				public void onDelete(LoginUser user) {
					// 确认后删除
					DialogUtil.showDialog((Activity) context, "确定删除账号 " + user.getName() + " 吗？",
							new AccountCallback(SwitchAccountPopupEditText.this, user.getName(), user.getPsw()), "取消", "确定");
					// deleteListener is told as soon as delete is tapped, before the dialog is
					// answered.
					if(deleteListener != null){
						deleteListener.onDeleteUser(user);
					}
				}
			});
			popupListView.setAdapter(adapter);
			// Falls back to this view when no anchor has been set.
			if(anchorView != null){
				popupWindow.showAsDropDown(anchorView);
			}else {
				popupWindow.showAsDropDown(this);
			}
			popupShowing = true;
		}else{
			// An empty store closes the popup if it is open.
			dismissPopup();
		}
	}

	/**
	 * Matches by name only; the password is not consulted. It reads a fresh, unreversed copy from
	 * the store. Null or empty names are ignored.
	 */
	public void removeSwitchUser(String userName, String password){
		if(TextUtils.isEmpty(userName)){
			return;
		}
		boolean isHas;
		switchUsers = LoginStore.readUserList();
		if (switchUsers != null && switchUsers.size() > 0) {
			isHas = false;
			for (LoginUser sUser : switchUsers) {
				if (sUser.getName().equals(userName)) {
					// The break right after remove ends the loop at once, so only the first
					// matching name is removed.
					switchUsers.remove(sUser);
					isHas = true;
					clearCurrentUserFile(userName);
					break;
				}
			}
		} else {
			isHas = false;
		}
		if (isHas) {
			// Writes back in stored order. For example, [a, b] minus "a" stores [b], and the popup
			// then reopens showing b.
			LoginStore.writeUserList(switchUsers);
			if (switchUsers != null && switchUsers.size() > 0){
				this.showPopup();
			}else {
				dismissPopup();
			}
		}
	}

	/**
	 * 删除的账号是当前保存的用户时, 删除本地用户文件
	 */
	private void clearCurrentUserFile(String userName) {
		User user = UserManager.getInstance().readUser();
		if(user != null){
			String userNameOfUser = user.getUserName();
			if(!TextUtils.isEmpty(userNameOfUser)){
				// Only the saved current user's file is deleted, and only when its name matches
				// exactly.
				if(userName.equals(userNameOfUser)){
					String absoluteUserPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Lgame/User";
					File userFile = new File(absoluteUserPath);
					if (userFile.exists()){
						userFile.delete();
					}
				}
			}
		}
	}

	final void dismissPopup() {
		// Does nothing when the popup is not showing; otherwise it also hides the keyboard.
		if (popupWindow != null && popupWindow.isShowing()){
			popupShowing = false;
			popupWindow.dismiss();
			hideSoftInput();
		}
	}
	/**
	 * 晃动动画
	 */
	public void shake(){
		Animation shakeAnim = createShakeAnimation(5);
		this.setAnimation(shakeAnim);
	}

	public void setAnchorView(View anchorView) {
		// A null anchor is ignored and the earlier anchor stays.
		if(anchorView != null)
			this.anchorView = anchorView;
	}

	public static Animation createShakeAnimation(int counts){
		// Moves between -10 and +10 px on x. CycleInterpolator(5) fits five cycles into the 1000
		// ms run, 200 ms each.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	/**
	 * 登陆回调接口
	 */
	public interface OnRecordClickListener{
		void onRecordClick(LoginUser selUser);
	}
	public void setOnRecordClickListener(OnRecordClickListener listener){
		this.recordClickListener = listener;
	}
	/**
	 * 删除回调接口
	 */
	public interface OnDeleteUserListener{
		void onDeleteUser(LoginUser selUser);
	}
	public void setOnDeleteSwitchUser(OnDeleteUserListener listener){
		this.deleteListener = listener;
	}
	/**
	 * 显示或关闭pop
	 */
	@Override
	public void onClick(View v) {
		int inputType = inputEditText.getInputType();
		if (!popupShowing){
			hideSoftInput();
			// TYPE_NULL while the popup opens keeps the EditText from raising the soft keyboard;
			// the saved type is restored right after.
			inputEditText.setInputType(InputType.TYPE_NULL);
			showPopup();
			inputEditText.setInputType(inputType);
		}else{
			dismissPopup();
		}
	}

	public void setText(String text){
		inputEditText.setText(text);
	}

	public String getText(){
		return inputEditText.getText().toString();
	}

	public void setInputType(int inputType){
		inputEditText.setInputType(inputType);
	}

	public void setHint(String hint) {
		Editable text = inputEditText.getText();
		// An existing text keeps the current hint unchanged.
		if (TextUtils.isEmpty(text))
			inputEditText.setHint(hint);
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when an input method is active for this window's token.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
		}
	}
}
