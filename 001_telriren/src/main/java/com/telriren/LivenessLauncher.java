/*
 * Starts a liveness check in a class found at run time, at most once per second. launch builds a
 * proxy of a listener interface backed by LivenessCallbackHandler and picks an overload of a
 * static method with or without an Activity. It invokes that method with the order id and the
 * proxy, and sends any failure to the callback.
 */
package com.telriren;

import android.app.Activity;
import android.os.SystemClock;

import com.telriren.mobrisk.TDRiskLivenessCallback;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class LivenessLauncher {
	public static long lastLaunchTime = 0;

	public static void launch(Activity activity, String orderId, TDRiskLivenessCallback callback) {
		// Debounce on the monotonic clock: after a launch at 5000 ms, a call at 5800 ms gives 800,
		// which is not above 1000, so it returns without calling the callback.
		if(SystemClock.elapsedRealtime()-lastLaunchTime > 1000L) {
			lastLaunchTime = SystemClock.elapsedRealtime();
		}else{
			return;
		}

		// Any failure reaches the callback's onError with code -1; the 1000 ms window is already
		// used.
		try {
			Class<?> clz = Class.forName(decode(69, "3d050b4a530f0e0f0e19080f0313130f08494b0c161a02021f0954441d504618104e7319012c161a02021f09"));
			Class<?> listenerClz = Class.forName(decode(15, "3d4f4100194544454453424549595945420301465c50484855431e0e571a0c525a0439535478445b78665c504848554373614e434d40414b"));
			Object listener = Proxy.newProxyInstance(clz.getClassLoader(),
					new Class[]{listenerClz},
					new LivenessCallbackHandler(callback));

			Method launchFun;
			Object[] invokeParam;
			Class<?>[] paramClz;

			if(activity != null){
				paramClz = new Class<?>[]{Activity.class, String.class, listenerClz};
				invokeParam = new Object[]{activity, orderId, listener};
			}else{
				paramClz = new Class<?>[]{String.class, listenerClz};
				invokeParam = new Object[]{orderId, listener};
			}

			launchFun = clz.getDeclaredMethod(decode(106, "2d3d213e1d0339352d2d3026"), paramClz);
			launchFun.setAccessible(true);
			// A null receiver means the looked-up method must be static; setAccessible above lets
			// it be non-public.
			launchFun.invoke(null, invokeParam);
		} catch (Exception e) {
			if (callback != null) {
				// Exceptions thrown inside the invoked method arrive wrapped in
				// InvocationTargetException, so that class name is what gets reported; a null
				// message becomes the text "null".
				callback.onError("-1", String.valueOf(e.getMessage()), e.getClass().getName());
			}
		}
	}

	// hex-decodes the string, then undoes the chained XOR
	public static String decode(int seed, String s){
		try {
			int len = s.length() / 2;
			char[] chars = s.toCharArray();
			byte[] kb = new byte[len];
			for (int i = 0; i < len; i++) {
				kb[i] = (byte) (("0123456789abcdef".indexOf(chars[i * 2]) << 4) | "0123456789abcdef".indexOf(chars[i * 2 + 1]));
			}
			byte key = (byte) (seed ^ 0x4c);
			byte prev = (byte) (kb[0] ^ 0x5e);
			kb[0] = prev;
			for (int i = 1; i < len; i++) {
				kb[i] = prev = (byte) (kb[i] ^ prev ^ key);
			}
			return new String(kb, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
