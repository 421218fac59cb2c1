package net.zalnoren.common.exception;

/**
 * Base class of the checked exceptions of ZalnoRen.
 */
public class ZalnoRenException extends Exception {

    /**
     * Checked, so every subclass must be caught or declared by its callers.
     */
    private static final long serialVersionUID = 4518362057346102219L;

    public ZalnoRenException(String message) {
        super(message);
    }

    public ZalnoRenException(String message, Throwable cause) {
        super(message, cause);
    }

}
