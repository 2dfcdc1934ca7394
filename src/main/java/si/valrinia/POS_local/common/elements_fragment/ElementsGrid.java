/*
 * Lays out Table entries as a grid of TableButtons: the view is a vertical LinearLayout of
 * horizontal rows, each holding up to columnCount buttons, with every row as high as the screen
 * width divided by the column count. render fills the rows in list order, then pads the last row
 * with invisible blanks and puts a closing button in its final column. Taps, double taps and long
 * presses on each button pass through a GestureDetector to the ElementsGridEvents listener
 * together with the grid's instanceId, and any exception the listener throws is caught on the way.
 */
package si.valrinia.POS_local.common.elements_fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Debug;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import si.valrinia.POS_local.BuildConfig;
import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.common.elements_fragment.pojos.Table;
import si.valrinia.POS_local.common.elements_fragment.pojos.TableButton;

public class ElementsGrid extends LinearLayout {
    private final Context context;
    private  ElementsGridEvents onElementClicked;
    private int instanceId;
    private final ArrayList<Table> tables;
    private final int columnCount;
    private int pxScreenWidth;
    int elementHeight;
    int elementMargin;
    int currentColumnIndex = 0;
    String lastButtonText;
    boolean useSeparateLastButton;
    int fontSize;


    public ElementsGrid(Context context, int instanceId, ElementsGridEvents onElementClicked, ArrayList<Table> elements, int columnCount, int screenWidth, int fontSize, boolean useSeparateLastButton, String lastButtonText) {
        super(context);
        this.lastButtonText = lastButtonText;
        this.useSeparateLastButton = useSeparateLastButton;
        this.fontSize = fontSize;
        this.context = context;
        this.tables = elements;
        this.columnCount = columnCount;
        this.pxScreenWidth = screenWidth;
        this.instanceId = instanceId;
        // Each row is as tall as one column is wide: a 1080 px screen with 4 columns gives rows
        // 270 px high; a columnCount of 0 throws ArithmeticException here.
        this.elementHeight = screenWidth / columnCount;
        this.elementMargin = 14;

        LayoutParams layout = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The side margins are 1.3 times the element margin, truncated: 14 * 1.3 = 18.2 gives 18
        // px.
        layout.setMargins((int)(elementMargin*1.3),0, (int)(elementMargin*1.3), 0);
        this.setLayoutParams(layout);
        this.setOrientation(LinearLayout.VERTICAL);

        this.onElementClicked = onElementClicked;
    }
    public interface ElementsGridEvents {
        void onClick(int instanceId, Table table, TableButton view, int tempTableIndex);

        void onDoubleTap(int instanceId, Table table, TableButton view, int tempTableIndex);

        void onLongClick(int instanceId, Table table, TableButton view, int tempTableIndex);

        void afterInitialize(int instanceId, Table table, TableButton view, int tempTableIndex);
    }

    /**
     * Listener exceptions are swallowed so a failing handler does not crash the touch path; in
     * debug builds the thread then blocks in Debug.waitForDebugger until a debugger attaches. The
     * three wrappers below follow the same pattern.
     */
    private void onTableClick(Table table, TableButton tableButton, int tempTableIndex){
        try{
            onElementClicked.onClick(instanceId, table, tableButton, tempTableIndex);
        }catch (Exception e){
            if (BuildConfig.DEBUG)
                Debug.waitForDebugger();
        }
    }

    private void onTableDoubleTap(Table table, TableButton tableButton, int tempTableIndex){
        try{
            onElementClicked.onDoubleTap(instanceId, table, tableButton, tempTableIndex);
        }catch (Exception e){
            if (BuildConfig.DEBUG)
                Debug.waitForDebugger();
        }
    }

    private void onTableLongClick(Table table, TableButton tableButton, int tempTableIndex){
        try{
            onElementClicked.onLongClick(instanceId, table, tableButton, tempTableIndex);
        }catch (Exception e){
            if (BuildConfig.DEBUG)
                Debug.waitForDebugger();
        }
    }

    private void afterInitialize(Table table, TableButton tableButton, int tempTableIndex){
        try{
            onElementClicked.afterInitialize(instanceId, table, tableButton, tempTableIndex);
        }catch (Exception e){
            if (BuildConfig.DEBUG)
                Debug.waitForDebugger();
        }
    }

    /**
     * Opens a numeric input dialog; on Enter or Done it hides the dialog and calls onClick with a
     * null table, a null button and index 0, so the entered number is not passed on and the
     * listener must accept null arguments; any exception it throws is ignored.
     */
    private View.OnClickListener createLastTableOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTableNumberPicker();
            }


            private void openTableNumberPicker() {
                final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                TextView title = new TextView(getContext());
                title.setText("GAY");
                title.setPadding(10, 10, 10, 10);
                title.setGravity(Gravity.CENTER);
                title.setTextColor(Color.BLACK);
                title.setTextSize(20);
                alertDialog.setCustomTitle(title);

                final EditText tableNumber = new EditText(getContext());
                tableNumber.setGravity(Gravity.CENTER);
                tableNumber.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tableNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                alertDialog.setView(tableNumber);

                tableNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                            alertDialog.hide();

                            try {
                                onElementClicked.onClick(instanceId, null, null,0);
                            } catch (Exception e) {

                            }
                        }
                        return false;
                    }
                });
                alertDialog.show();
            }
        };
    }

    /**
     * Starts a fresh row and fills it; calling render again appends a second set of rows below the
     * existing ones instead of replacing them.
     */
    public void render() {
        LinearLayout currentRow = moveToNextRow();
        fillGridWithElements(tables, currentRow);
    }

    private void fillGridWithElements(ArrayList<Table> tables, LinearLayout tablesRow) {
        int elementIndex = -1;
        for (Table table : tables) {
            elementIndex++;
            addNextButton(tablesRow, table, elementIndex);
            // A new row is started as soon as a row reaches columnCount buttons, so the last
            // element can leave an empty new row for finishTable to fill.
            currentColumnIndex++;
            if (currentColumnIndex >= columnCount)
                tablesRow = moveToNextRow();
            // finishTable runs only after the final element, so an empty list produces a single
            // empty row with no blanks and no closing button.
            if (elementIndex == tables.size() - 1) {
                finishTable(tablesRow);
                break;
            }
        }
    }


    /**
     * Pads the row with blanks up to column columnCount - 1 and puts the closing button there.
     * With 5 tables and 4 columns, the second row holds table 4, two blanks, then the closing
     * button; if the tables exactly fill the last row, a whole extra row of three blanks and the
     * closing button is added.
     */
    private void finishTable(LinearLayout tablesRow) {
        // Masking with 0xFFFFFF drops the alpha byte so the colour formats as six hex digits; for
        // example, 0xFF800080 becomes #800080.
        Table table = new Table(String.format("#%06X", (0xFFFFFF & GGlobals.PURPLEBADGE)), lastButtonText,
                "#000000", "","LAST_BUTTON","LAST_BUTTON",null);
        final TableButton endTableButton = new TableButton(getContext(), table, elementHeight, elementMargin, fontSize);

        // Only a separate last button gets a click handler and the afterInitialize call, both with
        // index -1 to set it apart from the real elements.
        if (useSeparateLastButton) {
            endTableButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTableClick(table, endTableButton, -1);
                }
            });
            afterInitialize(table, endTableButton, -1);
        }

        while (currentColumnIndex < columnCount - 1) {
            tablesRow.addView(createBlankTableButton());
            currentColumnIndex++;
        }

        // When the last button is not separate, it is INVISIBLE rather than GONE, so it still
        // takes up its column and keeps the row widths even.
        endTableButton.setVisibility(!useSeparateLastButton  ? INVISIBLE : VISIBLE);

        tablesRow.addView(endTableButton);
    }

    private LinearLayout moveToNextRow() {
        LinearLayout tablesRow = new LinearLayout(getContext());
        tablesRow.setOrientation(LinearLayout.HORIZONTAL);
        tablesRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, elementHeight));
        currentColumnIndex = 0;
        addView(tablesRow);
        return tablesRow;
    }

    private void addNextButton(LinearLayout tablesRow, Table table, int tableIndex) {
        // Writes the element's position into the Table itself, so rendering changes the Table
        // objects that were passed in.
        table.setIndex(tableIndex);
        TableButton tableButton = new TableButton(getContext(), table, elementHeight, elementMargin, fontSize);
        GestureDetector gestureDetector = getGestureDetector(table, tableIndex, tableButton);
        // Every touch is consumed and passed to the detector, which turns the event stream into
        // tap, double-tap and long-press callbacks.
        tableButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        afterInitialize(table, tableButton, tableIndex);
        tablesRow.addView(tableButton);
    }

    private GestureDetector getGestureDetector(Table table, int tableIndex, TableButton tableButton) {
        return new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        onTableDoubleTap(table, tableButton, tableIndex);
                        return super.onDoubleTap(e);
                    }

                    // A single tap is reported only after the double-tap timeout passes with no
                    // second tap, so a double tap does not also trigger onClick.
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        onTableClick(table, tableButton, tableIndex);
                        return super.onSingleTapConfirmed(e);
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        onTableLongClick(table, tableButton, tableIndex);
                        super.onLongPress(e);
                    }
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }
                });
    }

    /**
     * Blanks reuse the first Table only to build a button of the same size with font size 0, and
     * they get no listeners; this method is called only from finishTable, which runs only for a
     * non-empty list, so get(0) always has an element.
     */
    private TableButton createBlankTableButton() {
        Table blankTable = tables.get(0);
        TableButton blankTableButton = new TableButton(context, blankTable, elementHeight, elementMargin, 0);
        blankTableButton.setVisibility(View.INVISIBLE);
        return blankTableButton;
    }
}
