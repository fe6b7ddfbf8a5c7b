/*
 * Drives a class found by name at run time and reached only through reflection. init loads it into
 * the shared bridgeClass and passes the application context plus four option values to a static
 * entry point; release, reset and getBehaviorResult reuse bridgeClass, loading it themselves when
 * init has not run, and call static no-argument methods on it. Every failure is caught: init
 * answers false, release and reset drop it, getBehaviorResult returns code -1.
 */
package com.telriren;

import android.app.Application;
import android.content.Context;

import com.telriren.mobrisk.TDBehaviorResult;
import com.telriren.mobrisk.TDRiskOption;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class RiskSdkBridge2 {

	/**
	 * Shared class handle; whichever method first finds it null loads it, and later calls reuse
	 * it.
	 */
	public static Class bridgeClass;

	/**
	 * 创建初始化.
	 *
	 * @param context Application
	 * @param option RiskOption
	 */
	public static boolean init(final Application context,
						final TDRiskOption option) {
		try {
			bridgeClass = Class.forName(decode(107,"7c0d03425b070607061100070b1b1b0700415b1107060c08161e071c5d7b1107260c08161e071c"));
			// Option values go into a map under decoded keys, matching the Context and Map
			// parameter types handed to ReflectInvoker.invoke.
			final Map<String, Object> params = new HashMap<>();
			params.put(decode(12,"6f7775607c6d71"), option.getPartner());
			params.put(decode(63,"7c594f4e4f535e"), option.getCountry());
			params.put(decode(13,"7e76675c497b"), option.getAppKey());
			params.put(decode(16,"7d7d77736d657c6740467a7e5e477e7250407b"), option.getBehaviorHttpTimeOut());
			// The null target makes this a static call; the application context is passed rather
			// than the Application itself.
			ReflectInvoker.invoke(bridgeClass, null, decode(27,"7676766c524f6c6d564e756c77706c"), new Class[]{Context.class, Map.class},new Object[]{context.getApplicationContext(),params});

			return true;
		} catch (Throwable t) {
			final StringSupplier task = ()->decode(56,"4b4254755f5b454d544f001b55554f0614555a575b530c48") + t;
			return false;
		}
	}

	/** 释放SDK. */
	public static void release() {
		try {
			if (bridgeClass == null) {
				bridgeClass = Class.forName(decode(9,"7c6f61203965646564736265697979656223397365646e6a747c657e3f197365446e6a747c657e"));
			}
			final Method method = bridgeClass.getDeclaredMethod(decode(58,"6c57454356"));
			method.setAccessible(true);
			// invoke(null) calls the method statically; any Throwable, such as a missing class or
			// method, is caught, so release never throws.
			method.invoke(null);
		} catch (Throwable t) {
			final StringSupplier task = ()->decode(50,"4b485e7f55514f475e450a0b5f4d4b5e16421d1d4545") + t;
		}
	}

	public static void reset() {
		try {
			if (bridgeClass == null) {
				bridgeClass = Class.forName(decode(55,"7c515f1e075b5a5b5a4d5c5b5747475b5c1d074d5b5a50544a425b4001274d5b7a50544a425b40"));
			}
			final Method method = bridgeClass.getDeclaredMethod(decode(71,"6c2a3632"));
			method.setAccessible(true);
			method.invoke(null);
		} catch (Throwable t) {
			final StringSupplier task = ()->decode(16,"4b6a7c5d77736d657c6728297d616530603f3f6767") + t;
		}
	}

	/**
	 * 获取行为数据采集的结果.
	 *
	 * @return TDBehaviorResult
	 */
	public static TDBehaviorResult getBehaviorResult() {
		try {
			if (bridgeClass == null) {
				bridgeClass = Class.forName(decode(92,"7c3a34756c303130312637303c2c2c3037766c2630313b3f2129302b6a4c2630113b3f2129302b"));
			}
			final Method method = bridgeClass.getDeclaredMethod(decode(22,"7c707f7c757a6b"));
			method.setAccessible(true);
			final Object value = method.invoke(null);
			Map<String, String> result = null;
			// A null or non-Map return is treated as no result and answered with code -1 below.
			if (value instanceof Map) {
				result = (Map<String, String>) value;
			}

			if (result == null) {
				return new TDBehaviorResult(-1, decode(94,"5c1837343d32236072333c313d356a2e662322322d2c607d2e677a2f2d34"), null);
			}
			// A missing code entry gives -1; a non-numeric one makes parseInt throw
			// NumberFormatException, which the catch turns into code -1 with the exception message
			// appended.
			final int code = result.get(decode(61,"7c5b5c56")) == null ? -1 : Integer.parseInt(result.get(decode(101,"7c03040e")));
			final String message = result.get(decode(18,"72666c"));
			final String payload = result.get(decode(91,"6f202924323f34"));
			return new TDBehaviorResult(code, message, payload);
		} catch (Throwable t) {
			final StringSupplier task = ()->decode(74,"4b3026072d29373f263d72632c23202926376e3a65653d3d") + t;
			return new TDBehaviorResult(-1, decode(61,"5c7b54575e51400311505f525e5609")+ t.getMessage(), null);
		}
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
			// Same scheme as the other decode methods, with constants 0x6a and 0x1f.
			byte b = (byte) (m ^ 0x6a );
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
