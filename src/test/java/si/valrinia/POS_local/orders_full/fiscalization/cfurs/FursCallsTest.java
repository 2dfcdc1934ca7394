/*
 * Calls the FURS client classes directly against a local FursServer: echo, business premise
 * registration, ZOI calculation, invoice registration and QR text. setUp points furs.url and
 * furs.ca.pem at the server, stores the shipped client .p12 with storeCertificate and only then
 * builds the CFurs shared by the tests; tearDown stops the server. The server's received list
 * shows exactly what was sent, so tests alter a sent request or check that none went out. The ZOI
 * test recomputes the value with the JDK's own signature and digest classes.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import furs.FursServer;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate.PersistedFiscallizationCertificate;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.echo.CFursEcho;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.echo.SFurs_EchoRequest;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.BusinessPremiseRequestAdapter;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.CFurs_BusinessPremise;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BusinessPremiseResponse;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_Header;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.CFurs_Invoice;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_Invoice;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_InvoiceIdentifier;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_InvoiceRequest;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_InvoiceResponse;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_QRCode;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_TaxesPerSeller;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_VAT;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_ZOI;

/** The public FURS calls against the stand-in, with the test certificate that ships beside it. */
@RunWith(RobolectricTestRunner.class)
public class FursCallsTest {
    FursServer server;
    CFurs furs;

    @Before
    public void setUp() throws Exception {
        server = new FursServer(0);
        System.setProperty("furs.url", server.url());
        System.setProperty("furs.ca.pem", FursServer.CA_PEM);
        // The certificate must be stored before getInstance is called, so CFurs is built with this
        // test certificate.
        PersistedFiscallizationCertificate.storeCertificate(RuntimeEnvironment.getApplication(),
                Uri.fromFile(new File(FursServer.CLIENT_P12)), FursServer.CLIENT_PASSWORD);
        furs = new CFurs(PersistedFiscallizationCertificate.getInstance());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void echoReturnsTheEchoedText() {
        assertEquals("Zivjo FURS", new CFursEcho(furs).fursEcho(new SFurs_EchoRequest("Zivjo FURS")).getEchoResponse());
    }

    @Test
    public void theSignedPremiseIsAcceptedAndAnAlteredOneGetsAnError() throws Exception {
        CFurs_BusinessPremise bp = new CFurs_BusinessPremise(furs, RuntimeEnvironment.getApplication());
        SFurs_BusinessPremiseResponse ok = bp.FursBusinessPremise(new BusinessPremiseRequestAdapter("Type A")
                .go("87654321", "TRG10", "1735", "880", "7", "Vzorcna ulica", "1", "Vzorcevo", "Vzorcevo", "9999", 0));
        assertEquals("data", ok.getId());
        // The response's message id must be 36 characters long.
        assertEquals(36, ok.getHeader().getMessageId().length());
        assertNull(ok.getError());

        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        // Changing the tax number in the already-signed XML breaks the signature, so sending it
        // directly gets error S003 while keeping Id data.
        String altered = server.received.get(0).replace(">87654321<", ">87654322<");
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(altered.getBytes("UTF-8")));
        SFurs_BusinessPremiseResponse refused = bp.FursBusinessPremiseXmlDirect(doc);
        assertEquals("data", refused.getId());
        assertEquals("S003", refused.getError().getError_code());
    }

    @Test
    public void aPremiseThatCannotBeSignedIsNotSent() throws Exception {
        // A PKCS12 store with only the CA certificate and no private key gives the premise nothing
        // to sign with.
        KeyStore certOnly = KeyStore.getInstance("PKCS12");
        certOnly.load(null, null);
        try (FileInputStream ca = new FileInputStream(FursServer.CA_PEM)) {
            certOnly.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(ca));
        }
        File file = File.createTempFile("certonly", ".p12");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            certOnly.store(out, "geslo".toCharArray());
        }
        PersistedFiscallizationCertificate.storeCertificate(RuntimeEnvironment.getApplication(), Uri.fromFile(file), "geslo");
        CFurs_BusinessPremise bp = new CFurs_BusinessPremise(new CFurs(PersistedFiscallizationCertificate.getInstance()), RuntimeEnvironment.getApplication());
        assertThrows(Exception.class, () -> bp.FursBusinessPremise(new BusinessPremiseRequestAdapter("Type A")
                .go("87654321", "TRG10", "1735", "880", "7", "Vzorcna ulica", "1", "Vzorcevo", "Vzorcevo", "9999", 0)));
        // The signing failure must come before any request, so the server has received nothing.
        assertEquals(0, server.received.size());
    }

    @Test
    public void theZoiIsTheMd5OfTheSignedProtectiveData() throws Exception {
        SFurs_ZOI zoi = new SFurs_ZOI("10497749", new Date(1439626412000L), "100", "TRG1", "BLAGAJNA1", 42.42);
        KeyStore p12 = KeyStore.getInstance("PKCS12");
        p12.load(new FileInputStream(FursServer.CLIENT_P12), FursServer.CLIENT_PASSWORD.toCharArray());
        Signature rsa = Signature.getInstance("SHA256withRSA");
        rsa.initSign((PrivateKey) p12.getKey("client", FursServer.CLIENT_PASSWORD.toCharArray()));
        // SHA256withRSA with PKCS#1 v1.5 padding is deterministic, so signing zoi.toString() again
        // with the client key gives the same bytes calculateZOI signs.
        rsa.update(zoi.toString().getBytes("US-ASCII"));
        StringBuilder md5 = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, so the 16-byte MD5 gives 32
        // characters.
        for (byte b : MessageDigest.getInstance("MD5").digest(rsa.sign())) md5.append(String.format("%02x", b));

        assertEquals(md5.toString(), new CFurs_Invoice(furs, RuntimeEnvironment.getApplication()).calculateZOI(zoi));
    }

    @Test
    public void anInvoiceWithItsZoiGetsAnEorAndOneWithABadZoiAnError() throws Exception {
        CFurs_Invoice invoices = new CFurs_Invoice(furs, RuntimeEnvironment.getApplication());
        SFurs_ZOI zoi = new SFurs_ZOI("10497749", new Date(), "100", "TRG1", "BLAGAJNA1", 42.42);
        // The invoice carries the ZOI computed for its own data, so the server returns a
        // 36-character lowercase hex-and-dash id and no error.
        SFurs_InvoiceResponse ok = invoices.fursInvoice(request(zoi, invoices.calculateZOI(zoi)));
        assertTrue(ok.getUniqueInvoiceId(), ok.getUniqueInvoiceId().matches("[0-9a-f-]{36}"));
        assertEquals("data", ok.getId());
        assertNull(ok.getError());
        // The signature references the element with Id data, the id the response echoes.
        assertTrue(server.received.get(0).contains("Reference URI=\"#data\""));

        // The same invoice with a protected id that is not a ZOI gets an empty unique id and error
        // S005.
        SFurs_InvoiceResponse bad = invoices.fursInvoice(request(zoi, "not-a-zoi"));
        assertEquals("", bad.getUniqueInvoiceId());
        assertEquals("S005", bad.getError().getError_code());
    }

    static SFurs_InvoiceRequest request(SFurs_ZOI zoi, String protectedId) {
        // The VAT numbers agree with the ZOI amount: 34.77 plus 7.65 is 42.42, and 22 percent of
        // 34.77 rounds to 7.65.
        ArrayList<SFurs_VAT> vat = new ArrayList<>(List.of(new SFurs_VAT(22.0, 34.77, 7.65)));
        ArrayList<SFurs_TaxesPerSeller> taxes = new ArrayList<>(List.of(new SFurs_TaxesPerSeller(vat)));
        // Premise, device, invoice number, tax number, date and amount all come from the same ZOI,
        // so the request and its protected id describe one invoice.
        SFurs_InvoiceIdentifier id = new SFurs_InvoiceIdentifier(zoi.getBusiness_premise_id(), zoi.getElectronic_device_id(), zoi.getInvoice_number());
        return new SFurs_InvoiceRequest(new SFurs_Header(), new SFurs_Invoice(zoi.getTax_number(), zoi.getInvoice_date(), "B", id, "",
                zoi.getInvoice_amount(), 0.0, zoi.getInvoice_amount(), taxes, "12345678", false, protectedId, false, null, null, ""));
    }

    @Test
    public void qrCodeTextIsTheDecimalZoiTaxNumberDateAndCheckDigit() {
        // GregorianCalendar months count from zero, so 7 here is the eighth month.
        Date date = new java.util.GregorianCalendar(2015, 7, 15, 10, 13, 32).getTime();
        assertEquals("223175087923687075112234402528973166755123456781508151013321",
                new SFurs_QRCode("a7e5f55e1dbb48b799268e1a6d8618a3", "12345678", date).getQRCodeText());
    }
}
