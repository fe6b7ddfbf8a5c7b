/*
 * Assembles a configuration object by reflection and passes it, with the Application, to a static
 * method of a loaded class. loadComponent creates a builder and applies three required setters. It
 * then applies two optional values fetched from static getters, builds the result and hands it on.
 * Every class and method name comes from decode, and each reflective failure is swallowed, so
 * callers never see an exception.
 */
package com.telriren;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class ComponentLoader {
  /**
   * Raw map from decoded key to decoded value, filled once by the static block when the class
   * loads.
   */
  public static final HashMap LOOKUP;

  static {
    HashMap map = new HashMap<>();
    LOOKUP = map;
    map.put(decode(52, "2706"), decode(119, "1c4d5155521844510d451b155e470f1e40484c411b115a40"));
    map.put(decode(59, "3710"), decode(101, "1c5f4347400a56430f4e00074c551d0c525a5e5309034852"));
    map.put(decode(99, "2143"), decode(70, "1c7c6064632975603a663e246f763e2f71797d702a206b71"));
    map.put(decode(92, "3d777075"), decode(21, "1c2f3337307a2633753e7a773c256d7c222a2e2379733822"));
    map.put(decode(85, "326760"), decode(75, "1c716d696e24786d266c2529627b33227c74707d272d667c"));
    map.put(decode(17, "3c34"), decode(91, "1c617d797e34687d3a7e3b39726b23326c64606d373d766c"));
    map.put(decode(83, "246e"), decode(102, "1c5c4044430955401f5b06044f561e0f51595d500a004b51"));
    map.put(decode(27, "2021"), decode(107, "1c514d494e04584d16510809425b13025c54505d070d465c"));
  }

  public static void loadComponent(Application application, String requiredValue, String initialValue) {
    // A null or empty requiredValue ends the call before any class is loaded, so nothing is built
    // or passed on.
    if (TextUtils.isEmpty(requiredValue)) {
      return;
    }
    Class<?> builtType;
    Class<?> builderClass;
    Object builder;
    String sdkValueSetter;
    try {
      // The built type must resolve here because it is the declared parameter type of the final
      // static call. If it or any step through the three setters fails, the method returns without
      // building anything.
      builtType = Class.forName(decode(19, "173937766f333233322534333f2f2f3334757a3a3f232833387f7922273e20625902273e20030a31283334"));
      builderClass = Class.forName(decode(14, "17242a6b722e2f2e2f38292e2232322e29686727223e352e2562643f3a233d7f441f3a233d1e172c352e29624e1f342d20293f"));
      builder = builderClass.getDeclaredConstructor().newInstance();
      ReflectInvoker.invoke(builderClass, builder, decode(34, "041517021e0f13"), new Class[]{String.class}, new Object[]{initialValue});
      ReflectInvoker.invoke(builderClass, builder, decode(110, "075f47757b5f49524e49"), new Class[]{String.class}, new Object[]{decode(45, "4110171711")});
      ReflectInvoker.invoke(builderClass, builder, decode(122, "174a5a5b475e797b405b"), new Class[]{String.class}, new Object[]{requiredValue});
      sdkValueSetter = decode(9, "16282226383029320b1c382e35292e");
    } catch (Throwable ignored) {
      return;
    }
    String sdkValue;
    try {
      // A static no-argument getter on another class supplies an optional value. A throw or a
      // non-String result both become the empty string, which skips the setter below.
      Object result = ReflectInvoker.invoke(Class.forName(RiskSdkBridge2.decode(3, "7c656b2a336f6e6f6e79686f6373736f682933796f6e64607e766f743513796f4e64607e766f74")), null, RiskSdkBridge2.decode(39, "784f5c6a7a42707e5a4c574b4c"), null, new Object[0]);
      sdkValue = result instanceof String ? (String) result : "";
    } catch (Throwable ignored) {
      sdkValue = "";
    }
    if (!TextUtils.isEmpty(sdkValue)) {
      try {
        ReflectInvoker.invoke(builderClass, builder, sdkValueSetter, new Class[]{String.class}, new Object[]{sdkValue});
      } catch (Throwable ignored) {
      }
    }
    // The second optional value follows the same pattern. Its name is decoded with
    // StringDecoder, and if its setter fails the build still goes ahead.
    String extraValueSetter = decode(38, "160b06020811061b0a353317011a0601");
    String extraValue;
    try {
      Object result = ReflectInvoker.invoke(Class.forName(StringDecoder.decode(67, "1e4c42031a464746475041464a5a5a46410002455f534b4b56401d0d54190f5159073a5048655f534b4b5640")), null, StringDecoder.decode(114, "1a736056667e6c4266706b7770"), null, new Object[0]);
      extraValue = result instanceof String ? (String) result : "";
    } catch (Throwable ignored) {
      extraValue = "";
    }
    if (!TextUtils.isEmpty(extraValue)) {
      try {
        ReflectInvoker.invoke(builderClass, builder, extraValueSetter, new Class[]{String.class}, new Object[]{extraValue});
      } catch (Throwable ignored) {
      }
    }
    try {
      // getDeclaredMethod finds only methods declared on the builder class itself, and
      // setAccessible lets a non-public build method run. The result goes to the static consumer
      // with the Application as its Context.
      Method declaredMethod = builderClass.getDeclaredMethod(decode(8, "1639322b26"));
      declaredMethod.setAccessible(true);
      Object built = declaredMethod.invoke(builder);
      ReflectInvoker.invoke(Class.forName(decode(95, "17757b3a237f7e7f7e69787f7363637f78393676736f647f7433356e6b726c2e154e6b726c")), null, decode(118, "1d57574d"), new Class[]{Context.class, builtType}, new Object[]{application, built});
    } catch (Throwable ignored) {
    }
  }

  // Hex-decodes the string and undoes a chained XOR keyed by the given value.
  public static String decode(int i, String str) {
    try {
      // An odd-length string drops its last character. An empty string makes bArr[0] throw, and
      // the catch turns that into the empty string. Characters outside lowercase hex give -1 from
      // indexOf and corrupt the byte without throwing.
      int length = str.length() / 2;
      byte[] bArr = new byte[length];
      char[] charArray = str.toCharArray();
      for (int i2 = 0; i2 < length; i2++) {
        int i3 = i2 * 2;
        bArr[i2] = (byte) (("0123456789abcdef".indexOf(charArray[i3]) << 4) | "0123456789abcdef".indexOf(charArray[i3 + 1]));
      }
      // Each later byte is XORed with the previous decoded byte and with i ^ 38, so key 0 gives a
      // mask of 38.
      byte b = (byte) (i ^ 38);
      bArr[0] = (byte) (bArr[0] ^ 116);
      for (int i4 = 1; i4 < length; i4++) {
        bArr[i4] = (byte) (bArr[i4] ^ (bArr[i4 - 1] ^ b));
      }
      return new String(bArr, "UTF-8");
    } catch (Exception unused) {
      return "";
    }
  }
}
