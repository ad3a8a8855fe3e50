/*
 * Sets up a hybrid encryption session. The constructor parses an RSA public key from PEM text and
 * makes a fresh random AES key and IV. It stores both RSA-encrypted and Base64 encoded, so a
 * holder of the matching private key can recover them. encryptAes and decryptAes then use that
 * same key and IV for every message, and verifySignature checks RSA signatures against the same
 * public key. CryptoSession reads the package-private encryptedKey and encryptedIv fields.
 */
package app.facade;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class CryptoHelper {
    private static final Charset UTF8_CHARSET;
    private final PublicKey publicKey;
    private final SecretKey aesKey;
    private final IvParameterSpec iv;
    final String encryptedKey;
    final String encryptedIv;

    static {
        UTF8_CHARSET = Charset.forName("UTF-8");
    }

    CryptoHelper(String pem) throws NoSuchAlgorithmException, IllegalBlockSizeException, InvalidKeyException, BadPaddingException, NoSuchPaddingException, InvalidKeySpecException {
        // Removes the BEGIN and END markers plus newlines, carriage returns and spaces, leaving
        // only the Base64 body of the X.509 key.
        String stripped = pem.replaceAll("(-----BEGIN PUBLIC KEY-----)|[\n\r ]|(-----END PUBLIC KEY-----)", "");
        byte[] keyBytes = Base64.decode(stripped, 0);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        this.publicKey = factory.generatePublic(new X509EncodedKeySpec(keyBytes));

        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        // A 128-bit key encodes to 16 bytes, so the IV below is also 16 bytes, the AES block size
        // that CBC requires.
        keyGen.init(128);
        this.aesKey = keyGen.generateKey();

        byte[] ivBytes = new byte[this.aesKey.getEncoded().length];
        new SecureRandom().nextBytes(ivBytes);
        this.iv = new IvParameterSpec(ivBytes);

        // PKCS#1 padding makes each RSA output as long as the key modulus. The raw key and IV are
        // encrypted separately, and Base64.DEFAULT may insert line breaks into the text.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, this.publicKey);
        this.encryptedKey = Base64.encodeToString(rsa.doFinal(this.aesKey.getEncoded()), Base64.DEFAULT);

        Cipher ivCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        ivCipher.init(Cipher.ENCRYPT_MODE, this.publicKey);
        this.encryptedIv = Base64.encodeToString(ivCipher.doFinal(this.iv.getIV()), Base64.DEFAULT);
    }

    /**
     * Reverses encryptAes only for text made by this same instance, since the key and IV live
     * nowhere else. Data from another instance typically fails with BadPaddingException.
     */
    public final String decryptAes(String encrypted) throws IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException, NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
        byte[] ciphertext = Base64.decode(encrypted, Base64.DEFAULT);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, this.aesKey, this.iv);
        return new String(aes.doFinal(ciphertext), UTF8_CHARSET);
    }

    /**
     * Encodes the text as UTF-8 and returns Base64 ciphertext that decryptAes turns back into the
     * same string.
     */
    public final String encryptAes(String plaintext) throws GeneralSecurityException {
        byte[] bytes = plaintext.getBytes(UTF8_CHARSET);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, this.aesKey, this.iv);
        return Base64.encodeToString(aes.doFinal(bytes), Base64.DEFAULT);
    }

    /**
     * Returns true only if signatureBase64 decodes to an MD5withRSA signature over the UTF-8 bytes
     * of data, made by the matching private key. A mismatch gives false, not an exception.
     */
    public final boolean verifySignature(String data, String signatureBase64) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        byte[] dataBytes = data.getBytes(UTF8_CHARSET);
        byte[] signature = Base64.decode(signatureBase64, Base64.DEFAULT);
        Signature sig = Signature.getInstance("MD5withRSA");
        sig.initVerify(this.publicKey);
        sig.update(dataBytes);
        return sig.verify(signature);
    }
}
