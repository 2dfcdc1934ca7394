/*
 * Sends one invoice request to the tax service and computes the signature string for an SFurs_ZOI.
 * fursInvoice wraps the request in a SOAP envelope and builds it as a DOM. It round-trips that DOM
 * through a string, signs the reparsed copy with the shared CFurs client, posts it to the
 * "/invoices" path and wraps the returned fu:InvoiceResponse. calculateZOI signs the ASCII text of
 * an SFurs_ZOI with the same client and reports failure through lastError instead of throwing.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.CFurs;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.CFurs_Helper;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_InvoiceRequest;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_InvoiceResponse;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_ZOI;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.SFurs_Soap;

public class CFurs_Invoice {
	/**
	 * fursInvoice sets this to the premise ID, device ID and invoice number joined by hyphens. It
	 * becomes "error" if reading them throws.
	 */
	String _log_mark="";
	/**
	 * Cleared at the start of each calculateZOI call and set to the exception text when signing
	 * fails.
	 */
	String lastError="";
	CFurs furs;
	Context context;
    public CFurs_Invoice(CFurs furs,Context context) {
        this.furs=furs;
        this.context=context;
    }

	private Document fursInvoiceExecute(Document xml_document) throws Exception {
		return furs.fursExecute("/invoices", xml_document);
	}

	public SFurs_InvoiceResponse fursInvoice(SFurs_InvoiceRequest request) throws Exception {
		try {
			// Only requests that carry an invoice update the mark; otherwise it keeps its value
			// from the previous call.
			if(request.getInvoice()!=null) {
				_log_mark=request.getInvoice().getInvoice_identifier().getBusiness_premise_id()+"-"+
						request.getInvoice().getInvoice_identifier().getElectronic_device_id()+"-"+request.getInvoice().getInvoice_identifier().getInvoice_number();
			}
		} catch(Exception ignore) {_log_mark="error";}
		try {
			// izdelava SOAP zahtevka, ki je že obveden v "Body" element
			SFurs_Soap soap = new SFurs_Soap(request);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document xml_request = builder.newDocument();
			CustomXmlNamespaceManager xml_namespace = CFurs_Helper.xmlNamespaceManager(xml_request);

			Element xml_request_node = soap.toXml(xml_request, xml_namespace);
			xml_request.appendChild(xml_request_node);

			// izdelava vsebine soap
			String debugText = CFurs_Helper.serializeXmlToString(xml_request);
			// serialized request is parsed again into a new document, which is then signed and sent
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Without namespace awareness the parser would not record namespace URIs for the
			// prefixed fu: elements.
			dbFactory.setNamespaceAware(true);

			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document parsedRequest = dBuilder.parse(new ByteArrayInputStream(debugText.getBytes()));

			// Signs the fu:InvoiceRequest element of the reparsed document and references it by
			// "#" plus the request ID. parsedRequest, not xml_request, is the document that gets
			// sent.
			furs.signXml(context,parsedRequest, "fu:InvoiceRequest", "#" + request.getId());

			Document xml_response = fursInvoiceExecute(parsedRequest);
			// A null reply from the client gives an empty SFurs_InvoiceResponse rather than an
			// exception, so callers must check its fields.
			if (xml_response == null) {
				return new SFurs_InvoiceResponse();
			}
			CFurs_Helper.serializeXmlToString(parsedRequest);

			CFurs_Helper.serializeXmlToString(xml_response);

			xml_namespace = CFurs_Helper.xmlNamespaceManager(xml_response);
			// Takes the first fu:InvoiceResponse in the reply. If there is none, item(0) is null
			// and that null is passed to the response constructor.
			Element xmlInvoiceResponse = (Element) xml_namespace.getElementsByTagNameNS("fu", "InvoiceResponse").item(0);
			return new SFurs_InvoiceResponse(xmlInvoiceResponse, xml_namespace);
		} catch (Exception ex) {
			// Parsing, signing and transport failures all reach the caller unchanged.
			throw ex;
		}

	}
	public String calculateZOI(SFurs_ZOI invoiceZOI) {
    	lastError="";
		String result="";
		try {
			// create parameters for signature
			byte[] buffer = invoiceZOI.toString().getBytes(StandardCharsets.US_ASCII);
			// create signature
			result=furs.sign(buffer);
		} catch (Exception ex) {
			System.out.println(ex.toString());
			lastError=ex.toString();
		}
		// Returns "" when signing throws, so callers tell failure apart from success by a
		// non-empty lastError.
		return result;
	}
}
