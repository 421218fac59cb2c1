/*
 * Signs and verifies byte arrays with java.security.Signature, using the algorithm and optional
 * provider from CryptoProviderSettings through one shared lookup. Each call builds its own
 * Signature object, so no state is kept between calls. Every GeneralSecurityException, such as an
 * unknown algorithm, a provider that is not installed or an unsuitable key, is wrapped in
 * EncryptionException with the original as its cause.
 */
package net.zalnoren.common.security;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

import net.zalnoren.common.exception.EncryptionException;

/**
 * Signing and verification of data through java.security.Signature.
 */
public class Encryption {

    /**
     * Return the signature of the data made with the private key.
     */
    public static byte[] sign(byte[] data, PrivateKey key, CryptoProviderSettings settings) throws EncryptionException {
        try {
            Signature signature = getSignature(settings);
            // The key has to be set before update; without initSign the update call throws
            // SignatureException.
            signature.initSign(key);
            signature.update(data);
            return signature.sign();
        } catch (GeneralSecurityException e) {
            throw new EncryptionException("Failed to sign the data", e);
        }
    }

    /**
     * Return true if the signature of the data verifies with the public key.
     */
    public static boolean verify(byte[] data, PublicKey key, byte[] signature, CryptoProviderSettings settings) throws EncryptionException {
        try {
            Signature verifier = getSignature(settings);
            verifier.initVerify(key);
            verifier.update(data);
            // A well-formed signature that does not match gives false; only a malformed signature
            // or a setup failure reaches the catch below.
            return verifier.verify(signature);
        } catch (GeneralSecurityException e) {
            throw new EncryptionException("Failed to verify the signature", e);
        }
    }

    private static Signature getSignature(CryptoProviderSettings settings) throws GeneralSecurityException {
        // A null provider name lets the platform pick the first installed provider offering the
        // algorithm; a named provider that is not installed throws NoSuchProviderException, which
        // the callers wrap.
        if (settings.getProviderName() == null) {
            return Signature.getInstance(settings.getSignatureAlgorithm());
        }
        return Signature.getInstance(settings.getSignatureAlgorithm(), settings.getProviderName());
    }

}
