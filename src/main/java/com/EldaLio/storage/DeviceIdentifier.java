/*
 * Keeps one process-wide instance that holds two device ids read from the telephony service.
 * getInstance fills them on the first call by trying getDeviceId(int) for slots 0 and 1 through
 * reflection. If that method cannot be found or called, it uses the single getDeviceId() for both
 * ids, which are then equal. The instance is stored before the reads, so if they throw a
 * SecurityException the ids stay null and later calls return that same instance without trying
 * again.
 */
package com.EldaLio.storage;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Reads the device ids of both SIM slots via reflection, falling back to the single device id.
 */
public final class DeviceIdentifier {
	private String deviceId;
	private String secondDeviceId;

	public String getDeviceId() {
		return deviceId;
	}

	public String getSecondDeviceId() {
		return secondDeviceId;
	}

	private DeviceIdentifier() {
	}

	private static DeviceIdentifier instance = null;

	public static DeviceIdentifier getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceIdentifier();

			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			try {
				instance.deviceId = telephonyManager.getDeviceId();

				instance.secondDeviceId = null;

				try {
					instance.deviceId = DeviceIdentifier.invokeTelephonyMethod(context,"getDeviceId",0);

					instance.secondDeviceId = DeviceIdentifier.invokeTelephonyMethod(context,"getDeviceId",1);

				} catch (DeviceIdException e) {
					instance.deviceId = telephonyManager.getDeviceId();
					instance.secondDeviceId =  telephonyManager.getDeviceId();
				}
			} catch (SecurityException e) {
				// Without the phone-state permission (and on Android 10 and later) getDeviceId
				// throws: the ids stay null.
			}
		}
		return instance;
	}

    private static String invokeTelephonyMethod(Context context, String predictedMethodName, int slotId) throws DeviceIdException {
		Class telephonyClass;

		String telephonyClassName;
		
		String reflectedParameter = null;
		
		Method method = null;

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyClassName = telephonyManager.getClass().getName();
		
		try {
			telephonyClass = Class.forName(telephonyClassName);

			// Looks up a public method with this name that takes one int on the manager's runtime
			// class. Any failure here, including an exception thrown by the invoked method,
			// becomes a DeviceIdException carrying the method name.
			method = telephonyClass.getMethod(predictedMethodName,int.class);
			
			Object result;
			
			result = method.invoke(telephonyManager, slotId);
			
			if (result != null) {
				reflectedParameter = result.toString();
			}
		} catch (Exception e) {
			throw new DeviceIdException(predictedMethodName);
		}

		return reflectedParameter;
	}

	private static class DeviceIdException extends Exception {
		private static final long serialVersionUID = -996812356902545308L;

		public DeviceIdException(String message) {
			super(message);
		}
	}
}
