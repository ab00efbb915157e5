/*
 * Encrypts a string with Triple DES in CBC mode with PKCS5 padding, using a key and IV fixed in
 * the code, and returns the cipher bytes as Base64; every checked exception from the JCE calls
 * goes to the caller.
 */
package net.valterio.elife.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Des3Util {

    /*
    @param message
    @return encrypt string base on des3 and base64
    */
    public static String encrypt3Des(String message) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        // DESedeKeySpec uses the first 24 bytes of the array and throws InvalidKeyException if
        // fewer are given; getBytes() here uses the platform default charset.
        DESedeKeySpec desKeySpec = new DESedeKeySpec("YOUR_3DES_KEY_PLACEHOLDER_0000".getBytes());
        SecretKeyFactory skf = SecretKeyFactory.getInstance("desede");
        SecretKey key = skf.generateSecret(desKeySpec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec("01222289".getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] textBytes = cipher.doFinal(message.getBytes("utf-8"));
        // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so code that
        // compares or sends the result has to allow for them.
        return Base64.encodeToString(textBytes, Base64.DEFAULT);
    }
}
