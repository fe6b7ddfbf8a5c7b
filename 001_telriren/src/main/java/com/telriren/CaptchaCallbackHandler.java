/*
 * Adapts calls on a dynamic proxy to a TDRiskCaptchaCallback. invoke compares the called method's
 * name with strings from decode and answers three of those names from the proxy itself. It routes
 * the rest by name and argument count to onReady, onSuccess or onFailed, and clears
 * ReflectionBridge.inProgress after the last two.
 */
package com.telriren;

import com.telriren.mobrisk.TDRiskCaptchaCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class CaptchaCallbackHandler implements InvocationHandler
{
	public final TDRiskCaptchaCallback callback;

	public CaptchaCallbackHandler(TDRiskCaptchaCallback callback) {
		this.callback = callback;
	}

	@Override
	public final Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getName().equals(decode(19, "1c0a2d36170a1618"))) return proxy.getClass().toString();
		if (method.getName().equals(decode(125, "00766d645453747e"))) return proxy.getClass().hashCode();
		// True only when the first argument is this same proxy object; null args gives false.
		if (method.getName().equals(decode(102, "0d706070697b"))) return args != null && proxy == args[0];
		if (callback != null) {
			if(method.getName().equals(decode(99, "07605d5665647c"))){
				callback.onReady();
			}else if(method.getName().equals(decode(94, "075d617a4a5c5a4a5c")) && args.length == 1){
				callback.onSuccess(String.valueOf(args[0]));
				// The flag is reset after the callback returns, so a throw from onSuccess leaves
				// it unchanged.
				ReflectionBridge.inProgress = false;
			}else if (method.getName().equals(decode(110, "076d444b6469656d")) && args.length==2) {
				callback.onFailed((int)args[0], String.valueOf(args[1]));
				ReflectionBridge.inProgress = false;
			}
		}
		return null;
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
			// The key is seed XOR 2, so seed 19 gives 17; the first byte is unmasked with a fixed
			// 0x68, and each later byte with the key and the byte decoded just before it.
			byte key = (byte) (seed ^ 2);
			byte prev = (byte) (kb[0] ^ 0x68);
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
