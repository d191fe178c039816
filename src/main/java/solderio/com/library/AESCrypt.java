/*
 * Encrypts and decrypts text under a password. encrypt derives the key from the password, draws a
 * fresh IV and puts it in front of the cipher text; decrypt takes that layout apart again and uses
 * the same derived key. The two only work as a pair, since decrypt expects the IV in the first 16
 * bytes of the decoded input.
 */
package solderio.com.library;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a 256-bit key made from the password by SHA-256. The output is the
 * random IV followed by the cipher text, in Base64 without line breaks.
 */
public class AESCrypt {

    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public static String encrypt(String password, String message) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A new random IV on each call means the same message and password give a different output
        // each time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, key(password), new IvParameterSpec(iv));
        byte[] cipherText = cipher.doFinal(message.getBytes(StandardCharsets.UTF_8));

        // The output is the IV followed by the cipher text. For example, a 5-byte message pads to
        // one 16-byte block, so out is 32 bytes and the Base64 text is 44 characters.
        byte[] out = new byte[IV_LENGTH + cipherText.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(cipherText, 0, out, IV_LENGTH, cipherText.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String password, String base64Text) throws GeneralSecurityException {
        byte[] in = Base64.decode(base64Text, Base64.NO_WRAP);
        // Input no longer than the IV carries no cipher text, so it is rejected before the cipher
        // is set up.
        if (in.length <= IV_LENGTH) {
            throw new GeneralSecurityException("Not an encrypted value");
        }
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, key(password), new IvParameterSpec(in, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    /**
     * SHA-256 always yields 32 bytes, so the key is AES-256 whatever the password's length, and
     * the same password always gives the same key.
     */
    private static SecretKeySpec key(String password) throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(password.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
