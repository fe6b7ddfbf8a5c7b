/*
 * Serves as the handler of a dynamic proxy that forwards liveness results to a
 * TDRiskLivenessCallback. It matches interface methods by decoded name and argument count.
 */
package com.telriren;

import com.telriren.mobrisk.TDRiskLivenessCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class LivenessCallbackHandler implements InvocationHandler {
  public final TDRiskLivenessCallback callback;

  public LivenessCallbackHandler(TDRiskLivenessCallback callback) {
    this.callback = callback;
  }

  @Override
  public final Object invoke(Object proxy, Method method, Object[] args) {
    // Three methods are answered locally from the proxy's class and reference, so they work even
    // when callback is null.
    if (method.getName().equals(decode(35, "752f0813322f333d"))) return proxy.getClass().toString();
    if (method.getName().equals(decode(39, "6939222b1b1c3b31"))) return proxy.getClass().hashCode();
    if (method.getName().equals(decode(98, "64617161786a"))) return args != null && proxy == args[0];
    if (callback != null) {
      // A one-argument match goes to onSuccess and a three-argument match goes to onError. Each
      // argument is converted with String.valueOf, so a null arrives as the text null.
      if (method.getName().equals(decode(1, "6e172b300016100016")) && args.length == 1)
        callback.onSuccess(String.valueOf(args[0]));
      else if (method.getName().equals(decode(33, "6e371d01362b2b")) && args.length == 3)
        callback.onError(String.valueOf(args[0]), String.valueOf(args[1]), String.valueOf(args[2]));
    }
    // Every forwarded or unmatched call returns null.
    return null;
  }

  // Hex-decodes the string and undoes a chained XOR keyed by the given value.
  public static String decode(int key, String hex) {
    try {
      byte[] data = new byte[hex.length() / 2];
      char[] chars = hex.toCharArray();
      for (int i = 0; i < data.length; i++)
        data[i] = (byte) ((("0123456789abcdef".indexOf(chars[2 * i])) << 4) | "0123456789abcdef".indexOf(chars[2 * i + 1]));
      // Uses the mask key ^ 23 and XORs the first byte with 1. Each later byte is XORed with the
      // previous decoded byte and the mask.
      byte salt = (byte) (key ^ 23);
      data[0] ^= 1;
      for (int i = 1; i < data.length; i++) data[i] ^= data[i - 1] ^ salt;
      return new String(data, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
}
