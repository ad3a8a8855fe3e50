/*
 * Holds the one process-wide CryptoHelper and turns raw request text into an encrypted parameter
 * map. The achievement and rank services treat a non-null helper as the sign that init succeeded.
 */
package app.facade;

import app.operate.JsonMap;
import app.res.PaySdk;

import java.security.GeneralSecurityException;

public final class CryptoSession {
    public static final CryptoSession INSTANCE = new CryptoSession();
    private CryptoHelper cryptoHelper;

    public final CryptoHelper getCryptoHelper() {
        return this.cryptoHelper;
    }

    /**
     * Any failure is printed and swallowed, so the helper keeps its previous value, which is null
     * on a first call; isReady tells callers whether it worked.
     */
    public final void init(String publicKey) {
        try {
            this.cryptoHelper = new CryptoHelper(publicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isReady() {
        return this.cryptoHelper != null;
    }

    /**
     * Must follow a successful init, or the null helper throws NullPointerException. es and eiv
     * carry the RSA-wrapped key and IV, and data carries the AES ciphertext.
     */
    public final JsonMap<String, String> buildEncryptedParams(String rawData) throws GeneralSecurityException {
        JsonMap<String, String> params = new JsonMap<>();
        params.put("es", this.cryptoHelper.encryptedKey);
        params.put("eiv", this.cryptoHelper.encryptedIv);
        params.put("data", this.cryptoHelper.encryptAes(rawData));
        params.put("gamekey", PaySdk.getInstance().getConfig().getGameKey());
        return params;
    }
}
