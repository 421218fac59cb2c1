package net.zalnoren;

/**
 * Response codes: zero is success, and each nonzero value names a failure reason.
 */
public class ResponseCodeConstants {

    /** Normal */
    public static final int OK = 0;
    
    /** Argument(s) of the request are invalid. */
    public static final int INVALID_ARGUMENT = 1;
    
    /** The binding value could not be found for the binding name. */
    public static final int LOOKUP_FAIL = 2;
    

}
