/*
 * Shows one blocking progress dialog at a time, kept in a static field, and long toasts for
 * errors; the OnUiThread variants and displayError post their work through runOnUiThread so that
 * background threads can call them.
 */
package si.valrinia.POS_local.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

public class ApplicationStatusDisplayer {

    private static ProgressDialog PROGRESS;

    public static void progressOpenOnUiThread(final Activity activity, final String title, final String message){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressOpen(activity, title, message);
            }
        });
    }

    /**
     * Dismisses any dialog still held before creating the new one, so the static reference never
     * loses track of a visible dialog; the returned dialog is the same one progressClose will
     * later dismiss.
     */
    public static ProgressDialog progressOpen(Activity activity, String title, String message){
        progressClose();
        PROGRESS = new ProgressDialog(activity);
        PROGRESS.setTitle(title);
        PROGRESS.setMessage(message);
        PROGRESS.setCancelable(false);
        PROGRESS.setIndeterminate(true);
        PROGRESS.show();
        return PROGRESS;
    }

    public static ProgressDialog prosimoPocakajte(Activity activity, String message){
        return progressOpen(activity, "Prosimo počakajte...", message);
    }

    public static void progressCloseOnUiThread(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressClose();
            }
        });

    }

    /**
     * Clearing the field after dismissing makes repeated calls do nothing.
     */
    public static void progressClose(){
        if (PROGRESS != null){
            PROGRESS.dismiss();
            PROGRESS = null;
        }
    }

    public static void displayError(final Activity activity, final String error){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
            }
        });


    }

}
