package net.zalnoren.common.exception;

/**
 * Exception thrown if the cryptographic provider fails to sign or verify data.
 */
public class EncryptionException extends ZalnoRenException {

    private static final long serialVersionUID = -6203711860284576093L;

    /**
     * The cause is the provider's GeneralSecurityException.
     */
    public EncryptionException(String message, Throwable cause) {
        super(message, cause);
    }

}
