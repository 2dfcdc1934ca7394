/*
 * Lists the stored file names from the shared data accessor and lets the user delete them either
 * in groups, by a name substring, or by tapping rows to select them. onCreate takes the credential
 * and connects on a worker thread: with no accessor singleton yet, it builds a BiroboxDataAccessor
 * with this activity as caller, and onDataAccessorInstantiationCompleted stores the accessor and
 * starts init; otherwise init runs at once. init loads names into data, rebuilds the list on the
 * UI thread and wires the buttons. Each button asks for confirmation, then runs the deletion and a
 * list refresh on a worker thread behind a progress dialog. The fields data and
 * selectedItemIndices are shared by the list, the buttons and the delete loops, and each refresh
 * replaces both.
 */
package si.valrinia.POS_local;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import si.valrinia.POS_local.common.ApplicationStatusDisplayer;
import si.valrinia.POS_local.data.BiroboxDataAccessor;
import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.data.IDataAccessor;
import si.valrinia.POS_local.data.IDataAccessorCaller;

public class MojBirobox extends AppCompatActivity implements IDataAccessorCaller {
    /**
     * Read from the launching intent and passed only to BiroboxDataAccessor when no accessor
     * singleton exists yet.
     */
    String credential;
    /**
     * Names from the last successful Search; row positions in the list and in selectedItemIndices
     * are indices into this list.
     */
    ArrayList<String> data;
    /**
     * List positions toggled by tapping rows; emptied each time the list is rebuilt.
     */
    ArrayList<Integer> selectedItemIndices = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moj_birobox);

        this.credential = getIntent().getStringExtra("credential");

        connectToBirobox();
    }

    /**
     * Called from a worker thread on both connect paths. Search finishes before the buttons are
     * wired, so data is filled before any delete button can use it.
     */
    void init(){
        getFilesAndRenderListView();
        renderButtons();
    }

    /**
     * Runs on the confirmation's worker thread, so its progress dialog stays open until deletion
     * and the list refresh have finished, and an error reaches the failure prompt.
     */
    private void onDeleteAllButtonPress(String search) {
        deleteAllItemsThatContain(search);
        getFilesAndRenderListView();
    }

    /**
     * Each selected index is looked up in the data list that was shown. A failing Delete is logged
     * and skipped, so the remaining names are still tried. The refresh afterwards replaces data
     * and empties the selection.
     */
    private void onDeleteSelectedButtonPress(ArrayList<String> data, ArrayList<Integer> selectedItemIndices) {

        for(int idx :selectedItemIndices) {
            try {
                ///Delete
                DataAccessorSingleton.getInstance().Delete(data.get(idx));
            } catch (Exception e) {
                Log.d("", "");
            }
        }

        getFilesAndRenderListView();
    }

    /**
     * All five buttons use the same confirmation dialog. The four bulk buttons differ only in the
     * substring passed to onDeleteAllButtonPress, which is matched anywhere in a name.
     */
    private void renderButtons(){
        ///region deleteArtikli
        Button deleteArtikli = findViewById(R.id.btn_deleteartikli);
        deleteArtikli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aliStePrepricaniDaZeliteIzbrisati(
                        MojBirobox.this,
                        "Ali ste prepričani da želite izbrisati artikle?",
                        "Brišem",
                        "Brisanje poteka.",
                        "Brisanje ni bilo uspešno!",
                        new Callable<Integer>() {
                            @Override
                            public Integer call() throws Exception {
                                // Any name containing 'Art_' at any position is deleted, not only
                                // names starting with it.
                                onDeleteAllButtonPress("Art_");
                                return null;
                            }
                        });
            }
        });
        ///endregion

        ///region deletePartnerji
        Button deletePartnerji = findViewById(R.id.btn_deletepartnerji);
        deletePartnerji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aliStePrepricaniDaZeliteIzbrisati(
                        MojBirobox.this,
                        "Ali ste prepričani da želite izbrisati partnerje?",
                        "Brišem",
                        "Brisanje poteka.",
                        "Brisanje ni bilo uspešno!",
                        new Callable<Integer>() {
                            @Override
                            public Integer call() throws Exception {
                                onDeleteAllButtonPress("Par_");
                                return null;
                            }
                        });
            }
        });
        ///endregion

        ///region deleteTouchscreen
        Button deleteTouchscreen = findViewById(R.id.btn_deletetouchscreen);
        deleteTouchscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aliStePrepricaniDaZeliteIzbrisati(
                        MojBirobox.this,
                        "Ali ste prepričani da želite izbrisati touchscreen?",
                        "Brišem",
                        "Brisanje poteka.",
                        "Brisanje ni bilo uspešno!",
                        new Callable<Integer>() {
                            @Override
                            public Integer call() throws Exception {
                                onDeleteAllButtonPress("TouchScreen");
                                return null;
                            }
                        });
            }
        });
        ///endregion

        ///region deleteLists
        Button deleteLists = findViewById(R.id.btn_deletelists);
        deleteLists.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aliStePrepricaniDaZeliteIzbrisati(
                        MojBirobox.this,
                        "Ali ste prepričani da želite izbrisati vse izvožene sezname?",
                        "Brišem",
                        "Brisanje poteka.",
                        "Brisanje ni bilo uspešno!",
                        new Callable<Integer>() {
                            @Override
                            public Integer call() throws Exception {
                                // Matched with contains, not endsWith, so a name with '.txt' in
                                // the middle also matches.
                                onDeleteAllButtonPress(".txt");
                                return null;
                            }
                        });
            }
        });
        ///endregion

        ///region deleteSelected
        Button deleteSelected = findViewById(R.id.btn_deleteselected);
        deleteSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aliStePrepricaniDaZeliteIzbrisati(
                        MojBirobox.this,
                        "Ali ste prepričani da želite izbrisati izbrane datoteke?",
                        "Brišem",
                        "Brisanje poteka.",
                        "Brisanje ni bilo uspešno!",
                        new Callable<Integer>() {
                            @Override
                            public Integer call() throws Exception {
                                // The fields are read when the worker runs, so this acts on the
                                // list and selection as they stand at confirmation time.
                                onDeleteSelectedButtonPress(data, selectedItemIndices);
                                return null;
                            }
                        });
            }
        });
        ///endregion

    }

    /**
     * Search runs on the calling thread, which is a worker thread in every call path here, and its
     * result replaces data; the list view is then rebuilt on the UI thread. If Search throws, an
     * error is shown and the old data and list stay.
     */
    private void getFilesAndRenderListView(){
        ///get files and pupulate listview
        try {
            data = DataAccessorSingleton.getInstance().Search("", "");
            Log.d("","");
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ///region populate
                                ListView LV = findViewById(R.id.listViewMojBirobox);

                                ///izbira
                                selectedItemIndices = new ArrayList<Integer>();

                                // Layout resource 0 is never inflated, because getView is
                                // overridden and creates its own TextView.
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(MojBirobox.this, 0, data) {
                                    @Override
                                    public View getView(int position, View convertView, ViewGroup parent) {
                                        TextView textView;
                                        // Views are recycled, so the text, the click listener and
                                        // the background are all set again for each position
                                        // below.
                                        if (convertView == null) {
                                            textView = new TextView(MojBirobox.this);
                                            textView.setPadding(10, 10, 10, 10); // Set some padding (optional)
                                            convertView = textView;
                                        } else{
                                            textView = (TextView) convertView;
                                        }
                                        textView.setText(getItem(position));

                                        // tapping a row toggles its selection
                                        textView.setOnClickListener(
                                                (view) -> {
                                                    if(selectedItemIndices.contains(position)){
                                                        view.setBackgroundColor(Color.TRANSPARENT);
                                                        // Integer.valueOf makes this remove the element
                                                        // equal to position; remove(int) would remove by
                                                        // list index instead.
                                                        selectedItemIndices.remove(Integer.valueOf(position));
                                                    } else {
                                                        view.setBackgroundColor(Color.LTGRAY);
                                                        selectedItemIndices.add(position);
                                                    }
                                                });


                                        // Restores the highlight from selectedItemIndices, so a
                                        // recycled view does not keep another row's background.
                                        if(selectedItemIndices.contains(position)){
                                            textView.setBackgroundColor(Color.LTGRAY);
                                        } else {
                                            textView.setBackgroundColor(Color.TRANSPARENT);
                                        }

                                        return convertView;
                                    }
                                };

                                LV.setAdapter(adapter);

                                ///endregion

                            }catch (Exception e1){
                                Log.d("","");
                            }
                        }
                    });

        } catch (Exception e) {
            ApplicationStatusDisplayer.displayError(MojBirobox.this, "Nalaganje datotek ni uspelo! " + e.getMessage());
        }
    }

    /**
     * The accessor check and init run on a new thread so the UI thread is not blocked. With an
     * existing singleton, init runs on this thread. Otherwise this activity is passed as the
     * caller, and init starts from onDataAccessorInstantiationCompleted.
     */
    private void connectToBirobox(){
        ///connect to birobox
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(DataAccessorSingleton.getInstance()==null) {
                        new BiroboxDataAccessor(credential, MojBirobox.this);
                    }else{
                        init();
                    }
                }
                catch(Exception ex) {
                    ApplicationStatusDisplayer.displayError(MojBirobox.this, "Izvoz neuspesen!"+ex.getMessage());
                }
            }
        }).start();
    }

    @Override
    public void onDataAccessorInstantiationCompleted(IDataAccessor dataAccessor) {
        // Stored so later Search and Delete calls, and later openings of this screen, reuse the
        // same accessor.
        DataAccessorSingleton.setInstance(dataAccessor);

        new Thread(new Runnable() { ///run in thread, otherwise UI freezes
            @Override
            public void run() {
                init();
            }
        }).start();

    }

    /**
     * Shows a yes/no dialog; only the positive answer runs onYes, and its Integer result is
     * ignored.
     */
    void aliStePrepricaniDaZeliteIzbrisati(Activity activity, String prompt, String loadingPromptTitle, String loadingPrompt, String failPrompt, Callable<Integer> onYes) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        ///let progressCloseOnUiThread code execute before progressOpenOnUiThread
                        ApplicationStatusDisplayer.progressCloseOnUiThread(activity);

                        ApplicationStatusDisplayer.progressOpenOnUiThread(
                                activity, loadingPromptTitle, loadingPrompt
                        );

                        // onYes runs off the UI thread. The progress dialog closes on success and
                        // on failure, and only a failure shows failPrompt with the exception
                        // message appended.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    onYes.call();

                                    ApplicationStatusDisplayer.progressClose();

                                }catch(Exception ex){
                                    ApplicationStatusDisplayer.progressClose();

                                    ApplicationStatusDisplayer.displayError(
                                            activity,
                                            failPrompt + ex.getMessage()
                                    );
                                }
                            }
                        }).start();

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        // Answering NE runs nothing and closes any progress dialog still open from
                        // before.
                        ApplicationStatusDisplayer.progressClose();
                        break;
                }
            }
        };

        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setMessage(prompt)
                .setPositiveButton("DA", dialogClickListener)
                .setNegativeButton("NE", dialogClickListener)
                .create();

        // The button colours are set in the show listener because getButton returns null until the
        // dialog has been shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(GGlobals.BLUE);

                Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(GGlobals.RED);
            }
        });

        alertDialog.show();
    }

    private void deleteAllItemsThatContain(String search) {
        // Walks data from the last refresh, and no refresh happens during the loop, so the indices
        // stay valid. A failing Delete is logged and skipped, so it does not reach the failure
        // prompt. If data is null because no Search has succeeded, data.size() throws and that
        // error does reach it.
        for(int i = 0; i < data.size(); i++){
            if(data.get(i).contains(search)){
                try {
                    ///Delete
                    DataAccessorSingleton.getInstance().Delete(data.get(i));
                } catch (Exception e) {
                    Log.d("","");
                }
            }
        }
    }
}
