/*
 * Handles calls on a dynamic proxy and forwards one kind of call to a TDDeviceInfoCallbackAdapter:
 * when a call carries the expected name and a map, the map becomes a TDDeviceInfo that is passed
 * to the callback. toJson prefixes a decoded text to the JSON form of such an object.
 */
package com.telriren;

import com.telriren.mobrisk.TDDeviceInfo;
import com.telriren.mobrisk.TDDeviceInfoCallbackAdapter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 代理回调，将设备信息结果转交给 callback
 */
public final class DeviceInfoProxyHandler implements InvocationHandler {

	/** 结果返回侧callback. */
	public final TDDeviceInfoCallbackAdapter callback;

	/** 构造函数. */
	public DeviceInfoProxyHandler(final TDDeviceInfoCallbackAdapter callback) {
		this.callback = callback;
	}

	@Override
	public final Object invoke(final Object proxy, final Method method, final Object[] args) {
		// Only calls with exactly two arguments count; the first must equal the decoded name and
		// the callback must be set, otherwise nothing happens.
		if (args != null && args.length == 2) {
			final Object methodName = args[0];
			if (decode(74,"7018252e0f1f0001").equals(methodName) && callback != null) {
				final TDDeviceInfo info = RiskSdkBridge.toDeviceInfo((Map<String, Object>) args[1]);
				final StringSupplier task = () -> {
					return toJson(info);
				};
				callback.onResult(info);
			}
		}
		// Every call returns null, which fits only interface methods returning void or an object;
		// a primitive return type would make the proxy throw NullPointerException.
		return null;
	}

	public static String toJson(final TDDeviceInfo deviceInfo) {
		return decode(98,"7833200110222e3b371d16393864") + JsonConverter.toJsonObject(deviceInfo).toString();
	}


	// 十六进制字符串解码后按异或链解密
	public static String decode(int m, String n) {
		try {
			byte[] bytes = new byte[n.length() / 2];
			char[] chars = n.toCharArray();
			for (int i = 0; i < bytes.length; i++) {
				int hexIndex = i * 2;
				bytes[i] = (byte) (("0123456789abcdef".indexOf(chars[hexIndex]) << 4) | "0123456789abcdef".indexOf(chars[hexIndex + 1]));
			}
			// Same hex-and-XOR-chain scheme, but with this class's own constants 0x53 and 0x1f, so
			// text encoded for another class decodes differently here.
			byte b = (byte) (m ^ 0x53 );
			int prev = 0;
			bytes[0] = (byte) (bytes[0] ^ 0x1f);
			while (prev < bytes.length - 1) {
				int next = prev + 1;
				bytes[next] = (byte) ((bytes[next] ^ bytes[prev]) ^ b);
				prev = next;
			}
			return new String(bytes, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
