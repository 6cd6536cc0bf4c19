/*
 * Decrypts Base64 text that was encrypted with AES in CBC mode with PKCS5 padding and returns it
 * as UTF-8. A 32-character key string carries both secrets: decrypt splits it into a 16-character
 * key, encoded as ASCII, and a 16-character IV. decode wraps decrypt with the key string fixed in
 * the class and maps a thrown exception to an empty string, while decrypt itself returns null when
 * decryption fails.
 */
package com.ixrevan.sdk.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES解密字符串 方法
 * <p>
 * AESUtilClient.decode(requestDataEncry);
 */

public class AESUtilClient {

    public static String decode(String data) {
        String strTemp;
        // 32个字符：前16位为 AES KEY，后16位为 IV
        String keyTemp = "REPLACE_AES_KEY_REPLACE_AES_IV__";
        try {
            strTemp = AESUtilClient.decrypt(data, keyTemp);
        } catch (Exception e) {
            strTemp = "";
        }

        return strTemp;

    }

    public static String decrypt(String encryptStr, String encryptKey) throws Exception {
        String key;
        String iv;
        // A key string shorter than 16 characters makes substring throw before the try, so that
        // exception reaches the caller; a 16-byte key selects AES-128.
        key = encryptKey.substring(0, 16);
        iv = encryptKey.substring(16);
        byte[] raw;
        SecretKeySpec skeySpec;

        try {
            raw = key.getBytes("ASCII");
            skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// "算法/模式/补码方式"

            IvParameterSpec iv_v = new IvParameterSpec(iv.getBytes());// 使用CBC模式，需要一个向量iv
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv_v);

            byte[] decrypted = cipher.doFinal(Base64.decode(encryptStr));
            return new String(decrypted, "utf-8");

        } catch (Exception e) {
        }
        return null;
    }


    public static void main(String[] args) throws Exception {
        String requestDataEncry = "pvSAr1hO4npTC/GAWibn6L7tOoUt76G0/6Maa3ODcRc=";  //密文
        String keyTemp = "MAIN_TEST_KEY___MAIN_TEST_IV____";// 32个字符：KEY + IV

        String decryptStr = AESUtilClient.decrypt(requestDataEncry, keyTemp);
        System.out.println("解密后的字串是：" + decryptStr);
    }
}
