package net.zalnoren;

/**
 * Exception thrown if an error occurs during the signing of a SignedRequest
 */
public class RequestSigningException extends Exception {

    private static final long serialVersionUID = -4748398881414385449L;

    public RequestSigningException(String message) {
        super(message);
    }

    /**
     * Utils.sign uses this for an EncryptionException; its other failures become
     * BadRequestException.
     */
    public RequestSigningException(String message, Throwable cause) {
        super(message, cause);
    }

}
