/*
 * Checks a server's DER-encoded certificate chain, either for revocation through PKIX path
 * validation with OCSP enabled, or through CertificateUtil's general verification, and wraps an
 * integer status in AndroidCertVerifyResult. The two three-argument entry points catch any
 * Throwable, log it and return -1, so callers always get a result object. The revocation check
 * parses every entry, then validates all but the last certificate as a CertPath anchored on the
 * last one. Within that check only a parse failure (-5) or a revocation (-7) gives a non-zero
 * status; setup failures fall back to 0.
 */
package us.zoom.net;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import us.zoom.video_sdk.CertificateUtil;
import us.zoom.video_sdk.MessageBuilder;
import us.zoom.video_sdk.ErrorLogger;

class AndroidNetworkLibrary {
    private static final String TAG = "AndroidNetworkLibrary";

    /**
     * authType and host are not used; the call goes to the one-argument overload, and catching
     * Throwable turns its IllegalArgumentException for an empty chain into -1.
     */
    public static AndroidCertVerifyResult verifyServerCertificateRevoked(byte[][] certChain,
                                                                         String authType,
                                                                         String host) {
        try {
            return verifyServerCertificateRevoked(certChain);
        } catch (Throwable e) {
            ErrorLogger.logError(TAG, e, "verifyServerCertificates exception");
            return new AndroidCertVerifyResult(-1);
        }
    }

    public static AndroidCertVerifyResult verifyServerCertificateRevoked(byte[][] bytes) throws KeyStoreException {
        // Only the array and its first entry are null-checked before parsing.
        if (bytes == null || bytes.length == 0 || bytes[0] == null) {
            throw new IllegalArgumentException(MessageBuilder.create("Expected non-null and non-empty certificate chain passed as |certChain|. |certChain|=").append(Arrays.deepToString(bytes)).toString());
        }

        X509Certificate[] certChain = new X509Certificate[bytes.length];

        try {
            for (int i = 0; i < bytes.length; i++) {
                // If any single entry fails to parse, the whole chain is reported as -5.
                certChain[i] = CertificateUtil.parseCertificate(bytes[i]);
            }
        } catch (CertificateException | NoSuchAlgorithmException e) {
            return new AndroidCertVerifyResult(-5);
        }

        // A single certificate leaves nothing to validate under the anchor, so it is reported as 0
        // with no revocation check.
        if (certChain.length <= 1) {
            return new AndroidCertVerifyResult(0);
        }

        // The last certificate of the chain is used as the only trust anchor.
        X509Certificate leafCertificate = certChain[certChain.length - 1];
        Set<TrustAnchor> trustAnchors = Collections.singleton(new TrustAnchor(leafCertificate, null));

        CertificateFactory factory;
        try {
            factory = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            ErrorLogger.logWarning(TAG, e.getCause(), "CertificateException in X509Util");
            return new AndroidCertVerifyResult(0);
        }
        List<X509Certificate> x509Certificates = new ArrayList<X509Certificate>();
        // The loop stops one short so the anchor stays out of the path, e.g. for three
        // certificates the path holds entries 0 and 1 and entry 2 is the anchor.
        for (int i = 0; i < certChain.length - 1; i++) {
            x509Certificates.add(certChain[i]);
        }

        CertPath certPath;
        try {
            certPath = factory.generateCertPath(x509Certificates);
        } catch (CertificateException e) {
            ErrorLogger.logWarning(TAG, e.getCause(), "CertificateException in X509Util");
            return new AndroidCertVerifyResult(0);
        }

        PKIXParameters params;
        try {
            params = new PKIXParameters(trustAnchors);
        } catch (InvalidAlgorithmParameterException e) {
            ErrorLogger.logWarning(TAG, e.getCause(), "InvalidAlgorithmParameterException in X509Util");
            return new AndroidCertVerifyResult(0);
        }
        // Revocation checking must be on before validate, and the ocsp.enable security property
        // lets the PKIX checker use OCSP; that property is process-wide and stays set after this
        // call.
        params.setRevocationEnabled(true);
        Security.setProperty("ocsp.enable", "true");

        CertPathValidator cpv;
        try {
            cpv = CertPathValidator.getInstance("PKIX");
        } catch (NoSuchAlgorithmException e) {
            ErrorLogger.logWarning(TAG, e.getCause(), "NoSuchAlgorithmException in X509Util");
            return new AndroidCertVerifyResult(0);
        }

        PKIXCertPathValidatorResult cpvResult = null;
        try {
            cpvResult = (PKIXCertPathValidatorResult) cpv.validate(certPath, params);
        } catch (InvalidAlgorithmParameterException e) {
            ErrorLogger.logWarning(TAG, e.getCause(), "InvalidAlgorithmParameterException in X509Util");
            return new AndroidCertVerifyResult(0);
        } catch (CertPathValidatorException e) {
            ErrorLogger.logWarning(TAG, e.getCause(), "CertPathValidatorException in X509Util");
            // Revocation is recognised only by this message prefix; any other validation failure,
            // such as an untrusted or expired path, yields 0, so this method reports revocation
            // rather than overall validity.
            if (e.getMessage() != null && e.getMessage().startsWith("Certificate has been revoked")) {
                return new AndroidCertVerifyResult(-7);
            }
            return new AndroidCertVerifyResult(0);
        }
        if (cpvResult != null) {
            return new AndroidCertVerifyResult(0);
        }

        // A null validator result is treated the same as a revocation.
        return new AndroidCertVerifyResult(-7);
    }

    /**
     * The whole chain, authType and host are passed to CertificateUtil, whose integer return
     * becomes the status directly.
     */
    public static AndroidCertVerifyResult verifyServerCertificates(
            byte[][] certChain, String authType, String host) {
        try {
            return new AndroidCertVerifyResult(
                    CertificateUtil.verifyCertificates(certChain, authType, host));
        } catch (Throwable e) {
            ErrorLogger.logError(TAG, e, "verifyServerCertificates exception");
            return new AndroidCertVerifyResult(-1);
        }
    }

}
