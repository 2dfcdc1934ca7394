/*
 * Renders rows as a vertical LinearLayout with one DllTableRowRenderer per Row and one
 * DllTableCell per Column. Each cell is 2.5 times its column width and is clipped to one line with
 * an ellipsis. The table tracks one selected row index, which rows set when tapped, and selection
 * triggers the shared callback. After the first draw, cells whose text overflows are widened into
 * empty neighbours to their right.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Purpose is to generate a table with its rows,columns,cells
 */
public class DllTable extends LinearLayout {

    static final String TAG = "DllTable";
    private final ArrayList<Row> rows;
    private final ArrayList<Integer> columnWidths;
    private final Context context;
    private Callable<Integer> OnRowSelectedCallback;
    /**
     * Becomes true after the first overflow pass, so later draws do not widen cells again.
     */
    private boolean overflowsHandled;
    private boolean selectMulti;
    /**
     * -1 means no row is selected; DllTableRowRenderer writes this field directly when a row
     * selects itself.
     */
    int selectedRowIndex;

    public DllTable(Context context, boolean selectMulti, ArrayList<Row> rows, ArrayList<Integer> columnWidths, Callable<Integer> OnRowSelectedCallback) {
        super(context);
        // LinearLayout skips onDraw by default; clearing this flag makes onDraw run so that the
        // overflow pass can happen.
        setWillNotDraw(false);
        overflowsHandled = false;
        this.selectMulti = selectMulti;
        this.context = context;
        this.rows = rows;
        this.columnWidths = columnWidths;
        setOrientation(LinearLayout.VERTICAL);
        this.OnRowSelectedCallback = OnRowSelectedCallback;
        addRows();
        selectedRowIndex = -1; //UNINITIALIZED
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The pass waits for drawing because each cell records its overflow only once it has been
        // sized; a table with at most one row, such as a header-only table, skips it.
        if (containsData() && !overflowsHandled) {
            handleOverflowsInTableLayout();
        }
    }

    public void unselectSelectedRow() {
        Log.d(TAG,"UNSELECT"+selectedRowIndex);
        if(selectedRowIndex>=0)
            ((DllTableRowRenderer) getChildAt(selectedRowIndex)).changeSelected(false);
        selectedRowIndex = -1;
        invalidate();
    }

    /**
     * Clears the highlight of any given row, but resets the stored index only if that row was the
     * selected one; rowIdx must be a valid child index.
     */
    public void unselectRow(int rowIdx) {
        ((DllTableRowRenderer) getChildAt(rowIdx)).changeSelected(false);
        if (rowIdx == selectedRowIndex) selectedRowIndex = -1;
        invalidate();
    }


    /**
     * Builds equal widths of 100, for example 3 gives [100, 100, 100].
     */
    public static ArrayList<Integer> mockColumnWidths(int columns) {
        ArrayList<Integer> mockColumnWidths = new ArrayList<>();
        for (int i = 0; i < columns; i++) {
            mockColumnWidths.add(100);
        }
        return mockColumnWidths;
    }

    public int getSelectedRowIndex() {
        return selectedRowIndex;
    }

    public void setSelectedRowIndex(int selectedRowIndex) {
        Log.d(TAG,"setSelectedRowIndex "+selectedRowIndex);
        // Indices past the last row are ignored and no callback fires; exceptions from the
        // callback are discarded.
        if (selectedRowIndex > rows.size()-1) return;
        selectRow(selectedRowIndex);
        try {
            OnRowSelectedCallback.call();
        } catch (Exception ex) {
        }
    }

    public void selectRow(int selectedRowIndex) {
        Log.d(TAG,"SELECT"+selectedRowIndex);
        this.selectedRowIndex = selectedRowIndex;
        // A negative index only records "no selection" and does not remove the highlight from a
        // previously selected row.
        if(selectedRowIndex>=0) {
            ((DllTableRowRenderer) getChildAt(selectedRowIndex)).selectThisRow();
            invalidate();
        }
    }

    private boolean containsData() {
        return rows.size() > 1; //More than one row.
    }

    private void handleOverflowsInTableLayout() {
        int rowCount = getChildCount();

        for (int i = 0; i < rowCount; i++) {
            handleOverflowsInRow(i);
        }


        this.overflowsHandled = true;
    }

    private void handleOverflowsInRow(int rowIndex) {
        DllTableRowRenderer row = ((DllTableRowRenderer) getChildAt(rowIndex));


        int columnCount = row.getChildCount();

        for (int j = 0; j < columnCount; j++) {
            DllTableCell dllTableCell = ((DllTableCell) row.getChildAt(j));

            // The overflow flag was set by the cell's own onSizeChanged.
            if (dllTableCell.isTextOverflows()) { //text overflows the bounds of its dlltablecell
                widenCell(rowIndex, j);
            }
        }

    }

    private void widenCell(int rowIndex, int columnIndex) {
        DllTableRowRenderer row = (DllTableRowRenderer) getChildAt(rowIndex);

        DllTableCell cellToWiden = (DllTableCell) row.getChildAt(columnIndex);
        int cellToWidenWidthOriginal = cellToWiden.getWidth();

        // The loop count is textWidth / cellWidth. For example, text 350 wide in a 100-wide cell
        // asks for 3 neighbours. Each empty neighbour in turn gives its width, so the cell grows
        // to 200, 300, 400 and each neighbour drops to 0. The first neighbour that is non-empty or
        // missing stops the merge.
        for (int i = 0; i < cellToWiden.getNumberOfCellsToOverflow(); i++) {
            DllTableCell cellToShrink = (DllTableCell) row.getChildAt(columnIndex + i + 1);

            // getChildAt returns null past the last cell, which ends the merge at the row's edge.
            if (cellToShrink != null && cellToShrink.getText().equals("")) {

                cellToWiden.setOverflowHandled(true);
                cellToWiden.setWidth(cellToShrink.getWidth() + cellToWidenWidthOriginal);

                // Keeps a running total so that each step adds exactly one more neighbour's width.
                cellToWidenWidthOriginal += cellToShrink.getWidth();

                // Marking both cells as handled stops their onSizeChanged from measuring overflow
                // again after these width changes.
                cellToShrink.setOverflowHandled(true);
                cellToShrink.setWidth(0);
            } else {
                break;
            }
        }

    }

    private void addRows() {
        for (int i = 0; i < rows.size(); i++) {
            addView(createRow(rows.get(i), columnWidths));
        }
    }

    private View createRow(Row row, ArrayList<Integer> columnWidths) {
        // Every row gets the same selection mode and callback as the table.
        DllTableRowRenderer tableRow = new DllTableRowRenderer(context,selectMulti, OnRowSelectedCallback);

        //Iterate through values of a single row, instance Column contains value and all its visual properties
        for (Column column : row.columns) {
            DllTableCell dllTableCell = new DllTableCell(context, column);
            Log.d("ordersSelected","ordersSelected"+dllTableCell.getText());
            // This repeats the mapping the cell constructor already applied; an unknown string
            // leaves the cell's alignment unchanged.
            switch (column.horizontalAlignment) {
                case "center":
                    dllTableCell.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    break;
                case "left":
                    dllTableCell.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                    break;
                case "right":
                    dllTableCell.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                    break;
            }

            tableRow.addView(dllTableCell);
        }

        // Widths are scaled by 2.5, so 100 becomes 250. Cell i takes entry i, so a row with more
        // cells than columnWidths has entries throws IndexOutOfBoundsException.
        tableRow = setColumnWidthsToTableRow(columnWidths, 2.5f, tableRow);
        return setLineStylingToTableRow(tableRow);
    }

    private DllTableRowRenderer setColumnWidthsToTableRow(ArrayList<Integer> columnWidths, float columnWidthCoefficient, DllTableRowRenderer tableRow) {
        for (int i = 0; i < tableRow.getChildCount(); i++) {

            DllTableCell textView = (DllTableCell) tableRow.getChildAt(i);
            textView.setWidth((int) (columnWidths.get(i) * columnWidthCoefficient));
        }
        return tableRow;
    }

    private DllTableRowRenderer setLineStylingToTableRow(DllTableRowRenderer tableRow) { //prevent multi-line rows
        for (int i = 0; i < tableRow.getChildCount(); i++) {
            DllTableCell textView = (DllTableCell) tableRow.getChildAt(i);
            // The overflow check measures the stored full value, so a cell can still be flagged
            // and widened even while it shows an ellipsis.
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setMaxLines(1);
        }
        return tableRow;
    }

}
