/*
 * Tests the business premise registration screen against a local FursServer, using the client
 * certificate shipped with it. setUp starts the server, sets furs.url and furs.ca.pem to it,
 * grants storage permissions and builds FiscalizationActivity; tearDown stops the server. fill
 * plays the document picker, types the password and the form fields in FIELDS order and confirms;
 * success is the "confirmed" flag in settings_preferences, failure a toast. Tests that stop the
 * server or build the activity again do so before fill or after confirmation.
 */
package si.valrinia.POS_local.orders_full.fiscalization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import furs.FursServer;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.SampleData;

@RunWith(RobolectricTestRunner.class)
public class FiscalizationActivityTest {
    /**
     * Namespace of the request's elements; lookups need it because the parser is namespace-aware.
     */
    static final String FU = "http://www.fu.gov.si/";
    /**
     * FIELDS and VALUES are parallel: VALUES[i] is typed into FIELDS[i].
     */
    static final int[] FIELDS = {R.id.tax_number, R.id.business_premise_id, R.id.cadastral_number,
            R.id.building_number, R.id.building_section_number, R.id.street, R.id.house_number,
            R.id.community, R.id.city, R.id.postal_code};
    static final String[] VALUES = {"87654321", "TRG10", "1735", "880", "7", "Vzorcna ulica", "1",
            "Vzorcevo", "Vzorcevo", "9999"};

    FursServer furs;
    FiscalizationActivity activity;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so received holds only that test's requests.
        furs = new FursServer(0);
        System.setProperty("furs.url", furs.url());
        System.setProperty("furs.ca.pem", FursServer.CA_PEM);
        // The permissions are granted before the activity is built; the denied case builds another
        // activity after denying them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(FiscalizationActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        furs.stop();
    }

    /** Picks the file as the document picker would hand it back, types the password and fields. */
    void fill(String password, String... values) {
        activity.findViewById(R.id.certifikat_button).performClick();
        // The certificate button must start ACTION_OPEN_DOCUMENT for a result; the reply hands
        // back the client .p12 as a file Uri.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(FursServer.CLIENT_P12))));
        ((EditText) activity.findViewById(R.id.certifikat_geslo)).setText(password);
        // Values fill FIELDS from the start; more than ten values would run past FIELDS.
        for (int i = 0; i < values.length; i++) ((EditText) activity.findViewById(FIELDS[i])).setText(values[i]);
        activity.findViewById(R.id.business_premise_confirm_button).performClick();
    }

    boolean confirmed() {
        // Reads the stored flag with default false, so an activity that stored nothing counts as
        // not confirmed.
        return activity.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE).getBoolean("confirmed", false);
    }

    @Test
    public void confirmSendsTheSignedPremiseAndStoresItConfirmed() throws Exception {
        ((DatePicker) activity.findViewById(R.id.validity_date)).updateDate(2031, 4, 17);
        fill(FursServer.CLIENT_PASSWORD, VALUES);
        // The form locks as soon as confirm is pressed, before the server has answered.
        assertFalse(activity.findViewById(R.id.tax_number).isEnabled());
        assertFalse(activity.findViewById(R.id.certifikat_button).isEnabled());
        SampleData.await("confirmed", this::confirmed);

        assertEquals(1, furs.received.size());
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        // The raw request is parsed namespace-aware; without that the getElementsByTagNameNS
        // lookups find nothing.
        Document sent = f.newDocumentBuilder().parse(new ByteArrayInputStream(furs.received.get(0).getBytes(StandardCharsets.UTF_8)));
        Element request = (Element) sent.getElementsByTagNameNS(FU, "BusinessPremiseRequest").item(0);
        assertEquals("data", request.getAttribute("Id"));
        assertEquals("87654321", request.getElementsByTagNameNS(FU, "TaxNumber").item(0).getTextContent());
        assertEquals("TRG10", request.getElementsByTagNameNS(FU, "BusinessPremiseID").item(0).getTextContent());
        assertEquals("1735", request.getElementsByTagNameNS(FU, "CadastralNumber").item(0).getTextContent());
        // DatePicker months count from zero, so the month 4 given earlier is sent as 05.
        assertEquals("2031-05-17", request.getElementsByTagNameNS(FU, "ValidityDate").item(0).getTextContent());
        // Exactly one SignatureValue in the XML signature namespace shows the request was signed
        // once.
        assertEquals(1, request.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "SignatureValue").getLength());
    }

    @Test
    public void theScreenReopensLockedAfterARegistration() throws Exception {
        fill(FursServer.CLIENT_PASSWORD, VALUES);
        SampleData.await("confirmed", this::confirmed);
        // A fresh activity reads the stored registration, so it reopens with the tax number filled
        // and locked.
        activity = Robolectric.buildActivity(FiscalizationActivity.class).setup().get();
        assertEquals("87654321", ((EditText) activity.findViewById(R.id.tax_number)).getText().toString());
        assertFalse(activity.findViewById(R.id.tax_number).isEnabled());
        assertFalse(activity.findViewById(R.id.certifikat_button).isEnabled());
    }

    @Test
    public void anUnreachableServerIsAFailureNotARegistration() throws Exception {
        // Stopping the server before fill makes the send fail.
        furs.stop();
        fill(FursServer.CLIENT_PASSWORD, VALUES);
        SampleData.await("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Registering the business premise failed!", ShadowToast.getTextOfLatestToast());
        assertFalse(confirmed());
    }

    @Test
    public void theFormShowsWhenStoragePermissionsAreDenied() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(FiscalizationActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // One PERMISSION_DENIED per permission the activity asked for, so the result arrays have
        // equal lengths.
        activity.onRequestPermissionsResult(FiscalizationActivity.EXTERNAL_STORAGE_PERMISSION_CODE, asked, denied);
        assertNotNull(activity.findViewById(R.id.tax_number));
    }

    @Test
    public void anEmptyFieldIsRefused() {
        // The empty string is the ninth value, so it lands in R.id.city.
        fill(FursServer.CLIENT_PASSWORD, "87654321", "TRG10", "1735", "880", "7", "Vzorcna ulica", "1", "Vzorcevo", "", "9999");
        // Idling runs the posted toast; the refusal leaves the form enabled and sends nothing.
        ShadowLooper.idleMainLooper();
        assertEquals("Problem", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.tax_number).isEnabled());
        assertEquals(0, furs.received.size());
    }

    @Test
    public void aWrongCertificatePasswordFails() throws Exception {
        // A wrong password fails before any request reaches the server.
        fill("wrong", VALUES);
        SampleData.await("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Registering the business premise failed!", ShadowToast.getTextOfLatestToast());
        assertFalse(confirmed());
        assertEquals(0, furs.received.size());
    }
}
