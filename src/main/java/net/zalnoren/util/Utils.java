package net.zalnoren.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.basic.DateConverter;
import com.thoughtworks.xstream.converters.reflection.ReflectionProvider;
import com.thoughtworks.xstream.core.JVM;

import java.io.IOException;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.PublicKey;

import net.zalnoren.AuthenticationException;
import net.zalnoren.BadRequestException;
import net.zalnoren.RequestSigningException;
import net.zalnoren.SignedRequest;
import net.zalnoren.common.exception.EncryptionException;
import net.zalnoren.common.security.CryptoProviderSettings;
import net.zalnoren.common.security.Encryption;

/**
 * Utility methods for simplifying the signing and verification of SignedRequests 
 * and for the XML serialization of request objects.
 *
 */
public class Utils {
    
    /**
     * Built lazily once and then shared; getDefaultXStream's synchronization guards its creation.
     */
    private static XStream xstream;
    
    /**
     * Signs a signed request using the private key and the default crypto settings.
     * 
     * @param signedRequest
     *            The request to sign. Once the signature is set, the request
     *            shouldn't change.
     * @param privateKey
     *            The private key to use for the signing. The private key should
     *            be stored securely.
     */
    public static void sign(SignedRequest signedRequest, PrivateKey privateKey) throws RequestSigningException, BadRequestException {
        // Uses the default crypto settings; verify needs matching settings for the signature to
        // check.
        sign(signedRequest, privateKey, CryptoProviderSettings.getDefaultSettings());
    }
    
    /**
     * Signs a signed request using the private key and the given crypto settings.
     * 
     * @param signedRequest
     *            The request to sign. Once the signature is set, the request
     *            shouldn't change.
     * @param privateKey
     *            The private key to use for the signing. The private key should
     *            be stored securely.
     * @param cryptoSettings
     *            The crypto settings to be used for this operation.
     */
    public static void sign(SignedRequest signedRequest, PrivateKey privateKey, CryptoProviderSettings cryptoSettings) throws RequestSigningException, BadRequestException {
        try {
            // The signature covers the bytes createSigningData returns at this moment.
            signedRequest.setSignature(Encryption.sign(signedRequest.createSigningData(), privateKey, cryptoSettings));
        } catch (EncryptionException e) {
            // An EncryptionException marks a crypto failure. Any other exception, including one
            // from createSigningData, is reported as a bad request.
            throw new RequestSigningException("Failed to sign a request", e);
        } catch (Exception e) {
            throw new BadRequestException("Failed to sign a request", e);
        }
    }

    /**
     * Verifies the signature of the request using the public key and the default crypto settings.
     * 
     * 
     * @param signedRequest
     *            The request to verify the signature for.
     * @param publicKey
     *            The public key (certificate).
     * @throws AuthenticationException Exception thrown if an error occurred during the signature verification
     */
     public static void verify(SignedRequest signedRequest, PublicKey publicKey) throws AuthenticationException {
         verify(signedRequest, publicKey, CryptoProviderSettings.getDefaultSettings());
     }
     
     /**
      * Verifies the signature of the request using the public key and the given crypto settings.
      * 
      * 
      * @param signedRequest
      *            The request to verify the signature for.
      * @param publicKey
      *            The public key (certificate).
      * @param cryptoSettings
      *            The crypto settings to be used for this operation.
      * @throws AuthenticationException Exception thrown if an error occurred during the signature verification
      */
      public static void verify(SignedRequest signedRequest, PublicKey publicKey, CryptoProviderSettings cryptoSettings) throws AuthenticationException {
          try {
              // Checks against freshly computed signing data. Both a false result and any
              // exception end as AuthenticationException.
              if (!(Encryption.verify(signedRequest.createSigningData(), publicKey, signedRequest.getSignature(), cryptoSettings))) throw new AuthenticationException("The signature of the signed request can not be verified.");
          } catch(AuthenticationException e) {
              // Rethrown unchanged so the generic catch below does not wrap it a second time.
              throw e;
          } catch (Exception e) {
              throw new AuthenticationException("Error while verifying the signature of the request", e);
          }
      }

    public static String toXML(Object o) {
        return getDefaultXStream().toXML(o);
    }
    
    /**
     * Return an object deserialized from an xml input stream
     * and close the stream afterwards.
     * 
     * @param in xml input stream
     * @return Object the deserialized object
     */
    public static Object fromXML(InputStream in) {
        try {
            // The stream is closed even if parsing fails. A failure to close is ignored, so it
            // cannot replace the result or the parse error.
            return getDefaultXStream().fromXML(in);
        } finally {
            try { if (in != null) { in.close(); } } catch (IOException ignored) { }
        }
    }
    
    /**
     * Returns a configured {@link com.thoughtworks.xstream.XStream} object, created once and then reused.  
     * 
     * @return XStream
     */
    public static synchronized XStream getDefaultXStream() {
        // Configured only once; every toXML and fromXML call shares this instance and its
        // converters.
        if (xstream == null) {
            // Uses the best provider for the running JVM; where the JVM allows, it can instantiate
            // classes without calling a constructor.
            ReflectionProvider reflectionProvider = new JVM().bestReflectionProvider();
            xstream = new XStream(reflectionProvider);            
            // Priority -20 is low, so converters with higher priority are tried first, and this
            // one handles the remaining types.
            xstream.registerConverter(new ImmutableReflectionConverter(xstream.getClassMapper(), reflectionProvider) , -20);
            // Dates are written and read only as 14-digit yyyyMMddHHmmss text, so milliseconds are
            // lost in a round trip.
            xstream.registerConverter(new DateConverter("yyyyMMddHHmmss", new String[] {"yyyyMMddHHmmss"}));
        }

        return xstream;
    }

}
