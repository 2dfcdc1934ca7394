/*
 * Shows a yes/no confirmation dialog and, on yes, runs the supplied task on a background thread
 * behind a progress display. One click listener handles both buttons. The progress display is
 * closed whether the task returns or throws, and a throw also shows the fail prompt.
 */
package si.valrinia.POS_local;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.Callable;

import si.valrinia.POS_local.common.ApplicationStatusDisplayer;

public class BiroboxAlertDialogPrompt {
    public void show(final Activity activity, String prompt, final String loadingPromptTitle,final String loadingPrompt,final String failPrompt, final Callable<Integer> onYes){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {

                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // Any progress display that is already open is closed first, then a new
                        // one with the loading title and text is opened before the task starts.
                        ApplicationStatusDisplayer.progressCloseOnUiThread(activity);
                        ApplicationStatusDisplayer.progressOpenOnUiThread(activity, loadingPromptTitle, loadingPrompt);
                        // The task runs off the UI thread, so a slow onYes does not block the
                        // dialog, and its return value is ignored.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    onYes.call();
                                    ApplicationStatusDisplayer.progressClose();
                                } catch (Exception ex) {
                                    ApplicationStatusDisplayer.progressClose();
                                    // The error text is failPrompt joined directly to the
                                    // exception message, so "Failed: " and "timeout" give "Failed:
                                    // timeout", and a null message appends "null".
                                    ApplicationStatusDisplayer.displayError(activity, failPrompt+ex.getMessage());
                                }
                            }
                        }).start();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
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
        // The colours are set in the show listener because getButton returns the buttons only once
        // the dialog is shown.
        alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnPositive.setTextColor(GGlobals.BLUE);
                Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnNegative.setTextColor(GGlobals.RED);
            }
        });
        alertDialog.show();
    }
}
