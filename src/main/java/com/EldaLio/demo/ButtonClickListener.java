/*
 * Routes clicks from the demo screen's six buttons to Lgame calls through one listener instance
 * that all six buttons share. Each click compares the view with the activity's button fields and
 * runs one branch. The init branch passes the activity's app id and key. The login branch hands
 * over a ButtonLoginListener, which later stores the user code back on the activity. The
 * extra-data branch and both payment branches send that user code along, so before a successful
 * login they carry the activity's initial empty string.
 */
package com.EldaLio.demo;

import android.view.View;

import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.Lgame;
import com.EldaLio.common.PaymentInfo;

class ButtonClickListener implements View.OnClickListener {

	final MainActivity activity;

	ButtonClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// View does not override equals, so these checks compare identity with the buttons that
		// initViews assigned.
		if (v.equals(activity.initButton)) {
			Lgame.init(this.activity, activity.appId, activity.appKey, new InitResultListener(this));
		} else if (v.equals(activity.loginButton)) {
			Lgame.login(this.activity, new ButtonLoginListener(this));
		} else if (v.equals(activity.extraDataButton)) {
			//标准数据收集接口
			ExtraDataInfo data = new ExtraDataInfo();

			String Scene_Id ="enterServer";//场景ID
			data.setScene_Id(Scene_Id);
			/*
			* 以下参数都需要游戏接入方赋值
			*/
			data.setProcessId("123");
			data.setRoleId("123");//游戏的角色ID
			data.setRoleTime("123");//角色创建的时间
			data.setRoleName("123");//角色名称
			data.setLevel("123");//角色等级
			data.setServerId("123");//服务器ID
			data.setServerName("123");//服务器名字
			data.setBalance("12");//角色余额	String类型
			data.setVip("123");//vip等级
			data.setCurrency("123");//游戏的虚拟币
			data.setPower("123");//角色的总战力
			data.setUserCode(activity.userCode);
			Lgame.setExtraData(this.activity, data);
		} else if (v.equals(activity.payButton)) {

			// The bill number is the current time in milliseconds, so two clicks in the same
			// millisecond share one number.
			String orderId = String.valueOf(System.currentTimeMillis());

			PaymentInfo info = new PaymentInfo();
			info.setBillNo(orderId);
			info.setProductId("com.ceshi.001rmb");//商品ID
			info.setExtraInfo("扩展信息");
			info.setServerName("区服名");
			info.setServerId("456");

			info.setRoleName("角色名");
			info.setRoleId("123");
			info.setLevel("1");
			info.setBalance("0");///游戏内货币
			info.setCurrency("0");
			info.setVip("0");
			info.setPartyName("0");///游戏公会名
			info.setUserCode(activity.userCode);
			Lgame.payment(this.activity, info);
		}
		else if (v.equals(activity.payAltButton)) {

			// Builds the same request as the branch above, except for the product id.
			String orderId = String.valueOf(System.currentTimeMillis());

			PaymentInfo info = new PaymentInfo();
			info.setBillNo(orderId);
			info.setProductId("com.ceshi.1rmb");
			info.setExtraInfo("扩展信息");
			info.setServerName("区服名");
			info.setServerId("456");

			info.setRoleName("角色名");
			info.setRoleId("123");
			info.setLevel("1");
			info.setBalance("0");///游戏内货币
			info.setCurrency("0");
			info.setVip("0");
			info.setPartyName("0");///游戏公会
			info.setUserCode(activity.userCode);
			Lgame.payment(this.activity, info);
		} else if (v.equals(activity.exitButton)) {
			Lgame.exit(this.activity, new ExitButtonListener(this));

		}
	}

}
