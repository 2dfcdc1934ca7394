/*
 * Screen for registering a business premise: it collects premise and address details, a
 * certificate file and an accompanying secret, then sends a request built through
 * BusinessPremiseRequestAdapter and CFurs_BusinessPremise. Start-up runs a storage permission
 * check, then parseGUI, which inflates the layout and restores the saved field values from private
 * shared preferences. Unless the stored confirmed flag is set, it also wires the confirm button
 * and per-keystroke saving. Confirming validates the text fields and runs commitRequest on a
 * worker thread; only a run that does not throw sets the confirmed flag, and later launches then
 * show every field disabled. The picked certificate URI is held in a field until commitRequest
 * persists it.
 */
package si.valrinia.POS_local.orders_full.fiscalization;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.CFurs;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.CFurs_Helper;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate.IFiscallizationCertificate;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate.PersistedFiscallizationCertificate;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.BusinessPremiseRequestAdapter;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.CFurs_BusinessPremise;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BusinessPremiseRequest;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BusinessPremiseResponse;

public class FiscalizationActivity extends AppCompatActivity {

    /**
     * Created anew on each commitRequest from the persisted certificate, so it stays null until
     * the first registration attempt; the XML path hands it to CFurs_BusinessPremise as it stands.
     */
    CFurs furs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The UI is built at once if storage permissions are granted. Otherwise start() waits for
        // onRequestPermissionsResult, and nothing is shown until the request is answered.
        ensureRequiredPermissions_Then_Start();
    }

    /**
     * Reached from both the already-granted branch and the permission callback.
     */
    private void start() {
        parseGUI();
    }


    /**
     * Only remembers the URI; the file is read and persisted later, in commitRequest, together
     * with the certifikatGeslo text. A new pick replaces the earlier one.
     */
    void onCertificatePicked(Uri certificateUri) throws Exception {
        this.certificateUri = certificateUri;
    }

    /**
     * Returns at once, so the outcome is known only on the worker thread. The caller disables the
     * form right after this call whatever the result. After a failure the form becomes editable
     * again only on the next launch, because the flag stays false.
     */
    void onRegister() {

        // the request goes over the network, so it runs off the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    commitRequest();
                    // isConfirmMethodExecuted reads this flag on the next parseGUI; apply() writes
                    // it asynchronously.
                    sharedPreferences.edit().putBoolean(CONFIRMED_KEY, true).apply();
                }
                catch (Exception e)
                {
                    //update the UI from the UI thread:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FiscalizationActivity.this, "Registering the business premise failed!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * Runs on the worker thread and reads the views directly. The certificate is stored first so
     * that getInstance() runs after any newly picked file has been persisted. With no new pick,
     * whatever certificate was persisted earlier is used.
     */
    void commitRequest() throws Exception {

        // Null when no file was picked in this activity instance; then nothing is stored again and
        // certifikatGeslo is not read here.
        if (certificateUri != null)
            PersistedFiscallizationCertificate.storeCertificate(getApplicationContext(), certificateUri, certifikatGeslo.getText().toString());

        furs = new CFurs(PersistedFiscallizationCertificate.getInstance());

        // The adapter receives the spinner's displayed label, one of "Type A", "Type B" or "Type
        // C", not its position.
        BusinessPremiseRequestAdapter adapter = new BusinessPremiseRequestAdapter(this.businessPremiseType.getSelectedItem().toString());

        Calendar calendar = Calendar.getInstance();
        // set(year, month, day) changes only the date fields, so the hour and minute stay those of
        // the current time. Calendar and DatePicker both count months from zero, so picker month 0
        // stays 0 and means January in both.
        calendar.set(validityDate.getYear(), validityDate.getMonth(), validityDate.getDayOfMonth());
        long validityDateInMillis = calendar.getTimeInMillis();

        // The arguments are positional strings in this exact order and are passed as typed,
        // without trimming. validateFields only checked that each is not blank.
        SFurs_BusinessPremiseRequest req = adapter.go(this.taxNumber.getText().toString(),
                                        this.businessPremiseID.getText().toString(),
                                        this.cadastralNumber.getText().toString(),
                                        this.buildingNumber.getText().toString(),
                                        this.buildingSectionNumber.getText().toString(),
                                        this.street.getText().toString(),
                                        this.houseNumber.getText().toString(),
                                        this.community.getText().toString(),
                                        this.city.getText().toString(),
                                        this.postalCode.getText().toString(),
                                        validityDateInMillis);

        CFurs_BusinessPremise bp = new CFurs_BusinessPremise(furs, getApplicationContext());
        // Any exception thrown here reaches onRegister's catch, just like the one thrown below,
        // and turns into the failure toast.
        SFurs_BusinessPremiseResponse res = bp.FursBusinessPremise(req);
        // No reply (a failed request) or a reply with an Error means the premise is not registered.
        if (res == null || res.getError() != null)
            throw new Exception("Business premise not registered");
    }

    /**
     * Opens the system document picker for any MIME type. The chosen URI comes back in
     * onActivityResult under the given request code, which selects the handler.
     */
    private void openFilePicker(int request_code) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, request_code);
    }

    /**
     * Only the certificate handler is dispatched from here. An exception from it is shown as a
     * toast, so the activity keeps running.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {

        super.onActivityResult(requestCode, resultCode, resultData);

        try {
            handleOnActivityResult_ForPickingCertificateFileInFileDialogue(requestCode, resultCode, resultData);
        }
        catch (Exception ex){
            Toast.makeText(getApplicationContext(), "Error in onActivityResult: " +  ex.getMessage() , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set on the UI thread by the picker result and read on the worker thread in commitRequest.
     * Each new activity instance starts with null.
     */
    Uri certificateUri = null;



    /**
     * Other request codes and a cancelled picker are ignored silently. A result with no Intent is
     * also ignored, while an Intent without a URI shows a toast.
     */
    private void handleOnActivityResult_ForPickingCertificateFileInFileDialogue(int requestCode, int resultCode, Intent resultData) throws Exception {
        if (requestCode == REQUEST_CODE_OPEN_CERTIFICATE && resultCode == Activity.RESULT_OK) {
            if (resultData != null) {
                Uri uri = resultData.getData();
                if (uri != null) {
                    onCertificatePicked(uri);
                } else {
                    Toast.makeText(this, "Error: file not found", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Its text is persisted with the certificate in commitRequest and is required to be non-blank
     * by validateFields.
     */
    EditText certifikatGeslo;
    Button certifikatButton;
    EditText taxNumber;
    EditText businessPremiseID;

    /**
     * Its selected label goes to the request adapter, while its position is what gets saved and
     * restored.
     */
    Spinner businessPremiseType;

    private EditText cadastralNumber;
    private EditText buildingNumber;
    private EditText buildingSectionNumber;
    private EditText street;
    private EditText houseNumber;
    private EditText postalCode;
    private EditText community;
    private EditText city;
    /**
     * Read only through year, month and day in both saveSettingsDataModel and commitRequest, so
     * the time of day never matters.
     */
    private DatePicker validityDate;
    /**
     * Written only after a successful registration. Once it is true, the form loads read-only and
     * gets no listeners.
     */
    private static final String CONFIRMED_KEY = "confirmed";

    /**
     * One file holds both the field values and the confirmed flag.
     */
    private static final String PREFERENCES_NAME = "settings_preferences";
    private SharedPreferences sharedPreferences;

    /**
     * Views must be looked up before the adapter and restore steps. The adapter must be set before
     * loadSettingsDataModel so that setSelection has items to select. Values are restored before
     * the watchers are added, so the setText calls there trigger no saves.
     */
    private void parseGUI() {
        setContentView(R.layout.activity_fiscalization);

        loadAllReferences();

        this.certifikatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilePicker(REQUEST_CODE_OPEN_CERTIFICATE);
            }
        });

        
        setBusinessPremiseSpinnerAdapter();


        sharedPreferences = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        loadSettingsDataModel();

        if (isConfirmMethodExecuted()) {
           disableFields();
        } else {

            Button confirmButton = findViewById(R.id.business_premise_confirm_button);
            // Validation covers only text fields, because the spinner and the date always hold a
            // value.
            confirmButton.setOnClickListener(v -> {
                if (validateFields()) {
                    onRegister();
                    // Runs on the UI thread straight after the worker starts, so the form locks
                    // before the registration result is known.
                    disableFields();
                } else {
                   Toast.makeText(getApplicationContext(), "Problem", Toast.LENGTH_SHORT ).show();
                }
            });

            // Attached only while unconfirmed, so a confirmed form never writes field values back.
            addTextChangedListenersToAllFields();
        }
    }

    /**
     * The labels are both shown and passed to BusinessPremiseRequestAdapter. Their order fixes the
     * saved position, so reordering changes which type a stored position restores; for example,
     * position 1 is "Type B".
     */
    private void setBusinessPremiseSpinnerAdapter() {
        List<String> premiseTypes = new ArrayList<>();
        premiseTypes.add("Type A");
        premiseTypes.add("Type B");
        premiseTypes.add("Type C");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(FiscalizationActivity.this,
                android.R.layout.simple_spinner_item, premiseTypes);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        businessPremiseType.setAdapter(adapter);
    }

    /**
     * Every id must exist in activity_fiscalization. Otherwise findViewById returns null and the
     * first later call on that field throws.
     */
    private void loadAllReferences() {
        this.certifikatButton = findViewById(R.id.certifikat_button);
        this.certifikatGeslo = findViewById(R.id.certifikat_geslo);
        this.taxNumber = findViewById(R.id.tax_number);
        this.businessPremiseID = findViewById(R.id.business_premise_id);
        this.businessPremiseType = findViewById(R.id.business_premise_type);
        this.cadastralNumber = findViewById(R.id.cadastral_number);
        this.buildingNumber = findViewById(R.id.building_number);
        this.buildingSectionNumber = findViewById(R.id.building_section_number);
        this.street = findViewById(R.id.street);
        this.houseNumber = findViewById(R.id.house_number);
        this.community = findViewById(R.id.community);
        this.city = findViewById(R.id.city);
        this.postalCode = findViewById(R.id.postal_code);
        this.validityDate = findViewById(R.id.validity_date);
    }

    /**
     * The view argument is not used. Each watcher saves the whole form, not just its own field.
     */
    private TextWatcher createTextWatcher(View view) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, so each keystroke rewrites all keys; apply() keeps the disk
                // write off the UI thread.
                saveSettingsDataModel();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * Only blocks input: the values stay visible, and nothing is cleared or saved.
     */
    private void disableFields() {
        certifikatButton.setEnabled(false);
        certifikatGeslo.setEnabled(false);
        taxNumber.setEnabled(false);
        businessPremiseID.setEnabled(false);
        businessPremiseType.setEnabled(false);
        cadastralNumber.setEnabled(false);
        buildingNumber.setEnabled(false);
        buildingSectionNumber.setEnabled(false);
        street.setEnabled(false);
        houseNumber.setEnabled(false);
        community.setEnabled(false);
        city.setEnabled(false);
        postalCode.setEnabled(false);
        validityDate.setEnabled(false);
    }

    /**
     * The spinner and date picker get no listener, so changing them alone is saved only when a
     * text field changes afterwards.
     */
    private void addTextChangedListenersToAllFields() {
        certifikatGeslo.addTextChangedListener(createTextWatcher(certifikatGeslo));
        taxNumber.addTextChangedListener(createTextWatcher(taxNumber));
        businessPremiseID.addTextChangedListener(createTextWatcher(businessPremiseID));
        cadastralNumber.addTextChangedListener(createTextWatcher(cadastralNumber));
        buildingNumber.addTextChangedListener(createTextWatcher(buildingNumber));
        buildingSectionNumber.addTextChangedListener(createTextWatcher(buildingSectionNumber));
        street.addTextChangedListener(createTextWatcher(street));
        houseNumber.addTextChangedListener(createTextWatcher(houseNumber));
        community.addTextChangedListener(createTextWatcher(community));
        city.addTextChangedListener(createTextWatcher(city));
        postalCode.addTextChangedListener(createTextWatcher(postalCode));
    }

    /**
     * The date is stored as the epoch millis of the picked day at the current time of day, and
     * loadSettingsDataModel reads back only its year, month and day.
     */
    private void saveSettingsDataModel() {

        Calendar calendar = Calendar.getInstance();
        calendar.set(validityDate.getYear(), validityDate.getMonth(), validityDate.getDayOfMonth());
        long validityDateInMillis = calendar.getTimeInMillis();

        // These key strings must match loadSettingsDataModel exactly. A mismatch quietly restores
        // the default instead.
        sharedPreferences.edit()
                .putString("certifikat_geslo", certifikatGeslo.getText().toString())
                .putString("tax_number", taxNumber.getText().toString())
                .putString("business_premise_id", businessPremiseID.getText().toString())
                .putInt("business_premise_type_spinner_position", businessPremiseType.getSelectedItemPosition())
                .putString("cadastral_number", cadastralNumber.getText().toString())
                .putString("building_number", buildingNumber.getText().toString())
                .putString("building_section_number", buildingSectionNumber.getText().toString())
                .putString("street", street.getText().toString())
                .putString("house_number", houseNumber.getText().toString())
                .putString("community", community.getText().toString())
                .putString("city", city.getText().toString())
                .putString("postal_code", postalCode.getText().toString())
                .putLong("validity_date", validityDateInMillis )
                .apply();
    }

    /**
     * The defaults are empty strings, spinner position 0 ("Type A") and today's date when no date
     * was saved.
     */
    private void loadSettingsDataModel() {
        certifikatGeslo.setText(sharedPreferences.getString("certifikat_geslo", ""));
        taxNumber.setText(sharedPreferences.getString("tax_number", ""));
        businessPremiseID.setText(sharedPreferences.getString("business_premise_id", ""));
        businessPremiseType.setSelection(sharedPreferences.getInt("business_premise_type_spinner_position", 0));
        cadastralNumber.setText(sharedPreferences.getString("cadastral_number", ""));
        buildingNumber.setText(sharedPreferences.getString("building_number", ""));
        buildingSectionNumber.setText(sharedPreferences.getString("building_section_number", ""));
        street.setText(sharedPreferences.getString("street", ""));
        houseNumber.setText(sharedPreferences.getString("house_number", ""));
        community.setText(sharedPreferences.getString("community", ""));
        city.setText(sharedPreferences.getString("city", ""));
        postalCode.setText(sharedPreferences.getString("postal_code", ""));

        // Conversion uses the device's default time zone on both save and load. A zone change in
        // between can move the restored day, e.g. a value saved late in the evening may read back
        // as the next day.
        long validityDateInMillis = sharedPreferences.getLong("validity_date", System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(validityDateInMillis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        validityDate.updateDate(year, month, dayOfMonth);
    }

    /**
     * True only after a successful commitRequest, and nothing in this class clears it.
     */
    private boolean isConfirmMethodExecuted() {
        return sharedPreferences.getBoolean(CONFIRMED_KEY, false);
    }

    /**
     * Trimming makes whitespace-only input count as empty. The first empty field returns false,
     * and the caller then shows a generic toast without naming the field.
     */
    private boolean validateFields() {
        if (certifikatGeslo.getText().toString().trim().isEmpty()) return false;
        if (taxNumber.getText().toString().trim().isEmpty()) return false;
        if (businessPremiseID.getText().toString().trim().isEmpty()) return false;
        if (cadastralNumber.getText().toString().trim().isEmpty()) return false;
        if (buildingNumber.getText().toString().trim().isEmpty()) return false;
        if (buildingSectionNumber.getText().toString().trim().isEmpty()) return false;
        if (street.getText().toString().trim().isEmpty()) return false;
        if (houseNumber.getText().toString().trim().isEmpty()) return false;
        if (community.getText().toString().trim().isEmpty()) return false;
        if (city.getText().toString().trim().isEmpty()) return false;
        if (postalCode.getText().toString().trim().isEmpty()) return false;
        return true;
    }

    /**
     * Matched only in onRequestPermissionsResult.
     */
    static final int EXTERNAL_STORAGE_PERMISSION_CODE = 0;

    /**
     * Request codes keep the two picker handlers apart: 2 for the XML file, 1 for the certificate.
     */
    static final int REQUEST_CODE_OPEN_XML = 2;
    static final int REQUEST_CODE_OPEN_CERTIFICATE = 1;

    /**
     * Only read and write are checked before start(). Manage-storage is requested too, but its
     * result never decides whether the screen starts.
     */
    private void ensureRequiredPermissions_Then_Start() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            start();
        } else
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.MANAGE_EXTERNAL_STORAGE},
                    EXTERNAL_STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Codes other than EXTERNAL_STORAGE_PERMISSION_CODE match no case, so start() is not
        // called and the screen stays empty.
        switch (requestCode) {
            case EXTERNAL_STORAGE_PERMISSION_CODE: {
                // The screen starts whatever the answer: the certificate comes through the document
                // picker and is copied to app-private storage, which need neither permission.
                start();
                return;
            }
            // other 'case' lines to check for other
            // permissions this app might request.
        }
    }

    /**
     * Sends a ready-made request XML instead of building one from the form. The file is read from
     * the URI and parsed, then signXml is given the element name "fu:BusinessPremiseRequest" and
     * "#data", and the document is passed to FursBusinessPremiseXmlDirect. Failures inside the
     * worker are only logged.
     */
    private void handleOnActivityResult_ForPickingXmlFile(int requestCode, int resultCode, Intent resultData) {

        if (requestCode == REQUEST_CODE_OPEN_XML && resultCode == Activity.RESULT_OK) {
            if (resultData != null) {
                Uri uri = resultData.getData();
                if (uri != null) {

                    try {

                        // the request goes over the network, so it runs off the UI thread
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    // Uses the certificate persisted earlier through
                                    // commitRequest; this path does not store a newly picked
                                    // certificate.
                                    IFiscallizationCertificate cert = PersistedFiscallizationCertificate.getInstance();

                                    Document doc = getDoc(uri);

                                    CFurs_Helper.serializeXmlToString(doc);

                                    cert.signXml(doc, "fu:BusinessPremiseRequest", "#data");

                                    CFurs_BusinessPremise bp = new CFurs_BusinessPremise(furs, getApplicationContext());
                                    bp.FursBusinessPremiseXmlDirect(doc);
                                }
                                catch (Exception ex){
                                    Log.d("ASDASDASD", ex.toString());
                                }
                            }

                        }).start();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "Error: file not found", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Reads the whole file as text first, then parses its bytes. Namespace awareness keeps
     * prefixed names such as fu: bound to their namespaces.
     */
    Document getDoc(Uri uri) throws Exception {

        String vhodni_xml = readXml(uri);

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        dbFactory.setNamespaceAware(true);
        // refuse DOCTYPE declarations so no external entities are resolved
        try {
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
        }
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        // getBytes() and the InputStreamReader in readXml both use the platform default charset,
        // so text decoded there is encoded back the same way.
        return dBuilder.parse(new ByteArrayInputStream(vhodni_xml.getBytes()));
    }

    /**
     * Each line ending is replaced by System.lineSeparator(), and a separator is added after the
     * last line even if the file had none. Both streams are closed in finally, even when reading
     * fails.
     */
    private String readXml(Uri uri) throws Exception {

        ContentResolver resolver = getApplicationContext().getContentResolver();
        InputStream inputStream = resolver.openInputStream(uri);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append(System.lineSeparator());
            }
        } finally {
            reader.close();
            inputStream.close();
        }
        return sb.toString();
    }
}
