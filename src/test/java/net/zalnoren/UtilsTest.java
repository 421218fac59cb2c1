/*
 * Tests signing, verification and XML conversion through Utils. Two RSA key pairs are made once
 * for the class. payment builds an unsigned request whose signing data is its account and amount,
 * and roundTrip writes an object to XML and parses it back. The tests cover verifying after a
 * round trip, custom crypto settings, failures while signing, refusal after a change or with the
 * wrong key, round trips of a lookup request and response, a global converter flag, and unknown or
 * repeated XML elements.
 */
package net.zalnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;

import net.zalnoren.common.exception.EncryptionException;
import net.zalnoren.common.security.CryptoProviderSettings;
import net.zalnoren.util.ImmutableReflectionConverter;
import net.zalnoren.util.Utils;

import org.junit.BeforeClass;
import org.junit.Test;

public class UtilsTest {

    /** The caller's part: a request that signs its account and amount. */
    public static class PaymentRequest extends SignedRequest {
        private static final long serialVersionUID = 1L;
        String amount;

        public byte[] createSigningData() throws Exception {
            // A null amount makes building the signing data fail, which signingFailures uses to
            // see how Utils.sign reports it.
            if (amount == null) {
                throw new IllegalStateException("no amount");
            }
            return (getSignerAccount() + "|" + amount).getBytes("UTF-8");
        }
    }

    private static KeyPair keys;
    private static KeyPair otherKeys;

    @BeforeClass
    public static void createKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        otherKeys = generator.generateKeyPair();
    }

    /**
     * Package-private so RequestValidationTest can reuse it; the request comes back without a
     * signature.
     */
    static PaymentRequest payment(String amount) {
        PaymentRequest request = new PaymentRequest();
        request.setSignerAccount("PaymentDesk");
        request.amount = amount;
        return request;
    }

    private static Object roundTrip(Object o) throws Exception {
        return Utils.fromXML(new ByteArrayInputStream(Utils.toXML(o).getBytes("UTF-8")));
    }

    private static void assertRefused(PaymentRequest request, KeyPair keyPair) {
        try {
            Utils.verify(request, keyPair.getPublic());
            // The AssertionError from fail is not an AuthenticationException, so the empty catch
            // does not swallow it.
            fail("verified");
        } catch (AuthenticationException expected) {
        }
    }

    @Test
    public void signedRequestVerifiesAlsoAfterXmlRoundTrip() throws Exception {
        PaymentRequest request = payment("10.00");
        Utils.sign(request, keys.getPrivate());
        Utils.verify(request, keys.getPublic());
        // The signature must survive the round trip, so the read copy has to rebuild the same
        // signing data.
        Utils.verify((PaymentRequest) roundTrip(request), keys.getPublic());
    }

    @Test
    public void signsWithGivenSettings() throws Exception {
        CryptoProviderSettings settings = new CryptoProviderSettings("SunRsaSign", "SHA1withRSA");
        PaymentRequest request = payment("10.00");
        Utils.sign(request, keys.getPrivate(), settings);
        Utils.verify(request, keys.getPublic(), settings);
        // Verifying without the settings refuses this signature, so both ends must pass the same
        // settings.
        assertRefused(request, keys);
    }

    @Test
    public void signingFailures() throws Exception {
        try {
            // An unknown algorithm must surface as RequestSigningException with the
            // EncryptionException as its cause.
            Utils.sign(payment("10.00"), keys.getPrivate(), new CryptoProviderSettings(null, "NoSuchAlgorithm"));
            fail("signed");
        } catch (RequestSigningException e) {
            assertTrue(e.getCause() instanceof EncryptionException);
        }
        PaymentRequest request = payment(null);
        try {
            // The IllegalStateException from createSigningData must surface as BadRequestException
            // and leave the request unsigned.
            Utils.sign(request, keys.getPrivate());
            fail("signed");
        } catch (BadRequestException e) {
            assertNull(request.getSignature());
        }
    }

    @Test
    public void verifyRefusesChangedFieldOrOtherKey() throws Exception {
        PaymentRequest request = payment("10.00");
        Utils.sign(request, keys.getPrivate());
        // The wrong public key is refused first; then the right key is refused after the amount
        // changes, showing the signature covers the amount.
        assertRefused(request, otherKeys);
        request.amount = "1000.00";
        assertRefused(request, keys);
    }

    @Test
    public void xmlRoundTripOfLookupRequestAndResponse() throws Exception {
        LookupRequest request = new LookupRequest();
        request.setBindingName("printer");
        request.setUserAccount("alice");
        // The date has no milliseconds, so writing it in this seconds-only form lets the read copy
        // come back equal.
        request.setDate(new SimpleDateFormat("yyyyMMddHHmmss").parse("20261212083015"));
        String xml = Utils.toXML(request);
        assertTrue(xml, xml.contains("<date>20261212083015</date>"));
        LookupRequest read = (LookupRequest) Utils.fromXML(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals("printer", read.getBindingName());
        assertEquals("alice", read.getUserAccount());
        assertEquals(request.getDate(), read.getDate());

        LookupResponse response = new LookupResponse();
        response.setCode(ResponseCodeConstants.LOOKUP_FAIL);
        response.setMessage("not bound");
        response.setBindingValue(new RequestProperty("lpt1"));
        LookupResponse readResponse = (LookupResponse) roundTrip(response);
        assertEquals(ResponseCodeConstants.LOOKUP_FAIL, readResponse.getCode());
        assertEquals("not bound", readResponse.getMessage());
        // The read value is a new object, so this check relies on RequestProperty comparing by
        // value.
        assertEquals(new RequestProperty("lpt1"), readResponse.getBindingValue());
    }

    @Test
    public void xmlRoundTripKeepsEveryFieldWithTheGlobalFlagOn() throws Exception {
        LookupRequest request = new LookupRequest();
        request.setUserAccount("alice");
        request.setBindingName("printer");
        // The flag is static, so finally resets it to keep other tests unaffected; with it on, the
        // round trip must still keep every field.
        ImmutableReflectionConverter.DuplicateFieldException.flag = true;
        try {
            LookupRequest read = (LookupRequest) roundTrip(request);
            assertEquals("alice", read.getUserAccount());
            assertEquals("printer", read.getBindingName());
        } finally {
            ImmutableReflectionConverter.DuplicateFieldException.flag = false;
        }
    }

    @Test
    public void fromXmlSkipsUnknownElementAndRefusesDuplicateField() throws Exception {
        // The unknown element must be skipped while the known one is still read.
        LookupRequest read = (LookupRequest) Utils.fromXML(new ByteArrayInputStream((
                "<net.zalnoren.LookupRequest><unknown>x</unknown>"
                + "<bindingName>printer</bindingName></net.zalnoren.LookupRequest>").getBytes("UTF-8")));
        assertEquals("printer", read.getBindingName());
        try {
            // A repeated bindingName must throw DuplicateFieldException rather than let the second
            // value replace the first.
            Utils.fromXML(new ByteArrayInputStream((
                    "<net.zalnoren.LookupRequest><bindingName>a</bindingName>"
                    + "<bindingName>b</bindingName></net.zalnoren.LookupRequest>").getBytes("UTF-8")));
            fail("read");
        } catch (ImmutableReflectionConverter.DuplicateFieldException expected) {
        }
    }

}
