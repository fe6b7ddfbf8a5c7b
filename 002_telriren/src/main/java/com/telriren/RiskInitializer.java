/*
 * Starts a loaded risk class by reflection. init first passes false to a static boolean method,
 * then calls a static setup method with the Context and the option's partner and country.
 * callStaticMethod runs a no-argument static method on a loaded class. Failures in either method
 * are caught and not rethrown.
 */
package com.telriren;

import android.app.Application;
import android.content.Context;

import com.telriren.mobrisk.TDRiskOption;

import java.lang.reflect.Method;

public abstract class RiskInitializer {
  public static void init(Application context, TDRiskOption option) {
    try {
      Class<?> riskClass = Class.forName(decode(95, "1d060849500c0d0c0d1a0b0c0010100c0b4a410c0b0b47703a2b2c0b0b"));
      // The boolean call runs before the setup call. A null option throws inside the try and is
      // swallowed along with any reflective failure.
      ReflectInvoker.invoke(riskClass, null, decode(105, "1726061b3b210e2a"), new Class[]{boolean.class}, new Object[]{Boolean.FALSE});
      ReflectInvoker.invoke(riskClass, null, decode(39, "1775756f"), new Class[]{Context.class, String.class, String.class}, new Object[]{context, option.getPartner(), option.getCountry()});
    } catch (Throwable t) {
      StringSupplier message = () -> decode(33, "2e56697973313d7373692032737c717d752a6e") + t;
    }
  }

  public static void callStaticMethod() {
    try {
      Class<?> riskClass = Class.forName(decode(6, "1d5f51100955545554435255594949555213185552521e296372755252"));
      // getDeclaredMethod plus setAccessible lets a non-public static method run, and invoke gets
      // a null receiver because the method is static.
      Method declaredMethod = riskClass.getDeclaredMethod(decode(78, "0b1e0718151e"));
      declaredMethod.setAccessible(true);
      declaredMethod.invoke(null);
    } catch (Throwable t) {
      StringSupplier message = () -> decode(96, "2e1728383270603029363b307173323d303c346b2f") + t;
    }
  }

  // Hex-decodes the string and undoes a chained XOR keyed by the given value.
  public static String decode(int key, String hex) {
    try {
      byte[] data = new byte[hex.length() / 2];
      char[] chars = hex.toCharArray();
      for (int i = 0; i < data.length; i++)
        data[i] = (byte) ((("0123456789abcdef".indexOf(chars[2 * i])) << 4) | "0123456789abcdef".indexOf(chars[2 * i + 1]));
      // Uses the mask key ^ 85 and XORs the first byte with 126.
      byte salt = (byte) (key ^ 85);
      data[0] ^= 126;
      for (int i = 1; i < data.length; i++) data[i] ^= data[i - 1] ^ salt;
      return new String(data, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
}
