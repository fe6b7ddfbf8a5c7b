/*
 * Adapts calls on a dynamic proxy to a TDRiskLivenessCallback. invoke matches the called method's
 * name against decoded strings and answers three names from the proxy itself. It forwards a
 * one-argument call to onSuccess and a three-argument call to onError, turning each argument into
 * a string.
 */
package com.telriren;

import com.telriren.mobrisk.TDRiskLivenessCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class LivenessCallbackHandler implements InvocationHandler
{
	public final TDRiskLivenessCallback callback;

	public LivenessCallbackHandler(TDRiskLivenessCallback callback) {
		this.callback = callback;
	}

	@Override
	public final Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getName().equals(decode(71, "045b7c67465b4749"))) {
			return proxy.getClass().toString();
		} else if (method.getName().equals(decode(90, "18544f467671565c"))) {
			return proxy.getClass().hashCode();
		} else if (method.getName().equals(decode(40, "153b2b3b2230"))) {
			return args != null && proxy == args[0];
		} else {
			if (callback != null) {
				if (method.getName().equals(decode(73, "1f4f7368584e48584e"))
						&& args.length == 1) {
					callback.onSuccess(String.valueOf(args[0]));
				} else if (method.getName().equals(decode(25, "1f1f35291e0303")) && args.length == 3) {
					callback.onError(String.valueOf(args[0]), String.valueOf(args[1]), String.valueOf(args[2]));
				}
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
			// Same scheme as the other decode helpers but with key seed XOR 7, so seed 71 gives
			// 64, and first-byte mask 0x70.
			byte key = (byte) (seed ^ 7);
			byte prev = (byte) (kb[0] ^ 0x70);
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
