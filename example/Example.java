/*
 * Walks a caller through the library in order. A lookup request is validated, then refused once
 * its binding name is empty, then written to XML and read back. A payment request is signed and
 * verified, then refused after its amount changes. Finally a lookup response is written to XML and
 * a bean is turned into text. Each step prints what it shows; only the two refusals are caught, so
 * any other failure ends main.
 */
import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

import net.zalnoren.AuthenticationException;
import net.zalnoren.BadRequestException;
import net.zalnoren.LookupRequest;
import net.zalnoren.LookupResponse;
import net.zalnoren.RequestProperty;
import net.zalnoren.RequestPropertyEditor;
import net.zalnoren.ResponseCodeConstants;
import net.zalnoren.SignedRequest;
import net.zalnoren.util.BeanUtils;
import net.zalnoren.util.Utils;

/**
 * How a caller uses the library: validation, XML, signing and bean-to-text.
 */
public class Example {

    /** The caller's own signed request: it signs its account and amount. */
    public static class PaymentRequest extends SignedRequest {
        private static final long serialVersionUID = 1L;
        String amount;

        /**
         * The signature covers only these bytes: the signer account and the amount joined by a bar
         * in UTF-8, e.g. account "paymentDesk" and amount "10.00" give "paymentDesk|10.00", so any
         * field left out here can change without breaking verification.
         */
        public byte[] createSigningData() throws Exception {
            return (getSignerAccount() + "|" + amount).getBytes("UTF-8");
        }
    }

    public static class Login {
        public RequestProperty getId() { return new RequestProperty("desk 7&main"); }
        public String getPassword() { return "secret"; }
    }

    public static void main(String[] args) throws Exception {
        LookupRequest request = new LookupRequest();
        request.setUserAccount("alice");
        request.setBindingName("printer");
        request.setDate(new Date());
        // validate throws BadRequestException on a bad request and it is not caught here, so this
        // request must carry both a user account and a binding name.
        request.validate();
        System.out.println("LookupRequest for 'printer' by 'alice' validates");

        LookupRequest empty = new LookupRequest();
        empty.setUserAccount("alice");
        empty.setBindingName("");
        try {
            empty.validate();
        } catch (BadRequestException e) {
            System.out.println("LookupRequest with an empty bindingName refused: " + e.getMessage());
        }

        String xml = Utils.toXML(request);
        System.out.println("As XML:\n" + xml);
        // fromXML returns Object, so this cast relies on the XML having been written from a
        // LookupRequest.
        LookupRequest read = (LookupRequest) Utils.fromXML(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        System.out.println("Read back: bindingName=" + read.getBindingName() + ", userAccount=" + read.getUserAccount()
                + ", date=" + read.getDate());

        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        PaymentRequest payment = new PaymentRequest();
        payment.setSignerAccount("PaymentDesk");
        payment.amount = "10.00";
        Utils.sign(payment, keys.getPrivate());
        // verify reports a mismatch by throwing rather than by a return value, so reaching the
        // next line means the signature held.
        Utils.verify(payment, keys.getPublic());
        System.out.println("PaymentRequest of " + payment.getSignerAccount() + " signed (" + payment.getSignature().length
                + " bytes) and verified");
        // Changing a signed field after signing makes the signing data differ from what was
        // signed, so the next verify throws AuthenticationException.
        payment.amount = "1000.00";
        try {
            Utils.verify(payment, keys.getPublic());
        } catch (AuthenticationException e) {
            System.out.println("After its amount changed: " + e.getMessage());
        }

        LookupResponse response = new LookupResponse();
        response.setCode(ResponseCodeConstants.LOOKUP_FAIL);
        response.setMessage("no binding for 'scanner'");
        System.out.println("LookupResponse as XML:\n" + Utils.toXML(response));

        // Both registrations must come before toString: the editor turns the RequestProperty into
        // text, encoded as in the tests ("a b&c" gives "a+b%26c"), and the password property is
        // left out of the result.
        BeanUtils.registerEditor(RequestProperty.class, RequestPropertyEditor.class);
        BeanUtils.addSensitiveProperty("password");
        System.out.println("Login bean as text: " + BeanUtils.toString(new Login()));
    }

}
