/*
 * Handles dynamic proxy calls. It forwards a three-argument call to a TDErrorCodeCallback only
 * when the first argument equals a fixed decoded key.
 */
package com.telriren;

import com.telriren.mobrisk.TDErrorCodeCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class ErrorCodeCallbackHandler implements InvocationHandler {
  public final TDErrorCodeCallback callback;

  public ErrorCodeCallbackHandler(TDErrorCodeCallback callback) {
    this.callback = callback;
  }

  @Override
  public final Object invoke(Object proxy, Method method, Object[] args) {
    // args[1] is cast to Integer, so a non-Integer second argument throws from the proxy call. The
    // third argument goes through String.valueOf, and every call returns null.
    if (args != null && args.length == 3 && decodeKey().equals(args[0]) && callback != null)
      callback.onResult((Integer) args[1], String.valueOf(args[2]));
    return null;
  }

  // Hex-decodes a fixed string and undoes its chained XOR.
  public static String decodeKey() {
    // The key is decoded again on every proxy call, using mask 65 with the first byte XORed by 10.
    String hex = "65407d7657475859";
    try {
      byte[] data = new byte[hex.length() / 2];
      char[] chars = hex.toCharArray();
      for (int i = 0; i < data.length; i++)
        data[i] = (byte) ((("0123456789abcdef".indexOf(chars[2 * i])) << 4) | "0123456789abcdef".indexOf(chars[2 * i + 1]));
      byte salt = (byte) 65;
      data[0] ^= 10;
      for (int i = 1; i < data.length; i++) data[i] ^= data[i - 1] ^ salt;
      return new String(data, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
}
