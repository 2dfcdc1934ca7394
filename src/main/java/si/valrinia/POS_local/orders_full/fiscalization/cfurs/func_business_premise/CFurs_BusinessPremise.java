/*
 * Sends business-premise registration documents to the "/invoices/register" path through the
 * shared CFurs object and turns the reply into a response struct. FursBusinessPremise wraps the
 * request in a SOAP envelope and builds it as a DOM. It round-trips the DOM through a string into
 * a namespace-aware document, signs it for "fu:BusinessPremiseRequest" with reference "#data", and
 * posts it. FursBusinessPremiseXmlDirect posts an already built document as it is. Both return
 * null when the executor returns null; otherwise they wrap the first fu:BusinessPremiseResponse
 * element. A private helper removes CRLF pairs from the signature parts of a document.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise;

import android.content.Context;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.CFurs;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.CFurs_Helper;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BusinessPremiseRequest;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BusinessPremiseResponse;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.SFurs_Soap;

public class CFurs_BusinessPremise {

	CFurs furs;
	Context context;
	
	public CFurs_BusinessPremise(CFurs _furs, Context c) {
		furs = _furs;
		context = c;
	}
	
	private Document fursBusinessPremiseExecute (Document xml_document) throws Exception{
		// Both public methods post through this single path.
		return furs.fursExecute("/invoices/register", xml_document);
	}
	
	//############################################################
	
	public SFurs_BusinessPremiseResponse FursBusinessPremise (SFurs_BusinessPremiseRequest request) throws Exception {
		
		SFurs_Soap soap = new SFurs_Soap(request);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		
		Document xmlRequest = dbf.newDocumentBuilder().newDocument();
		
		CFurs_Helper.serializeXmlToString(xmlRequest);
		
		// This one namespace manager serves twice: for building the envelope and, later, for
		// resolving the "fu" prefix when the response element is looked up.
		CustomXmlNamespaceManager xmlNamespace = CFurs_Helper.xmlNamespaceManager(xmlRequest);
		
		Element xmlRequestNode = soap.toXml(xmlRequest, xmlNamespace);
		
		// The new document is empty until here, so the envelope element becomes its root.
		xmlRequest.appendChild(xmlRequestNode);
		
		String debugText = CFurs_Helper.serializeXmlToString(xmlRequest);
		
		//Parse the XML string back into a Document object
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		dbFactory.setNamespaceAware(true);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		// The first factory is not namespace-aware by default. Re-parsing the serialized text with
		// setNamespaceAware(true) gives nodes with resolved namespace URIs. getBytes uses the
		// platform default charset.
		Document doc = dBuilder.parse(new ByteArrayInputStream(debugText.getBytes()));
		xmlRequest = doc;
		
		
		CFurs_Helper.serializeXmlToString(xmlRequest);
		
		
		try {
			// Any signing failure is rethrown unchanged, so nothing is posted without a completed
			// signing call.
			this.furs.signXml(this.context, xmlRequest, "fu:BusinessPremiseRequest", "#data");
		} catch (Exception e) {
			// TODO: CERTIFICATE EXPIRED DETECTION AND HANDLING!!
			throw e;
		}
		
		CFurs_Helper.serializeXmlToString(xmlRequest);
		
		Document xmlResponse = fursBusinessPremiseExecute(xmlRequest);
		
		// A null reply is passed straight through, so callers must check for null.
		if (xmlResponse == null) { return null; }
		
		
		CFurs_Helper.serializeXmlToString(xmlResponse);
		
		// item(0) yields null when the reply has no fu:BusinessPremiseResponse element, and that
		// null goes into the response constructor.
		return new SFurs_BusinessPremiseResponse(
			(Element)(
		    	xmlResponse.getElementsByTagNameNS(
		    		xmlNamespace.lookupNamespace("fu"),
		    		"BusinessPremiseResponse"
		    	)
		    ).item(0),
		    xmlNamespace
		);
	}
	
	public SFurs_BusinessPremiseResponse FursBusinessPremiseXmlDirect (Document xmlRequest) throws Exception {
		
		CFurs_Helper.serializeXmlToString(xmlRequest);
		
		Document xmlResponse = fursBusinessPremiseExecute(xmlRequest);
		
		
		if (xmlResponse == null) { return null; }
		
		CFurs_Helper.serializeXmlToString(xmlResponse);
		
		// Here the namespace manager is built from the request document, not the response, so "fu"
		// resolves to the namespace the request side maps.
		CustomXmlNamespaceManager xmlNamespace = CFurs_Helper.xmlNamespaceManager(xmlRequest);
		
		return new SFurs_BusinessPremiseResponse(
			(Element)(
		    	xmlResponse.getElementsByTagNameNS(
		    		xmlNamespace.lookupNamespace("fu"),
		    		"BusinessPremiseResponse"
		    	)
		    ).item(0),
		    xmlNamespace
		);
	}
	
	/**
	 * Only the first match of each element is changed, in place, and the same document is
	 * returned. Exact "\r\n" pairs are removed, while a lone "\n" is left as it is. A missing
	 * element prints a message to standard output and is skipped.
	 */
	private Document fixBullshitDelimiters (Document document) throws Exception {
		
		// FIX ALL BULLSHIT CRLF DELIMITERS PROPERLUY IN ALL THE SPECIFIC PARTS
			
			// Find the SignatureValue element and modify its text content
			NodeList signatureNodeList = document.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature");
			if (signatureNodeList.getLength() > 0) {
			    Element signatureElement = (Element) signatureNodeList.item(0);
			    // SignatureValue is searched only inside the first Signature element; for example,
			    // "AB\r\nCD" becomes "ABCD".
			    NodeList signatureValueNodeList = signatureElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "SignatureValue");
			    if (signatureValueNodeList.getLength() > 0) {
			        Node signatureValueNode = signatureValueNodeList.item(0);
			        String signatureValue = signatureValueNode.getTextContent();
			        String modifiedSignatureValue = signatureValue.replace("\r\n", "");
			        
			        signatureValueNode.setTextContent(modifiedSignatureValue);
			    } else {
			        System.out.println("SignatureValue element not found.");
			    }
			} else {
			    System.out.println("Signature element not found.");
			}
			
			// The certificate is searched across the whole document, not only under Signature.
			NodeList X509CertificateNodeList = document.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "X509Certificate");
			if (X509CertificateNodeList.getLength() > 0) {
				Node X509CertificateNode = X509CertificateNodeList.item(0);
				String X509CertificateValue = X509CertificateNode.getTextContent();
				String modifiedX509CertificateValue = X509CertificateValue.replace("\r\n", "");
			    
				X509CertificateNode.setTextContent(modifiedX509CertificateValue);
			} else {
			    System.out.println("X509Certificate element not found.");
			}
			
			NodeList X509SubjectNameNodeList = document.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "X509SubjectName");
			if (X509SubjectNameNodeList.getLength() > 0) {
				Node X509SubjectNameNode = X509SubjectNameNodeList.item(0);
				// Here CRLF becomes a space rather than nothing, so "CN=x,\r\nO=y" turns into
				// "CN=x, O=y" and its parts stay separated.
				String modifiedX509SubjectNameValue = X509SubjectNameNode.getTextContent().replace("\r\n", " ");
			    
				X509SubjectNameNode.setTextContent(modifiedX509SubjectNameValue);
			} else {
			    System.out.println("X509SubjectName element not found.");
			}
			
			
		return document;	
			
	}
	
}
