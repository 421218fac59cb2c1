package net.zalnoren;

import java.io.Serializable;
import java.util.Date;

/**
 * ZalnoRen Request object interface. 
 *
 */
public interface IRequest extends Serializable {
    
    /**
     * The address and date are not checked by the validate() methods of the requests shown here.
     */
    String getIpAddress();

    public void setIpAddress(String ip);

    public Date getDate();

    public void setDate(Date date);
    
    /**
     * Validate the integrity of the information contained in the request.
     */
    public void validate() throws BadRequestException;
    
}
