package com.ixrevan.sdk.utils;

import com.belsavo.sdk.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts a request body under the backend's RSA public key (PKCS#1 v1.5), block by block as
 * the key can take them, and gives the joined cipher text in Base64.
 */
public class RSAUtilClient {
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDe9t50/jj5CHUsQ+fyU/HW157U44+5OvOJuYTD8JnAVG7uJsuI7bBuKdh1MIo/nbslffH+eC+LLb/THd9NQSlQAwQ3XGUg0r0C/2PxQWhai/uLE85UgyCVaYapAMJocxOp4ebBq4CnzqXyaqr98orfDtM7epUWc34f+RmEXvcQXQIDAQAB";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private RSAUtilClient() {
    }

    /**
     * Returns "" when the text can't be encrypted.
     */
    public static String encrypt(String data) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY)));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 padding takes 11 bytes of each block.
            int blockSize = cipher.getOutputSize(1) - 11;
            byte[] plain = data.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < plain.length; offset += blockSize) {
                out.write(cipher.doFinal(plain, offset, Math.min(blockSize, plain.length - offset)));
            }
            return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return "";
        }
    }
}
