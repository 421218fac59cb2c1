package net.zalnoren;

import net.zalnoren.common.exception.ZalnoRenException;

/**
 * Exception thrown if a request is invalid or can not be processed.
 */
public class BadRequestException extends ZalnoRenException {

    private static final long serialVersionUID = 7390517262816436124L;

    public BadRequestException(String message) {
        super(message);
    }

    /**
     * Also thrown by Utils.sign when the request's signing data can't be built.
     */
    public BadRequestException(String message, Throwable cause) {
        super(message, cause);
    }

}
