/*
 * Hashing helpers that turn a digest or MAC into hex text. md5 and hmac encode their input strings
 * with the platform default charset before hashing.
 */
package io.talvanix.library.util;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HashUtils {

	// Calculates md5 hash
	public static String md5(String in) throws NoSuchAlgorithmException {

		MessageDigest digest;
		digest = MessageDigest.getInstance("MD5");
		digest.update(in.getBytes());
		byte[] hash = digest.digest();
		// Each byte is written in hex without zero padding
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < hash.length; i++) {
			// For example, a byte of 5 adds only "5", so the result can be shorter than 32
			// characters.
			sb.append(Integer.toHexString(hash[i] & 0xff));
		}
		return sb.toString();
	}
	
	/**
	 * type names both the Mac algorithm and the key algorithm, e.g. "HmacSHA256"; the result is
	 * upper-case hex, two characters per MAC byte.
	 */
	public static String hmac(String type, String key, String msg) throws InvalidKeyException, NoSuchAlgorithmException {
	    Mac mac = Mac.getInstance(type);
	    SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), type);
	    mac.init(signingKey);
	    return toHex(mac.doFinal(msg.getBytes()));
	}
	
	private static String toHex(byte[] bytes) {
        char[] hexArray = "0123456789ABCDEF".toCharArray();
	    char[] hexChars = new char[bytes.length * 2];
        int v;
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking maps a negative byte into 0-255, e.g. -1 becomes 255, which is written as
            // "FF" from its high and low four bits.
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
