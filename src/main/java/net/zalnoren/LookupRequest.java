/*
 * Request that names a binding to look up and the account asking for it; validate rejects the
 * request unless both values are set.
 */
package net.zalnoren;

import org.apache.commons.lang.StringUtils;

public class LookupRequest extends AbstractRequest { 
    
    private static final long serialVersionUID = 2251849105767150418L;
    
    // The user account making the lookup
    private String userAccount;
    
    // The binding name to look up
    private String bindingName;
    
    

    public String getBindingName() {
        return bindingName;
    }


    public void setBindingName(String bindingName) {
        this.bindingName = bindingName;
    }

    /**
     * bindingName is checked before userAccount, so when both are missing the error names
     * bindingName; isBlank also rejects whitespace-only strings such as "  ".
     */
    public void validate() throws BadRequestException {
        if (StringUtils.isBlank(bindingName)) {
            throw new BadRequestException("bindingName is null or empty");
        }
        
        if (StringUtils.isBlank(userAccount)) {
            throw new BadRequestException("userAccount is null or empty");
        }
    }


	public String getUserAccount() {
		return userAccount;
	}


	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}


	
}
