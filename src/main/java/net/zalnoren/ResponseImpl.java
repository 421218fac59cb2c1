package net.zalnoren;

/**
 * Base class of the responses: holds a code of {@link ResponseCodeConstants} and a message.
 */
public class ResponseImpl implements IResponse {

    private static final long serialVersionUID = 5106731995238871402L;

    /**
     * Stays 0 until setCode is called; the values come from ResponseCodeConstants.
     */
    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
