/*
 * Signs data with the first key in the PKCS#12 keystore held by the
 * AndroidStoragePCKS12Certificate given to the constructor, using the password stored on that same
 * object. sign computes an SHA256withRSA signature over raw bytes and returns the MD5 of that
 * signature as lowercase hex. signXml adds an enveloped XML-DSig signature (RSA-SHA256, SHA-256
 * digest, inclusive canonicalization) inside the first element with a given tag name. Its KeyInfo
 * carries the certificate's issuer and serial, its subject name and the certificate itself.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.keyinfo.X509IssuerSerial;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.jcp.xml.dsig.internal.dom.XMLDSigRI;
import org.apache.xml.security.Init;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class XmlSigner {
    Context context;
    AndroidStoragePCKS12Certificate certificate;

    final static String signatureMethod = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
    final static String digestMethod = "http://www.w3.org/2001/04/xmlenc#sha256";
    final static String signatureCanonicalizationMethod = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";

    public XmlSigner(AndroidStoragePCKS12Certificate certificate, Context context) {
        this.certificate = certificate;
        this.context = context;
    }

    /**
     * Takes only the first alias from the keystore's enumeration, so a keystore with several
     * entries signs with whichever comes first, and an empty one makes nextElement throw
     * NoSuchElementException.
     */
    public String sign(byte []rawData) throws Exception {
        KeyStore p12 = certificate.clientKeystore;
        Enumeration<String> e = p12.aliases();
        String alias = e.nextElement();
        PrivateKey privateKey = (PrivateKey) p12.getKey(alias, certificate.password.toCharArray());

        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey);
        signature.update(rawData);
        byte []rawSignature = signature.sign();

        // The returned string is always 32 characters, because an MD5 digest is 16 bytes and each
        // byte becomes two hex digits.
        MessageDigest md5Hasher = MessageDigest.getInstance("MD5");
        return md5Hash(md5Hasher, rawSignature);
    }

    /**
     * Precondition: the document must contain an element named xmlElementToSignTagName that has an
     * "Id" attribute; otherwise item(0) yields null or setIdAttribute throws a DOMException.
     * Marking "Id" as an XML ID is what lets the reference URI resolve to this element during
     * signing.
     */
    public void signXml(Document xml_request, String xmlElementToSignTagName, String referenceTagName) throws Exception {
        Node node = xml_request.getElementsByTagName(xmlElementToSignTagName).item(0);
        ((Element)node).setIdAttribute("Id", true);

        KeyStore p12 = certificate.clientKeystore;
        Enumeration<String> e = p12.aliases();
        String alias = e.nextElement();

        Key privateKey = p12.getKey(alias, certificate.password.toCharArray());

        KeyStore.PrivateKeyEntry keyEntry = (KeyStore.PrivateKeyEntry)
                p12.getEntry(alias, new KeyStore.PasswordProtection(certificate.password.toCharArray()));
        X509Certificate cert = (X509Certificate) keyEntry.getCertificate();

        cert.getPublicKey();

        XMLSignatureFactory sigFactory = getSignatureFactory();

        // referenceTagName becomes the Reference URI, so it must point at the Id value marked
        // above, for example "#abc" when the element has Id="abc". The enveloped transform leaves
        // the Signature element out of the digest, since that element is placed inside the signed
        // node.
        Reference ref = sigFactory.newReference(referenceTagName,
                sigFactory.newDigestMethod(digestMethod, null),
                Collections.singletonList(
                        sigFactory.newTransform(Transform.ENVELOPED,
                                (TransformParameterSpec) null)),
                null, null);

        SignedInfo si = sigFactory.newSignedInfo(
                sigFactory.newCanonicalizationMethod(signatureCanonicalizationMethod,
                        (C14NMethodParameterSpec) null),
                sigFactory.newSignatureMethod(signatureMethod, null),
                Collections.singletonList(ref));

        KeyInfo keyInfo = getKeyInfo(sigFactory);

        // Using the signed node as the parent makes the Signature element its last child.
        DOMSignContext dsc = new DOMSignContext(privateKey, node);
        XMLSignature signature = sigFactory.newXMLSignature(si, keyInfo);
        // The signature is written into xml_request in place, and callers read the signed result
        // from that same document.
        signature.sign(dsc);

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Transformer trans = TransformerFactory.newInstance().newTransformer();
        trans.transform(new DOMSource(xml_request), new StreamResult(os));
    }

    /**
     * Init.init() sets up Apache Santuario, and passing XMLDSigRI makes the factory use that
     * provider rather than one chosen from the installed providers.
     */
    private XMLSignatureFactory getSignatureFactory() {
        Init.init();
        return XMLSignatureFactory.getInstance(
                "DOM", new XMLDSigRI() );
    }

    /**
     * Builds the X509Data from certificate.certificate, a separate field from the keystore entry
     * that signXml reads, with three entries in this order: issuer name and serial, subject name
     * string, and the full certificate.
     */
    private KeyInfo getKeyInfo(XMLSignatureFactory signatureFactory) throws CertificateEncodingException {
        X509IssuerSerial issuerSerial = signatureFactory.getKeyInfoFactory()
                .newX509IssuerSerial(certificate.certificate.getIssuerX500Principal().getName(),
                        certificate.certificate.getSerialNumber());

        String x509SubjectName = certificate.certificate.getSubjectX500Principal().getName();
        certificate.certificate.getEncoded();

        List x509DataContent = new ArrayList();
        x509DataContent.add(issuerSerial);
        x509DataContent.add(x509SubjectName);
        x509DataContent.add(certificate.certificate);
        X509Data X509Data = signatureFactory.getKeyInfoFactory().newX509Data(x509DataContent);
        return signatureFactory.getKeyInfoFactory().newKeyInfo(Collections.singletonList(X509Data));
    }

    // Helper functions
    private String md5Hash(MessageDigest hasher, byte []input) {
        byte []rawHash = hasher.digest(input);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rawHash.length; i++) {
            // "%02x" keeps each byte two digits wide, so 0x0a becomes "0a" and a byte of -1
            // becomes "ff".
            sb.append(String.format("%02x", rawHash[i]));
        }
        return sb.toString();
    }
}
