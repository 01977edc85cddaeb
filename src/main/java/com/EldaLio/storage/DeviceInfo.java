package com.EldaLio.storage;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.EldaLio.common.LApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Gathers telephony, build and network details in the constructor. Telephony details that may not
 * be read stay at their defaults; any other exception stops collection and leaves the remaining
 * fields at their defaults ("" or null).
 */
public class DeviceInfo {

	protected static final String FILE_NAME = "device_id.xml";

	protected static final String KEY_DEVICE_ID = "device_id";

	private String ipAddress;
	private String simSerial = "";
	private String deviceId = "";
	private String androidId = "";
	private String imsi = "";
	private String sysInfo = "";
	private String uuid = null;

	private String osVersion;
	private String model;
	private String resolution;
	private String macAddress;

	private Context appContext = LApplication.getAppContext();

	private DeviceIdentifier deviceIdentifier = null;

	private String phoneNumber;

	public DeviceInfo() {
		collectInfo(appContext);
		if (deviceIdentifier == null)
			deviceIdentifier = DeviceIdentifier.getInstance(appContext.getApplicationContext());
	}

	private void collectInfo(Context context) {
		try {
			TelephonyManager telephonyManager = null;
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				phoneNumber = telephonyManager.getLine1Number();
				if(TextUtils.isEmpty(phoneNumber)){
					// An empty line number is stored as "+0000".
					phoneNumber = "+0000";
				}
				deviceId = telephonyManager.getDeviceId();
				simSerial = telephonyManager.getSimSerialNumber();
				imsi = telephonyManager.getSubscriberId();
			} catch (SecurityException e) {
				// Without the phone-state permission (and for the ids on Android 10 and later)
				// these throw: the rest is still collected.
			}
			osVersion = android.os.Build.VERSION.RELEASE;
			model = "";

			try {
				// The model is URL-encoded, so spaces become "+" and sysInfo looks like
				// "9@Model+X". If encoding fails, model stays "".
				model = URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			sysInfo = osVersion + "@" + model;
			androidId = android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
			// The uuid comes from the stored value, then the device id, then a random UUID.
			// Whichever is used is saved back, so later runs reuse it.
			if (uuid == null) {

				uuid = LoginStore.readUdid();
				//先从本地读取
				Logger.log("本地保存的 uuid  ----》  "+uuid);
				if (TextUtils.isEmpty(uuid)) {//本地获取不到
					uuid = deviceId;
				}
				if (TextUtils.isEmpty(uuid)) {
					uuid = java.util.UUID.randomUUID().toString();
					Logger.log("随机生成的 uuid  ----》  "+uuid);
				}
				LoginStore.saveUdid(uuid);
			}


			// 获取设备分辨率
			DisplayMetrics dm = new DisplayMetrics();
			// From an Activity its window manager fills the metrics; from the application context
			// (as the constructor passes) the window service does.
			if (context instanceof Activity) {
				((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			} else {
				((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			}
			resolution = dm.widthPixels + "*" + dm.heightPixels;
			macAddress = AppInfoUtils.getMacAddress(context);
			ipAddress = AppInfoUtils.getIpAddress(context);

		} catch (Exception e) {
			// go defaults
			e.printStackTrace();
		}
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getImsi() {
		return imsi;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getSimSerialNumber() {
		return simSerial;
	}

	public String getDeviceId2() {
		return deviceId;
	}

	public String getAndroidId() {
		return androidId;
	}

	public String getUuid() {
		return uuid;
	}

	public String getSysInfo() {
		return sysInfo;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getModel() {
		return model;
	}

	public String getResolution() {
		return resolution;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getPrimaryDeviceId() {
		return deviceIdentifier.getDeviceId();
	}

	/**
	 * Prefers the second slot id and falls back to the first when it is null or empty.
	 */
	public String getBestDeviceId() {
		String secondaryDeviceId = deviceIdentifier.getSecondDeviceId();
		return TextUtils.isEmpty(secondaryDeviceId) ? deviceIdentifier.getDeviceId() : secondaryDeviceId;
	}
}
