package com.aldevan.vault.hidephoto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AES256Cipher {

    /**
     * Decrypts enc with AES in CBC mode and removes PKCS5 padding. siv must be 16 bytes and skey
     * 16, 24 or 32 bytes, or init throws; a wrong key or IV usually surfaces as
     * BadPaddingException.
     */
    static byte[] decrypt(byte[] siv, byte[] skey, byte[] enc) throws
            UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {

        IvParameterSpec iv = new IvParameterSpec(siv);
        SecretKeySpec skeySpec = new SecretKeySpec(skey, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        return cipher.doFinal(enc);
    }
}
