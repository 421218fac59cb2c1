package net.zalnoren;

import net.zalnoren.common.exception.ZalnoRenException;

/**
 * Exception thrown if an error occurs during the authentication of a signed request.
 */
public class AuthenticationException extends ZalnoRenException {

    private static final long serialVersionUID = -1031782864968923231L;

    public AuthenticationException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, as Utils.verify does when verification throws.
     */
    public AuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }

}
