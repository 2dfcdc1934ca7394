/*
 * Runs one full invoice submission from an Android context. doIt loads the persisted certificate,
 * builds the client objects and computes the signature string from an SFurs_ZOI. It then reuses
 * that ZOI's date, identifiers and amount to build the invoice, so the submitted data matches what
 * was signed. It sends the request, turns the reply's header, unique invoice ID and any error into
 * text, and shows that text in a long toast.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice;

import android.content.Context;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.CFurs;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate.IFiscallizationCertificate;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate.PersistedFiscallizationCertificate;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_Header;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_Invoice;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_InvoiceIdentifier;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_InvoiceRequest;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_InvoiceResponse;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_TaxesPerSeller;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_VAT;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_ZOI;

public class InvoiceExample {

    /**
     * This method connect client, message header and request object;
     * sends a sample invoice and shows the result.
     */
    public void doIt(Context context) throws Exception {
        IFiscallizationCertificate certificate= PersistedFiscallizationCertificate.getInstance();
        // One CFurs, built on the singleton certificate, serves both the signature computation and
        // the invoice call.
        CFurs furs = new CFurs(certificate);
        CFurs_Invoice fursInvoice = new CFurs_Invoice(furs,context);
        Date date=new Date();
        SFurs_ZOI zoi_structure=new SFurs_ZOI("10497749",date,"100","TRG1","BLAGAJNA1",42.42);
        //first calculdate zoi for given invoice
        String zoi_string = fursInvoice.calculateZOI(zoi_structure);
        SFurs_Header header=new SFurs_Header();
        // Reading these values back through the getters, instead of retyping the literals, keeps
        // the identifier and the amounts in step with the signed ZOI.
        Date invoice_date=zoi_structure.getInvoice_date();
        String business_premise_id=zoi_structure.getBusiness_premise_id();
        String electronic_device_id=zoi_structure.getElectronic_device_id();
        String invoice_number=zoi_structure.getInvoice_number();
        SFurs_InvoiceIdentifier identifier=new SFurs_InvoiceIdentifier(business_premise_id,electronic_device_id,invoice_number);
        double invoice_amount=zoi_structure.getInvoice_amount();
        // Both amounts come from the same getter, so the invoice amount and the payment amount are
        // always equal here.
        double payment_amount=zoi_structure.getInvoice_amount();
        // One VAT entry goes inside one taxes-per-seller entry. singletonList returns an immutable
        // list, so each list is copied into a mutable ArrayList before being passed on.
        List vatList=Collections.singletonList(new SFurs_VAT(22.0,34.77,7.65));
        ArrayList vatArrayList=new ArrayList(vatList);
        List taxesList=Collections.singletonList(new SFurs_TaxesPerSeller(vatArrayList));
        ArrayList taxesArrayList=new ArrayList(taxesList);
        // The first argument repeats the first value given to SFurs_ZOI, and zoi_string carries
        // the signature computed above; the other literals and nulls are fixed sample values.
        SFurs_Invoice invoice = new SFurs_Invoice("10497749",invoice_date,"B",identifier,"",invoice_amount,0.0,payment_amount,taxesArrayList,"12345678",false,zoi_string,false,null,null,"");

        // A header built with the no-argument constructor goes along with the invoice.
        SFurs_InvoiceRequest invoice_request=new SFurs_InvoiceRequest(header,invoice);
        SFurs_InvoiceResponse invoice_response = fursInvoice.fursInvoice(invoice_request);

        // print results
        StringBuilder response=new StringBuilder();
        // fursInvoice either throws or returns an object, so a failed call ends doIt with an
        // exception before this point.
        if (invoice_response != null) {
            response.append("ID: " + invoice_response.getHeader().getMessageId()+"\n");
            // The header time is formatted in the device's default time zone, with no milliseconds
            // or offset.
            response.append("DATE: " + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(invoice_response.getHeader().getDateTime()) +"\n");
            response.append("UNIQUEINVOICEID (ROI): " + invoice_response.getUniqueInvoiceId() +"\n");
            // When the reply holds an error object, its code and message are shown; otherwise the
            // text reads "ERROR: NONE".
            if (invoice_response.getError() != null) {
                response.append("ERROR CODE: " + invoice_response.getError().getError_code() +"\n");
                response.append("ERROR MESSAGE: " + invoice_response.getError().getError_message());
            }
            else {
                response.append("ERROR: " + "NONE");
            }
        }
        else {
            response.append("INVOICE: " + "NO RESPONSE");
        }
        // All collected lines are shown together, separated by newlines, in a single long-duration
        // toast.
        Toast.makeText(context,response.toString(),Toast.LENGTH_LONG).show();
    }
}
