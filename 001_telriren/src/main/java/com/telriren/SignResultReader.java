/*
 * Converts a result object from a class found at run time into a TDAPISignResult. read loads that
 * class by a decoded name, calls three of its declared methods reflectively for the sign, code and
 * message, and builds the result. The class initializer decodes further strings and a label before
 * read can run.
 */
package com.telriren;

import com.telriren.mobrisk.TDAPISignResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class SignResultReader {
	static {
		// decoded values are not used
		decode(37, "715e501108545554554253545848485453121d5d58444f545f181d434b48485c5b12284257434b48685c5b");
		decode(106, "71111f5e471b1a1b1a0d1c1b1707071b1c5d5212170b001b1057520c04070713145d670d180c0407271314212a0b1b0405");
	}

	/**
	 * Decoded once during class initialization, after the static block above, since static
	 * initializers run in textual order.
	 */
	public static final String label = decode(39, "745758555951185c13525f50514b0413525d501c1141494a4a5e591e1d525b414959");
	public static final int defaultCode = 4002;

	/**
	 * Reads three private members of signResult through reflection and wraps them in a
	 * TDAPISignResult. Any lookup or invocation failure reaches the caller as a checked exception.
	 */
	public static TDAPISignResult read(Object signResult) throws ClassNotFoundException,IllegalAccessException,NoSuchMethodException,InvocationTargetException {
		Class<?> resultClass = Class.forName(decode(84, "712f216079252425243322252939392522636c2c29353e252e696c323a39392d2a63593326323a39192d2a1f1435253a3b"));
		Method signGetter = resultClass.getDeclaredMethod(decode(90, "6137232422382c2a3a"));
		signGetter.setAccessible(true);
		// signResult must be an instance of resultClass, or invoke throws an unchecked
		// IllegalArgumentException outside the declared throws list.
		String sign = (String)signGetter.invoke(signResult);

		Method codeGetter = resultClass.getDeclaredMethod(decode(24, "7163646e"));
		codeGetter.setAccessible(true);
		Object code = codeGetter.invoke(signResult);
		// A null code becomes defaultCode 4002, so the returned result always carries an int.
		if(code != null)
			code = (int)code;
		else
			code = defaultCode;

		Method messageGetter = resultClass.getDeclaredMethod(decode(102, "7f190711031713"));
		messageGetter.setAccessible(true);
		String message = (String)messageGetter.invoke(signResult);

		return new TDAPISignResult(sign, (int)code, message);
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
			// The key is seed XOR 0x77, so seed 84 gives 35; the first byte is unmasked with 0x12.
			byte key = (byte) (seed ^ 0x77);
			byte prev = (byte) (kb[0] ^ 0x12);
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
