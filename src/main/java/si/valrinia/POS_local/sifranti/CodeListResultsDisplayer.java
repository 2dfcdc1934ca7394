/*
 * Builds a scrollable table view for code-list rows. A DllTable holding only the header row acts
 * as the outer frame, and a vertical ScrollView wrapping a second DllTable of data rows is
 * appended below it. The whole frame sits in a HorizontalScrollView, so the header and the data
 * scroll sideways together while only the data scrolls vertically. Both tables share the selection
 * mode, column widths and row-selected callback given to the constructor. Each fillTable call with
 * data also replaces the scroll listener on the activity's Form_ScrollView_Data view.
 */
package si.valrinia.POS_local.sifranti;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.DllTable;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

/**
 *
 * Creates tables for displaying sifrantArtiklov related data
 */
public class CodeListResultsDisplayer {

    static final String TAG = "OrdersResultsDisplayer";
    /**
     * Holds the listener registered by the previous fillTable call so that it can be detached
     * before a new one is added.
     */
    ViewTreeObserver.OnScrollChangedListener listener = null;
    private final Context context;
    private Callable<Integer> OnRowSelectedCallback;
    private boolean selectMulti;

    public CodeListResultsDisplayer(boolean selectMulti, Context context, Callable<Integer> OnRowSelectedCallback) {
        this.selectMulti = selectMulti;
        this.context = context;
        this.OnRowSelectedCallback = OnRowSelectedCallback;
    }

    /**
     * Passing null for currentOrders produces a table with only the header and an empty vertical
     * scroller.
     */
    public HorizontalScrollView fillTable(ArrayList<Row> currentOrders, Row headerRow, ArrayList<Integer> columnWidths) {
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context); //table with fixed header
        ArrayList<Row> headerRowDock = new ArrayList<>();
        headerRowDock.add(headerRow);
        DllTable tableLayoutFrame = new DllTable(context,selectMulti, headerRowDock, columnWidths, OnRowSelectedCallback);

        ScrollView scrollView = new ScrollView(context);

        if (currentOrders != null) {
            ArrayList<Row> dataRows = currentOrders;
            Log.d("dataRows", "dataRows"+dataRows);
            DllTable tableData = new DllTable(context,selectMulti, dataRows, columnWidths, OnRowSelectedCallback);

            scrollView.addView(tableData);

            // The context must be an Activity; any other context makes this cast throw
            // ClassCastException.
            ScrollView rootScrollView = ((Activity)context).findViewById(R.id.Form_ScrollView_Data);

            if(listener!=null)
                rootScrollView.getViewTreeObserver().removeOnScrollChangedListener(listener);
            if (rootScrollView != null) {
                listener=new ViewTreeObserver.OnScrollChangedListener() {
                    boolean isBottom=false;
                   @Override
                  public void onScrollChanged() {
                       if(!isBottom) {
                           // isBottom becomes true once scrollY passes 80% of the scroll view's
                           // bottom coordinate, and becomes false again below it, so the log fires
                           // once per crossing. For example, a bottom of 1000 gives a threshold of
                           // 800.
                           if (rootScrollView.getScrollY() > rootScrollView.getBottom() * 0.8) {
                               isBottom=true;
                               Log.d(TAG, "AT THE BOTTOM");
                           }
                       }
                      else
                       {
                           if(rootScrollView.getScrollY() < rootScrollView.getBottom() * 0.8)
                           {
                               isBottom=false;
                           }
                       }
                   }
                };
                rootScrollView.getViewTreeObserver().addOnScrollChangedListener(listener);
            }
        }
        //adding 2 scrollers
        tableLayoutFrame.addView(scrollView);
        horizontalScrollView.addView(tableLayoutFrame);

        return horizontalScrollView;
    }



}
