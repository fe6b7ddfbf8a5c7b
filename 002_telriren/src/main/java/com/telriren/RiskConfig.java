/*
 * Chooses one of four pairs of decoded strings by a variant code. It passes them, with the integer
 * 1, to a three-argument method called reflectively on the supplied target.
 */
package com.telriren;

import com.telriren.mobrisk.TDRiskOption;

public abstract class RiskConfig {
  public static boolean enabled;
  public static long lastUpdate;
  public static TDRiskOption riskOption;
  /** Captcha state; CaptchaCallbackHandler clears it when a captcha ends, allowing the next one. */
  public static boolean inProgress;

  public static void configure(Object target, String variant) {
    String secondArg;
    String firstArg;
    // variant must be non-null: equals runs outside the try, so a null throws to the caller. Three
    // codes select their own pair, and every other value falls through to the last pair.
    if (variant.equals(decode(104, "4e76"))) {
      secondArg = decode(126, "6e6060776c757362222e6f757d77656f34347f65");
      firstArg = decode(16, "6e1d0f0f07105740011b13190b015a5a110b41460e5256180b1e0d1113");
    } else if (variant.equals(decode(95, "4853"))) {
      secondArg = decode(81, "6b4c4958435a5c4d0d01405a52584a401b1b504a");
      firstArg = decode(38, "6e2b393931266176372d252f3d376c6c273d77762a70602e3d283b2725");
    } else if (variant.equals(decode(7, "5b191e"))) {
      secondArg = decode(103, "7b797e6d7f6e756c6a7b3b37766c646e7c762d2d667c");
      firstArg = decode(21, "6e180a0a02155245041e161c0e045f5f140e44560b0c51531d0e1b081416");
    } else {
      secondArg = decode(116, "6e7d667f79682824657f777d6f653e3e756f");
      firstArg = decode(99, "6e6e7c7c746324337268606a78722929627832256b786d7e6260");
    }
    // The method is looked up on a fixed loaded class and called on target as (firstArg,
    // secondArg, 1). Any reflective failure, including a target of another type, is ignored.
    try {
      ReflectInvoker.invoke(
          Class.forName(decode(40, "7e2e206178242524253223242838382423626f20332635292b2f27296e5832240925280500332635292b")),
          target,
          decode(3, "6e1f18382211"),
          new Class[]{String.class, String.class, int.class},
          new Object[]{firstArg, secondArg, 1});
    } catch (Throwable ignored) {
    }
  }

  // Hex-decodes the string and undoes a chained XOR keyed by the given value.
  public static String decode(int key, String hex) {
    try {
      byte[] data = new byte[hex.length() / 2];
      char[] chars = hex.toCharArray();
      for (int i = 0; i < data.length; i++)
        data[i] = (byte) ((("0123456789abcdef".indexOf(chars[2 * i])) << 4) | "0123456789abcdef".indexOf(chars[2 * i + 1]));
      // Uses the mask key ^ 10 and XORs the first byte with 29. Each later byte depends on the
      // decoded byte before it, so one wrong byte corrupts every byte after it.
      byte salt = (byte) (key ^ 10);
      data[0] ^= 29;
      for (int i = 1; i < data.length; i++) data[i] ^= data[i - 1] ^ salt;
      return new String(data, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
}
