/*
 * The entry screen for the app, where a username and password become the credential used to
 * download an account's data. Pressing import joins the two fields into one credential and builds
 * the remote data accessor on a background thread. The accessor then calls back
 * onDataAccessorInstantiationCompleted, which downloads the touchscreen layout and the paged
 * article and customer code lists into persistent storage. It then rebuilds the static code lists,
 * stores the credential and opens an orders screen. When a credential is already stored, the
 * screen can go straight on from stored data, and a re-import first asks for confirmation and
 * clears the old shared preferences.
 */
package si.valrinia.POS_local;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.conn.HttpHostConnectException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import si.valrinia.POS_local.common.ApplicationStatusDisplayer;
import si.valrinia.POS_local.data.BiroboxDataAccessor;
import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.data.IDataAccessor;
import si.valrinia.POS_local.data.IDataAccessorCaller;
import si.valrinia.POS_local.data.KeyDoesntExistException;
import si.valrinia.POS_local.data.persistent.GPersistentApiKey;
import si.valrinia.POS_local.data.persistent.GPersistentArticlesCodeList;
import si.valrinia.POS_local.data.persistent.GPersistentBuyersCodeList;
import si.valrinia.POS_local.data.persistent.GPersistentTouchscreen;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity.FullOrdersActivity;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.trimmed.TrimmedOrdersActivity;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.DllData;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.DllResponse;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

/**
 * Implements IDataAccessorCaller so that the accessor created in connectToDatasource can report
 * back through onDataAccessorInstantiationCompleted.
 */
public class EntryActivity extends AppCompatActivity implements IDataAccessorCaller {
    /**
     * Name of the single shared-preferences file that CacheCleaner leaves in place when old data
     * is cleared before a re-import.
     */
    private static final String EXCLUDED_PREF_NAME = "TABLE_IDX_TO_TABLE_NAME2";
    static final String TAG = "LoginActivity_M";
    /**
     * Prefixes of the remote page files. Page i of n is downloaded as "/" + prefix + i + "_" + n +
     * ".json", for example "/Art_2_5.json" for page 2 of 5 articles.
     */
    static final String artikliPath = "Art_";
    static final String kupciPath = "Par_";

    private EditText dataAccessCredentialUsername;
    private EditText dataAccessCredentialPassword;
    private float fontScale;
    /**
     * Captured when import starts. The import thread persists it as the stored key only after both
     * code lists have loaded.
     */
    private String dataAccessCredential;
    private Button importButton;
    private Button semZeUvozilButton;
    private Button navodilaButton;
    private Button mojBirobox;
    /**
     * Filled by setupSifrantArtiklov and setupSifrantKupcev: the page-1 object, with the data rows
     * of every later page appended to its row list.
     */
    static public DllData sifrantArtiklov;
    static public DllData sifrantKupcev;
    public static ArrayList<Row> sifrantArtiklovDataRows = new ArrayList<>();
    public static ArrayList<Row> sifrantKupcevDataRows = new ArrayList<>();
    private DllResponse dllResponse;
    private Button pogosteNapakeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Read once here so that setHeightOfElements can enlarge the password field when the
        // system font is scaled up.
        fontScale = getResources().getConfiguration().fontScale;

        // set toolbar to display logo
        setToolbar();

        // store references to layout objects
        getViewReferences();

        // handle various system-specific settings
        setHeightOfElements();

        // An empty stored key means no import has succeeded, and render uses this to choose the
        // layout and prefill the fields.
        String apiKey = GPersistentApiKey.Get();
        render(apiKey);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // close progress bar or alert dialog if still open for whatever reason
        try {ApplicationStatusDisplayer.progressCloseOnUiThread(this);} catch (Exception ex) {}
        try {ApplicationStatusDisplayer.progressClose();} catch (Exception ex) {}
    }


    public void onImportButtonClicked(View view) {
        // With either field empty, no progress dialog is opened; only a snackbar is shown.
        if (userPassAreFilled()) {
            // The progress dialog opened here must be closed on every path. It is closed by the
            // dialog's NE button or its dismissal, by the error handlers, or before moving on.
            ApplicationStatusDisplayer.prosimoPocakajte(this, "Nalagam");
            dataAccessCredential = getDataAccessCredential();
            // A non-empty stored key means an earlier import finished, so the user must confirm
            // the deletion of old data before connecting again.
            if (!GPersistentApiKey.Get().isEmpty()) {
                // Did import already.
                onReimportData(dataAccessCredential);
            } else {
                connectToDatasource(dataAccessCredential);
            }
        } else {
            showSnackbar("Vnesite uporabniško ime in geslo");
        }
    }

    private void onReimportData(String dataAccessCredential){
        // The callable runs only after DA is chosen and the cache has been cleared. Its return
        // value is ignored by the dialog code.
        alertDialogWarnUser_Before_ClearSharedPreferences(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                connectToDatasource(dataAccessCredential);
                return -1;
            }
        });
    }

    public void onSemZeUvozilClicked(View view) {
        ApplicationStatusDisplayer.prosimoPocakajte(this, "Nalagam");
        // Rebuilds both code lists from storage without any network access. Gson parsing runs off
        // the UI thread, and navigation is posted back to it.
        new Thread(new Runnable() { @Override public void run() {
            setupSifrantArtiklov();
            setupSifrantKupcev();
            runOnUiThread(new Runnable() { @Override public void run() {
                ApplicationStatusDisplayer.progressClose();
                hideKeyboard();
                moveToOrderListActivity();
            }});
        }}).start();
    }

    @Override
    public void onDataAccessorInstantiationCompleted(final IDataAccessor dataAccessor) {
        // The callback's work moves to a new thread because every step after this one is a network
        // download.
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    // Closing and reopening replaces the plain wait dialog opened on the click
                    // with one that carries a message.
                    ApplicationStatusDisplayer.progressCloseOnUiThread(EntryActivity.this);
                    ApplicationStatusDisplayer.progressOpenOnUiThread(EntryActivity.this, "Nalagam", "Prosim počakajte...");

                    // Set before any download, so the singleton holds this accessor even if the
                    // import later fails.
                    DataAccessorSingleton.setInstance(dataAccessor);

                    boolean errorOccured = false;
                    try {
                        String dll = dataAccessor.DownloadTouchscreen("touchscreen");
                        // Any layout shorter than 250 characters counts as missing and is stored
                        // as an empty string. For example, a 100-character reply stores "", and
                        // moveToOrderListActivity then opens TrimmedOrdersActivity.
                        if (dll == null || dll.isEmpty() || dll.length() < 250) { // the length is a simpliest check to determine whether the file is a valid DLL file.
                            errorOccured = true;
                            dll = "";
                        }
                        GPersistentTouchscreen.Set(dll);
                    }
                    catch (KeyDoesntExistException ex) { throw ex; }
                    catch (HttpHostConnectException ex) { throw ex; }
                    catch (Exception ex) {
                        errorOccured = true;
                    }
                    if (errorOccured) {
                        ApplicationStatusDisplayer.progressCloseOnUiThread(EntryActivity.this);
                        // Swaps the progress text so the user sees that the layout was not found
                        // and only the lists are being imported.
                        ApplicationStatusDisplayer.progressOpenOnUiThread(EntryActivity.this, "Nalagam", "Ne najdem izvoženega touchscreena. Uvažam šifrante.");
                    }

                    try {
                        // Each failure is wrapped with a message naming the list, and the general
                        // handler shows that message. Because of the wrapping, even a connection
                        // or key error raised here reaches the general handler and not the
                        // specific ones.
                        fetchSifrantAndStoreToPersistentStorage(dataAccessor, artikliPath, "artikli");
                    } catch (Exception ex) {
                        throw new Exception("Nalaganje šifranta artiklov je bilo neuspešno.", ex);
                    }
                    try {
                        fetchSifrantAndStoreToPersistentStorage(dataAccessor, kupciPath, "kupci");
                    } catch (Exception ex) {
                        throw new Exception("Nalaganje šifranta partnerjev je bilo neuspešno.", ex);
                    }

                    // Reached only when both lists were stored. A failed import therefore never
                    // writes the credential of this attempt as the stored key.
                    GPersistentApiKey.Set(dataAccessCredential);

                    // Navigation and keyboard handling touch views, so they run on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            ApplicationStatusDisplayer.progressCloseOnUiThread(EntryActivity.this);
                            ApplicationStatusDisplayer.progressClose();
                            hideKeyboard();
                            moveToOrderListActivity();
                        }
                    });
                }
                catch (HttpHostConnectException ex) {
                    // Each handler closes the progress dialog before showing its error, so the
                    // screen is never left blocked.
                    ApplicationStatusDisplayer.progressCloseOnUiThread(EntryActivity.this);
                    ApplicationStatusDisplayer.displayError(EntryActivity.this, "Strežnik je nedostopen. Ali ste povezani na internet?");
                } catch (KeyDoesntExistException ex) {
                    ApplicationStatusDisplayer.progressCloseOnUiThread(EntryActivity.this);
                    ApplicationStatusDisplayer.displayError(EntryActivity.this, "Napačno uporabniško ime ali geslo.");
                }
                catch (Exception ex) {
                    ApplicationStatusDisplayer.progressCloseOnUiThread(EntryActivity.this);
                    ApplicationStatusDisplayer.displayError(EntryActivity.this, "Problem pri uvažanju." + ex.getMessage());
                }
            }
        }).start();
    }

    /**
     * Fetches all pages of the specified file and stores them to shared prefs.
     * @param dataAccessor
     * @param filePathBegin - what is before the _1 (page number)
     * @param listType - "artikli" or "kupci"
     * @throws Exception
     */
    private void fetchSifrantAndStoreToPersistentStorage(IDataAccessor dataAccessor, String filePathBegin, String listType) throws  Exception {
        // Only the first returned name is parsed, so every page file name must carry the total
        // page count. An empty result throws on get(0), and the caller wraps that error.
        ArrayList<String> fileNames = dataAccessor.Search("", filePathBegin);

        // Get page number range:
        String[] filenameSplit = fileNames.get(0).split("[_]");

        // extract 'i' of current page and total pages:
        String page = filenameSplit[1];
        // For "Art_1_3.json", splitting at "_" gives ["Art", "1", "3.json"], and cutting the third
        // part at "." gives a total of "3".
        String strpagelen = filenameSplit[2].split("[.]")[0];

        // set pages count for property 'listType'
        int pagelen = Integer.parseInt(strpagelen);
        // The page count is stored before the pages themselves, because the setup methods read it
        // to know how many pages to load.
        if (listType.equals("artikli")) GPersistentArticlesCodeList.SetPages(pagelen);
        else if (listType.equals("kupci")) GPersistentBuyersCodeList.SetPages(pagelen);

        // Pages are numbered from 1 up to the total inclusive. A total of 0 downloads nothing.
        for(int i = 1; i <= pagelen; i++) {
            String path = "/" + filePathBegin + i + "_" + pagelen + ".json";
            String responseString = dataAccessor.DownloadFile(path);
            if (listType.equals("artikli")) GPersistentArticlesCodeList.Set(responseString, i);
            else if (listType.equals("kupci")) GPersistentBuyersCodeList.Set(responseString, i);
        }
        // Rebuilds the in-memory list straight from what was just stored, so the static lists
        // match storage before navigation.
        if (listType.equals("artikli")) setupSifrantArtiklov();
        else if (listType.equals("kupci")) setupSifrantKupcev();
    }

    /**
     * This method redirects you to a page where you can access your data
     * from central repository.
      */
    private void onMojBiroboxClick() {
        Intent i = new Intent(this, MojBirobox.class);
        // The credential comes from the fields when both are filled, otherwise from the stored
        // key. With neither, only a snackbar is shown.
        String credential = null;

        // perform very basic check if credentials are present
        if (userPassAreFilled()) credential = getDataAccessCredential();
        else if (!GPersistentApiKey.Get().isEmpty()) {
            credential = GPersistentApiKey.Get();
        }
        if (credential == null) {
            showSnackbar("Vpis ni uspel.");
        } else {
            i.putExtra("credential", credential);
            startActivity(i);
        }
    }

    /**
     * Shown while the progress dialog from the import click is still open. Every choice (DA, NE,
     * or cancelling) closes or replaces that dialog.
     */
    void alertDialogWarnUser_Before_ClearSharedPreferences(final Callable<java.lang.Integer> onComplete) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        ApplicationStatusDisplayer.progressCloseOnUiThread(EntryActivity.this);
                        // Replaces the progress text before clearing. The clearing runs on a
                        // background thread because it writes every preferences file.
                        ApplicationStatusDisplayer.progressOpenOnUiThread(EntryActivity.this, "Nalagam", "Brišem stare podatke.");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // clearCache catches its own exceptions, so this catch covers
                                    // only failures elsewhere in the block. On such a failure,
                                    // onComplete is skipped by the return.
                                    new CacheCleaner(new String[]{EXCLUDED_PREF_NAME}).clearCache();
                                    ApplicationStatusDisplayer.progressCloseOnUiThread(EntryActivity.this);
                                }
                                catch (Exception ex) {
                                    ApplicationStatusDisplayer.progressClose();
                                    ApplicationStatusDisplayer.displayError(EntryActivity.this, "Problem pri uvažanju. Ali ste povezani na internet?" + ex.getMessage());
                                    return;
                                }
                                // Errors from onComplete are dropped here. connectToDatasource
                                // reports its own failures on its own thread.
                                try { onComplete.call(); } catch (Exception ex) {}
                            }
                        }).start();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        ApplicationStatusDisplayer.progressClose();
                        break;
                }

            }
        };

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage("Ob ponovnem uvozu podatkov bodo izbrisani obstoječi neizvoženi in neshranjeni seznami. Ali nadaljujem?")
                    .setPositiveButton("DA", dialogClickListener)
                    .setNegativeButton("NE", dialogClickListener)
                    // Back or a tap outside the dialog closes the progress dialog as NE does.
                    .setOnCancelListener(dialog -> ApplicationStatusDisplayer.progressClose()).create();
        // Button colours can only be set once the dialog is shown, because getButton has nothing
        // to return before that.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btn_positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btn_positive.setTextColor(GGlobals.BLUE);
                Button btn_negative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btn_negative.setTextColor(GGlobals.RED);
            }
        });
        alertDialog.show();
    }

    void render(String apiKey) {
        // An empty key shows the first-run layout; a stored one shows the continue and re-import
        // buttons.
        if (apiKey.isEmpty()) {
            setOnLoginScreenOnCacheEmpty();
        } else {
            setOnLoginScreenOnCacheFull();
        }
        // The stored key has the form username_password from getDataAccessCredential. It is split
        // at the first underscore, so a password that holds underscores is put back whole.
        if (apiKey.contains("_")) {
            // The limit of 2 keeps later underscores in the password. For example, "ana_pa_ss"
            // gives username "ana" and password "pa_ss".
            String[] credentialParts = apiKey.split("_", 2);
            dataAccessCredentialUsername.setText(credentialParts[0]);
            dataAccessCredentialPassword.setText(credentialParts[1]);
        }
    }

    /**
     * First-run layout: the import button is shown, and the continue and re-import buttons are
     * hidden.
     */
    void setOnLoginScreenOnCacheEmpty() {
        findViewById(R.id.layoutDisclaimers).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutDisclaimersVstop).setVisibility(View.GONE);
        findViewById(R.id.Auth_TextView).setVisibility(View.VISIBLE);
        findViewById(R.id.Authentication_Import_Button).setVisibility(View.VISIBLE);
        findViewById(R.id.Authentication_SemZe_Button).setVisibility(View.GONE);
        findViewById(R.id.Authentication_PonovniUvoz_Button).setVisibility(View.GONE);
    }

    void setOnLoginScreenOnCacheFull() {
        findViewById(R.id.layoutDisclaimers).setVisibility(View.GONE);
        findViewById(R.id.layoutDisclaimersVstop).setVisibility(View.VISIBLE);
        findViewById(R.id.Auth_TextView).setVisibility(View.GONE);
        findViewById(R.id.Authentication_Import_Button).setVisibility(View.GONE);
        findViewById(R.id.Authentication_SemZe_Button).setVisibility(View.VISIBLE);
        Button btn = findViewById(R.id.Authentication_PonovniUvoz_Button);
        btn.setVisibility(View.VISIBLE);
        // Re-import only switches back to the first-run layout. The import button shown there sees
        // the stored key and goes through the confirmation dialog.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOnLoginScreenOnCacheEmpty();
            }
        });
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.ToolbarWhite);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setIcon(R.drawable.ic_valrinia);
        }
    }

    private void getViewReferences() {
        dataAccessCredentialUsername = findViewById(R.id.Authentication_Taxnum_EditText);
        dataAccessCredentialPassword = findViewById(R.id.Authentication_TextView);
        importButton = findViewById(R.id.Authentication_Import_Button);
        semZeUvozilButton = findViewById(R.id.Authentication_SemZe_Button);
        semZeUvozilButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSemZeUvozilClicked(v);
            }
        });

        navodilaButton = findViewById(R.id.Authentication_NavodilaButton);
        navodilaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://instructions.example/navodila";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        mojBirobox = findViewById(R.id.btn_mojbirobox);
        mojBirobox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onMojBiroboxClick(); }
        });
    }

    private void setHeightOfElements() {
        // Runs only when fontScale is above 1. The listener removes itself after the first layout
        // pass, so the height is scaled exactly once; a height of 48 at scale 1.3 becomes 62 (62.4
        // truncated).
        if (fontScale > 1.0f) {
            dataAccessCredentialPassword.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            ViewGroup.LayoutParams params = dataAccessCredentialPassword.getLayoutParams();
                            params.height = (int) (params.height * fontScale);
                            dataAccessCredentialPassword.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
            );
        }
    }

    /**
     * Two overloads: one takes a string resource id and one takes literal text.
     */
    private void showSnackbar(int messageId) {
        String message = this.getResources().getString(messageId);
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }

    private void showSnackbar(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }

    public void hideKeyboard() {
        // Any failure, including having no focused view, is swallowed, since hiding the keyboard
        // is not needed to go on.
        try {
            InputMethodManager inputmanager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputmanager != null)
                inputmanager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception ex){}
    }

    private String getDataAccessCredential() {
        String password = dataAccessCredentialPassword.getText().toString();
        String username = dataAccessCredentialUsername.getText().toString();

        // Joined with an underscore; render splits the stored key back at the first underscore.
        String credential = username + "_" + password;
        return credential;
    }

    private boolean userPassAreFilled() {
        // Both fields must be non-empty. Text made only of spaces still counts as filled.
        return !dataAccessCredentialPassword.getText().toString().isEmpty() && !dataAccessCredentialUsername.getText().toString().isEmpty();
    }

    private boolean connectToDatasource(final String dataAccessCredential) {
        // The accessor is constructed off the UI thread and reports success through the callback.
        // Errors thrown while it is being built close the progress dialog and show a message here.
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    // the accessor calls back onDataAccessorInstantiationCompleted
                    BiroboxDataAccessor dataAccessor = new BiroboxDataAccessor(dataAccessCredential, EntryActivity.this);
                }
                catch (Exception ex) {
                    ApplicationStatusDisplayer.progressClose();
                    ApplicationStatusDisplayer.displayError(EntryActivity.this, "Problem pri uvažanju. Ali ste povezani na internet?" + ex.getMessage());
                }
            }
        }).start();
        // Returns true at once, without waiting for the thread or its outcome.
        return true;
    }

    private void moveToOrderListActivity() {
        GPersistentTouchscreen.Get();
        Intent intent;
        // An empty stored layout, whether missing or too short at import, leads to the trimmed
        // orders screen; any other layout leads to the full one.
        if (GPersistentTouchscreen.Get().isEmpty()) {
            intent = new Intent(this, TrimmedOrdersActivity.class);
        } else {
            intent = new Intent(this, FullOrdersActivity.class);
        }
        startActivity(intent);
    }

    static String getJsonFromAssets(Context context, String fileName) {
        String jsonString;
        try {
            // Reads the whole asset in one read into a buffer sized by available(), decoded as
            // UTF-8. Returns null on an IOException.
            InputStream is = context.getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            jsonString = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return jsonString;
    }

    private void setupSifrantArtiklov() {
        // Page 1 is kept whole, and its row 0 is saved globally as the header. From each later
        // page, row 0 is dropped as a repeated header and only its data rows are appended. Three
        // pages of 101 rows each give 301 rows: 1 header and 300 data rows.
        int pages = GPersistentArticlesCodeList.GetPages();
        for (int i = 1; i <= pages; i++) {
            String content = GPersistentArticlesCodeList.Get(i);
            DllData page = new Gson().fromJson(content, DllData.class);
            if (i == 1) {
                sifrantArtiklov = page;
                GGlobals.sifrantArtiklovHeaderRow = page.rows.get(0);
            } else {
                sifrantArtiklov.rows.addAll(page.rows.subList(1, page.rows.size()));
            }
        }

        // These static helpers work on the assembled list, so they run after every page is merged:
        // first the header and data rows are separated, then the quantity and comment columns are
        // added.
        DllData.separateHeaderAndDataRowsInSifrantArtiklov();
        DllData.addQuantityColumnToSifrantArtiklov();
        DllData.addCommentColumnToSifrantArtiklov();
    }

    private void setupSifrantKupcev() {
        // Same page merge as for articles, without the extra column steps.
        int pages = GPersistentBuyersCodeList.GetPages();
        for (int i = 1; i <= pages; i++) {
            String content = GPersistentBuyersCodeList.Get(i);
            DllData page = new Gson().fromJson(content, DllData.class);
            if (i == 1) {
                sifrantKupcev = page;
                GGlobals.sifrantKupcevHeaderRow = page.rows.get(0);
            } else {
                sifrantKupcev.rows.addAll(page.rows.subList(1, page.rows.size()));
            }
        }
    }

    /**
     * Clears all shared preferences of the app except the excluded ones.
     */
    class CacheCleaner {

        /**
         * Names are compared against file names with ".xml" removed.
         */
        private String[] excludedPrefNames;

        public CacheCleaner(String[] excludedPrefNames) {
            this.excludedPrefNames = excludedPrefNames;
        }

        public void clearCache() {
            try {
                // clear all shared prefs in app
                File dir = new File(getApplicationContext().getFilesDir().getParent() + "/shared_prefs/");
                String[] children = dir.list();
                if (children != null) {
                    for (String aChildren : children) {
                        // clear each of the prefrances
                        String prefName = aChildren.replace(".xml", "");
                        if (!isExcluded(prefName)) {
                            // commit writes synchronously, so every file is cleared before the
                            // caller goes on to onComplete and a new import.
                            getApplicationContext().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().clear().commit();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private boolean isExcluded(String prefName) {
            // A name is excluded only on an exact, case-sensitive match.
            for (String excludedPref : excludedPrefNames) {
                if (excludedPref.equals(prefName)) return true;
            }
            return false;
        }
    }
}
