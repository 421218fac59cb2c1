package net.zalnoren;

import net.zalnoren.common.utils.DotNetNaming;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

/**
 * A SignedRequest is used to create a digital signature for one or more properties(fields) of the request. 
 * It is used to validate the source of the request and its authenticity.
 *
 */
public abstract class SignedRequest extends AbstractRequest {

    private byte[] signature;
    
    private String signerAccount;
    
    
    public byte[] getSignature() {
        return signature;
    }

    /**
     * Set the signature. Note that this is called by Utils.sign.
     */
    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public String getSignerAccount() {
        return signerAccount;
    }

    /**
     * Set the signer account, converting a .NET style name with DotNetNaming.
     */
    public void setSignerAccount(String signerAccount) {
        // Null is stored as is; only non-null names go through DotNetNaming.
        this.signerAccount = signerAccount;
        if (this.signerAccount != null) {
            this.signerAccount = DotNetNaming.fromDotNetName(signerAccount);
        }
    }
    
    /**
     * Must give the same bytes on the signing side and the verifying side. Utils.verify signs
     * nothing itself; it recomputes this data and checks it, so changing a signed field after
     * signing fails verification.
     */
    public abstract byte[] createSigningData() throws Exception;
    
    public void validate() throws BadRequestException {
        try {
            // Only presence is checked here, not the signature itself. Validate throws
            // IllegalArgumentException, which is rewrapped so callers only see
            // BadRequestException.
            Validate.notNull(signature, "signature can not be null in the request");
            Validate.isTrue(!StringUtils.isBlank(signerAccount), "signerAccount can not be null or empty");
        } catch (Exception e) {
            throw new BadRequestException(e.getMessage());
        }
    }
    
}
