/*
 * Read-only, serializable view of a response's numeric result code and its message.
 */
package net.zalnoren;

import java.io.Serializable;

public interface IResponse extends Serializable {
    
    int getCode();
    
    String getMessage();
    
}
