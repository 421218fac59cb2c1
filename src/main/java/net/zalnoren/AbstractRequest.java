package net.zalnoren;

import java.util.Date;

/**
 * Base class of the requests: holds the ip address and the date of the request.
 */
public abstract class AbstractRequest implements IRequest {

    private static final long serialVersionUID = -3345098812231465287L;

    /**
     * Neither field is required: a LookupRequest with both left null still validates.
     */
    private String ipAddress;

    private Date date;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ip) {
        this.ipAddress = ip;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

}
