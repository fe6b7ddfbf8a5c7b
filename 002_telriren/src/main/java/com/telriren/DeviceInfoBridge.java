/*
 * Builds a string-keyed options map from a TDRiskOption and passes it, along with callbacks and
 * info queries, into a device-fingerprint SDK class that is reached only through reflection. Class
 * and member names, option keys and messages are stored as hex strings and turned back into text
 * by decodeString at each use. initialize, registerCallback and getDeviceInfo share the lazily
 * loaded bridgeClass field. All reflection failures go through handleException, which either
 * rethrows an unchecked exception or returns so the caller can carry on.
 */
package com.telriren;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.telriren.mobrisk.TDDeviceAPIStatus;
import com.telriren.mobrisk.TDDeviceInfo;
import com.telriren.mobrisk.TDDeviceInfoCallbackAdapter;
import com.telriren.mobrisk.TDRiskOption;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * <p><b>
 * 交互桥接器,将SDK的接口调用与设备指纹的SDK进行关联
 * </b></p>
 **/
public abstract class DeviceInfoBridge {
	/**
	 * 设备指纹SDK的初始化类
	 */
	public static Class bridgeClass;

	/**
	 * 初始化设备指纹SDK
	 *
	 * @param application Application对象
	 * @param option      TDRiskOption对象
	 */
	public static void initialize(final Application application, final TDRiskOption option) {
		try {
			// The class is looked up once under the class lock and cached in bridgeClass, so
			// whichever of the three entry methods runs first loads it for the others.
			synchronized (DeviceInfoBridge.class) {
				if (null == bridgeClass) {
					bridgeClass = Class.forName(decodeString(81, "51656b2a336f6e6f6e79686f6373736f68292666637f746f642334726460692b0162654f6b6273"));
				}
			}
			// option must be non-null, since buildOptions calls its getters directly.
			final Map<String, Object> optionMap = buildOptions(option);

			// The lookup needs an exact (Context, Map) signature, and invoking with a null
			// receiver works only because the target method is static.
			final Method method = bridgeClass.getDeclaredMethod(decodeString(7, "5b3838221c01222318003b22393e22"), new Class[]{Context.class, Map.class});
			method.setAccessible(true);
			method.invoke(null, new Object[]{application, optionMap});

		} catch (final Throwable e) {
			// Reflection lookup failures come back as IllegalStateException; other throwables may
			// return here without being rethrown.
			handleException(e);
		}
	}

	/**
	 * 构建参数表
	 *
	 * @return 参数表
	 */
	public static HashMap buildOptions(final TDRiskOption option) {
		// Entries fall into three groups: ones always stored, ones stored only when non-empty or
		// non-zero, and a final three stored unconditionally even when their getters return null.
		final HashMap optionMap = new HashMap<>();

		//接口信息
		optionMap.put(decodeString(63, "4216140116102a3b0b0c06"), option.getPartner());
		optionMap.put(decodeString(90, "516e7879786469"), option.getCountry());
		optionMap.put(decodeString(18, "533b2a051e2436"), option.getAppKey());

		//设置设备指纹的平台类型
		if (decodeString(33, "4208190b").equals(option.getPlatform())) {
			optionMap.put(decodeString(107, "424f5e46415a4e4c"), decodeString(36, "420d1c0e"));
		} else {
			optionMap.put(decodeString(15, "422b3a22253e2a28"), decodeString(23, "413d2f3d"));
		}

		//指定API接口地址
		if (!TextUtils.isEmpty(option.getCustomUrl())) {
			optionMap.put(decodeString(113, "515f4f4e524b7b634e57"), option.getCustomUrl());
		}

		//指定API接口的域名
		if (!TextUtils.isEmpty(option.getDomain())) {
			optionMap.put(decodeString(49, "56020b05010e"), option.getDomain());
		}

		//扩展参数：应用名称
		if (!TextUtils.isEmpty(option.getAppName())) {
			optionMap.put(decodeString(102, "534f5e716f515256"), option.getAppName());
		}

		//扩展参数：渠道
		if (!TextUtils.isEmpty(option.getChannel())) {
			optionMap.put(decodeString(88, "516b696f606b69"), option.getChannel());
		}

		//信息采集粒度
		if (!TextUtils.isEmpty(option.getCollectLevel())) {
			optionMap.put(decodeString(55, "51030c0f060918243c061c1c06"), option.getCollectLevel());
		}

		//HTTP/HTTPS请求超时时间
		if (0 != option.getHttpTimeOut()) {
			optionMap.put(decodeString(96, "5a44585c7773455c5062684259"), option.getHttpTimeOut());
		}

		//黑匣子串最大长度
		if (0 != option.getBlackBoxMaxSize()) {
			optionMap.put(decodeString(41, "501f1c1319181c0636231d081a0b020e"), option.getBlackBoxMaxSize());
		}

		//返回黑匣子串的等待时间
		if (0 != option.getWaitTime()) {
			optionMap.put(decodeString(80, "457e60754343756c60"), option.getWaitTime());
		}

		//信息采集掩码选项
		optionMap.put(decodeString(77, "5d6a71687374444779676d"), option.getOptionsMask());

		//自定义参数
		optionMap.put(decodeString(68, "516a7a7b677e4e4e746a7c6e7a7e"), option.getCustomMessage());

		//产品类型
		optionMap.put(decodeString(121, "42435c4a5057566a6a4c4854"), option.getProductType());

		return optionMap;
	}

	/**
	 * 注册回调
	 *
	 * @param callbackAdapter 回调适配器
	 */
	public static void registerCallback(final TDDeviceInfoCallbackAdapter callbackAdapter) {
		try {
			synchronized (DeviceInfoBridge.class) {
				if (null == bridgeClass) {
					bridgeClass = Class.forName(decodeString(81, "51656b2a336f6e6f6e79686f6373736f68292666637f746f642334726460692b0162654f6b6273"));
				}
			}
			// The SDK expects a static method taking one InvocationHandler, so the adapter is
			// wrapped in a proxy handler before being passed in.
			final Method method = bridgeClass.getDeclaredMethod(decodeString(61, "5507143524161a0f0329220d0c"), new Class[]{InvocationHandler.class});
			method.setAccessible(true);
			method.invoke(null, new Object[]{new DeviceInfoProxyHandler(callbackAdapter)});

		} catch (final Throwable e) {
			handleException(e);
		}
	}

	/**
	 * 主动获取设备指纹
	 *
	 * @return 设备指纹信息
	 */
	public static TDDeviceInfo getDeviceInfo() {
		try {
			synchronized (DeviceInfoBridge.class) {
				if (null == bridgeClass) {
					bridgeClass = Class.forName(decodeString(81, "51656b2a336f6e6f6e79686f6373736f68292666637f746f642334726460692b0162654f6b6273"));
				}
			}
			final Method method = bridgeClass.getDeclaredMethod(decodeString(23, "552d3e1f0e3c30252903082726"));
			method.setAccessible(true);
			// A missing or non-Integer code or score makes toDeviceInfo throw, and because
			// handleException does not rethrow such errors, the call then ends in the null return
			// below.
			final TDDeviceInfo deviceInfo = toDeviceInfo((Map<String, Object>) method.invoke(null));
			final StringSupplier message = () -> describe(deviceInfo);

			return deviceInfo;

		} catch (final Throwable e) {
			handleException(e);
		}
		// Reached only when handleException returned normally, meaning the throwable was not a
		// lookup or invocation failure.
		return null;
	}

	/**
	 * 异常处理
	 */
	public static void handleException(final Throwable e) {
		// Missing class, missing method and access errors all turn into the same
		// IllegalStateException with a fixed decoded message.
		if (e instanceof ClassNotFoundException || e instanceof IllegalAccessException || e instanceof NoSuchMethodException) {
			throw new IllegalStateException(decodeString(60, "4602030203504005171b0e024149060f151d0d414d1e5749001e041e030d4d"));

		} else if (e instanceof InvocationTargetException) {
			// The SDK's own exception is the cause: IllegalState and IllegalArgument pass through
			// unchanged, and anything else is wrapped in IllegalStateException.
			final Throwable ex = e.getCause();
			if (ex instanceof IllegalStateException) {
				throw (IllegalStateException) ex;

			} else if (ex instanceof IllegalArgumentException) {
				throw (IllegalArgumentException) ex;

			} else {
				throw new IllegalStateException(ex);
			}
		}
	}

	/**
	 * 转换成指纹信息对象
	 *
	 * @param deviceInfoMap 指纹信息Map
	 * @return 指纹信息对象
	 */
	public static TDDeviceInfo toDeviceInfo(final Map<String, Object> deviceInfoMap) {
		// String casts turn absent keys into null fields.
		final String fpVersion = (String) deviceInfoMap.get(decodeString(37, "5416262e0a1c071b1c"));
		final String blackBox = (String) deviceInfoMap.get(decodeString(40, "460b141e1b373d"));
		final String anonymousId = (String) deviceInfoMap.get(decodeString(111, "535856564043554d516d7a"));
		// Casting an Object to int unboxes an Integer, so an absent key throws
		// NullPointerException and a Long throws ClassCastException.
		final int deviceRiskScore = (int) deviceInfoMap.get(decodeString(55, "40141517373f031218"));
		final int code = (int) deviceInfoMap.get(decodeString(121, "514d4a40"));
		final String message = (String) deviceInfoMap.get(decodeString(21, "5f3339"));
		final String sealedResult = (String) deviceInfoMap.get(decodeString(8, "4126343d3931060726362928"));

		final TDDeviceAPIStatus apiStatus = new TDDeviceAPIStatus(code, message);
		return new TDDeviceInfo(apiStatus, fpVersion, blackBox, anonymousId, deviceRiskScore, sealedResult);
	}

	/**
	 * 指纹信息的文本描述
	 */
	public static String describe(TDDeviceInfo tdDeviceInfo) {
		// Output is a decoded prefix followed by the JSON form of the whole info object.
		return decodeString(41, "5513002130020e1b173d3619182d3b061c48") + BeanJsonConverter.toJsonObject(tdDeviceInfo).toString();
	}

	/**
	 * 解码混淆字符串
	 */
	public static String decodeString(int auth, String dec) {
		try {
			// Two hex characters make one byte, and with an odd length the last character is
			// ignored.
			final int dataLen = dec.length() / 2;
			final char[] charArray = dec.toCharArray();
			final byte[] bytes = new byte[dataLen];
			for (int i = 0; i < dataLen; i++) {
				// Only lowercase hex digits are found by indexOf.
				bytes[i] = (byte) (((byte) "0123456789abcdef".indexOf(charArray[2 * i])) << 4 | (byte) "0123456789abcdef".indexOf(charArray[2 * i + 1]));
			}
			// The key comes from auth, for example auth 0x38 gives key 0, so each later byte is
			// XORed only with the previous decoded byte.
			byte key = (byte) (auth ^ 0x38);
			byte bfVer = (byte) (bytes[0] ^ 0x32);
			bytes[0] = bfVer;
			// Each byte is chained to the one decoded before it, so the bytes must be decoded in
			// order from index 0.
			for (int i = 1; i < dataLen; i++) {
				bfVer = (byte) (bytes[i] ^ bfVer ^ key);
				bytes[i] = bfVer;
			}
			return new String(bytes, "UTF-8");
		} catch (Exception e) {
			// Any failure, including invalid UTF-8 handling errors, gives an empty string instead
			// of an exception.
			return "";
		}
	}

}
