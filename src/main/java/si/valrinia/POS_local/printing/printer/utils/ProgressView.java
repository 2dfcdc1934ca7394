package si.valrinia.POS_local.printing.printer.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import si.valrinia.POS_local.R;

/**
 * View that displays a TextView and a ProgressBar
 * <p></p>
 * See res/layout/progress_view.xml for styling and specific implementation details
 * <p></p>
 * Public methods setText(), hideProgressBar() and showProgressBar() perform what they say
 */

public class ProgressView extends ConstraintLayout {

    private View progressBar;
    private TextView textView;

    /**
     * The layout has to be inflated into this view before setReferences, otherwise findViewById
     * returns null. The references have to be set before setContent writes to textView.
     */
    public ProgressView(Context context, String text) {
        super(context);
        inflate(getContext(), R.layout.progress_view, this);
        setReferences();
        setContent(text);
    }

    private void setReferences() {
        textView = findViewById(R.id.progress_view_textview);
        progressBar = findViewById(R.id.progress_view_progressbar);
    }


    private void setContent(@StringRes int text) {
        setText(text);
    }

    private void setContent(String text) {
        setText(text);
    }

    public void setText(@StringRes int text) {
        textView.setText(text);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * INVISIBLE keeps the bar's space in the layout, so the text does not move when the bar is
     * hidden or shown again.
     */
    public void hideProgressBar() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

}
