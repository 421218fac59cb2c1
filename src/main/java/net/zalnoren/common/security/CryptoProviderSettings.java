package net.zalnoren.common.security;

/**
 * The JCA provider and signature algorithm used by {@link Encryption}.
 */
public class CryptoProviderSettings {

    private final String providerName;

    private final String signatureAlgorithm;

    /**
     * @param providerName
     *            The JCA provider name, or null for the platform's default provider.
     * @param signatureAlgorithm
     *            The signature algorithm (ie: 'SHA256withRSA')
     */
    public CryptoProviderSettings(String providerName, String signatureAlgorithm) {
        // Nothing is checked here: an unknown provider or algorithm fails only when Encryption
        // first builds a Signature.
        this.providerName = providerName;
        this.signatureAlgorithm = signatureAlgorithm;
    }

    /**
     * Return the settings for SHA256withRSA on the default provider.
     */
    public static CryptoProviderSettings getDefaultSettings() {
        // Signer and verifier must share settings; a signature made with other settings fails
        // verification.
        return new CryptoProviderSettings(null, "SHA256withRSA");
    }

    public String getProviderName() {
        return providerName;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

}
