/*
 * Checks the exact BadRequestException messages that validate gives for lookup and signed
 * requests. One field at a time is made bad while the others stay valid, so only one check can
 * fail.
 */
package net.zalnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class RequestValidationTest {

    /**
     * Passes only if validate throws BadRequestException with exactly this message; the
     * AssertionError from fail is not a BadRequestException, so the catch does not swallow it.
     */
    private static void assertInvalid(IRequest request, String message) {
        try {
            request.validate();
            fail("valid");
        } catch (BadRequestException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void lookupRequestNeedsBindingNameAndUserAccount() throws Exception {
        LookupRequest request = new LookupRequest();
        // A name made only of a space counts as empty.
        request.setBindingName(" ");
        request.setUserAccount("alice");
        assertInvalid(request, "bindingName is null or empty");
        request.setBindingName("printer");
        request.setUserAccount("");
        assertInvalid(request, "userAccount is null or empty");
        request.setUserAccount("alice");
        request.validate();
    }

    @Test
    public void signedRequestNeedsSignatureAndSignerAccount() throws Exception {
        SignedRequest request = UtilsTest.payment("10.00");
        // The setter lowers the first letter: "PaymentDesk" reads back as "paymentDesk".
        assertEquals("paymentDesk", request.getSignerAccount());
        assertInvalid(request, "signature can not be null in the request");
        request.setSignature(new byte[] {1});
        // A one-byte signature is enough here, since validate checks that a signature is present,
        // not that it verifies.
        request.validate();
        request.setSignerAccount(" ");
        assertInvalid(request, "signerAccount can not be null or empty");
    }

}
