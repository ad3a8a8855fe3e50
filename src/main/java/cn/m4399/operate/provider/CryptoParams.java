/*
 * Its constructor builds an AES SecretKeySpec and an IvParameterSpec from fixed byte strings.
 */
package cn.m4399.operate.provider;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class CryptoParams {
    CryptoParams() {
        new SecretKeySpec("pOMwpq_q_,RE4[Jp".getBytes(), "AES");
        new IvParameterSpec("ZLPhKE+fp~Yl=i:Z".getBytes());
    }
}
