/*
 * Builds and shows a one-field input dialog in code, with a centered custom title, an EditText of
 * the caller's input type and a full-width Ok button. Both the Ok button and the keyboard's Enter
 * or Done action dismiss the dialog and then hand the typed text to the listener, but only when
 * the text is not empty. Each call to show builds a fresh dialog, so the same instance can be
 * shown again.
 */
package si.valrinia.POS_local.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class MySimplePositiveDialog {
    private Context context;
    private String title;
    private int inputType;
    private OnPositiveButtonClickListener onPositiveButtonClickListener;

    /**
     * The input type is an InputType flag set applied unchanged to the field; the listener is
     * called without a null check, so a null listener throws once non-empty text is confirmed.
     */
    public MySimplePositiveDialog(Context context, String title, int inputType, OnPositiveButtonClickListener onPositiveButtonClickListener) {
        this.context = context;
        this.title = title;
        this.inputType = inputType;
        this.onPositiveButtonClickListener = onPositiveButtonClickListener;
    }

    public void show() {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        TextView title = new TextView(context);
        title.setText(this.title);
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        alertDialog.setCustomTitle(title);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText input = new EditText(context);
        input.setGravity(Gravity.CENTER);
        input.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        input.setInputType(inputType);

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hardware Enter arrives with a key event, while soft keyboards may send only the
                // Done action id with a null event, so both are checked and the null test guards
                // getKeyCode.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    alertDialog.dismiss();
                    if (v.getText().length() > 0)
                        onPositiveButtonClickListener.onClick(v.getText().toString());
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs after the dialog is dismissed.
                return false;
            }
        });
        layout.addView(input);

        Button finishButton = new Button(context);
        finishButton.setText("Ok");
        finishButton.setTextColor(Color.parseColor("#FFFFFF"));
        finishButton.setBackgroundColor(Color.parseColor("#10279E"));
        finishButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(finishButton);

        alertDialog.setView(layout);

        // Closes the dialog even when the field is empty; only the listener call is skipped.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (input.getText().length() > 0)
                    onPositiveButtonClickListener.onClick(input.getText().toString());
            }
        });
        // Asks for the soft keyboard to be visible when the dialog window appears, so the user can
        // type straight away.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }

    public interface OnPositiveButtonClickListener {
        void onClick(String value);
    }
}
