/*
 * Holds a decode helper for hex strings under a chained XOR, with key seed XOR 0x20 and first-byte
 * mask 0x5d, and runs it once when the class loads.
 */
package com.telriren;

public abstract class ObfuscatedStrings {
	static {
		// decoded value is not used
		decode(4, "09343f312f3333");
	}

	// hex-decodes the string, then undoes the chained XOR
	public static String decode(int seed, String s){
		try {
			// Two hex digits make one byte, so an odd trailing character is ignored.
			int len = s.length() / 2;
			char[] chars = s.toCharArray();
			byte[] kb = new byte[len];
			for (int i = 0; i < len; i++) {
				kb[i] = (byte) (("0123456789abcdef".indexOf(chars[i * 2]) << 4) | "0123456789abcdef".indexOf(chars[i * 2 + 1]));
			}
			// Seed 4 gives key 36.
			byte key = (byte) (seed ^ 0x20);
			byte prev = (byte) (kb[0] ^ 0x5d);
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
