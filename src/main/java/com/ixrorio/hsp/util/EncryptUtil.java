package com.ixrorio.hsp.util;

import android.util.Base64;

import com.ixrorio.hsp.ui.ResourceUtil;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptUtil {
	private EncryptUtil() {
	}

	/**
	 * The text encrypted with AES under the app's key (from its package name), in Base64; null stays null.
	 */
	public static String encryptWithAES(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] key = MessageDigest.getInstance("SHA-256").digest(ResourceUtil.getContext().getPackageName().getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("AES encryption failed", e);
		}
	}
}
