/*
 * A horizontal row of DllTableCell children that handles taps inside a DllTable. A click on a row
 * whose cells are all normal clears the table's current selection, highlights this row, stores the
 * row's index in the parent, and then calls the shared callback. Selection needs the parent to be
 * a DllTable, because the row casts getParent to it.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.concurrent.Callable;

public class DllTableRowRenderer extends LinearLayout {

    static final String TAG = "DllTableRow";
    private final Context context;
    private Callable<Integer> OnRowSelected;
    private boolean selectMulti = true;


    public DllTableRowRenderer(Context context,boolean selectMulti, Callable<Integer> OnRowSelected) {
        super(context);
        this.selectMulti = selectMulti;
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        this.OnRowSelected = OnRowSelected;
        setOnClickListener(createOnClickListener());

    }

    private boolean isNormalRow()
    {
        return (!containsAbnormalCell());
    }

    /**
     * A row with no cells has no abnormal cell, so it counts as normal.
     */
    private boolean containsAbnormalCell() {
        for (int i = 0; i < this.getChildCount(); i++) {
            if (((DllTableCell) this.getChildAt(i)).isNormalCell == false) {
                return true;
            }
        }
        return false;
    }

    public void selectThisRow() {
        Log.d("PROBLEM","selectThisRow");
        // The highlight is applied first; the stored index is this row's position among the
        // table's children.
        changeSelected(true);
        ((DllTable) getParent()).selectedRowIndex = ((DllTable) getParent()).indexOfChild(this);
    }

    void changeSelected(boolean selected) {
        Log.d("PROBLEM","changeSelected");
        for (int i = 0; i < getChildCount(); i++) {

            final DllTableCell cell = (DllTableCell) this.getChildAt(i);
            cell.changeSelected(selected);
        }
    }

    private View.OnTouchListener createOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isNormalRow()) {
                    selectThisRow();
                    try {
                        OnRowSelected.call();
                    } catch (Exception ex) {
                        Log.d(TAG, Log.getStackTraceString(ex));
                    }
                }
                return false;
            }
        };
    }
    private View.OnClickListener createOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("PROBLEM","createOnClickListener");
                // Only normal rows are selected; a Header or Sum row is not.
                if (!isNormalRow()) return;
                ((DllTable) getParent()).unselectSelectedRow(); //enmarkrati trenutno selektirano
                // Clearing the previous selection first keeps at most one row highlighted; tapping
                // the already selected row clears it and then selects it again.
                selectThisRow();
                try {
                    // Exceptions from the callback are logged and not propagated, so a failing
                    // callback still leaves the row selected.
                    OnRowSelected.call();
                } catch (Exception ex) {
                    Log.d(TAG, Log.getStackTraceString(ex));
                }
            }
        };
    }
}
