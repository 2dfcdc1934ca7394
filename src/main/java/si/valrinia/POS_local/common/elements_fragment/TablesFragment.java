/*
 * Shows one titled grid of Table elements in a Fragment, with an optional status-bar footer, built
 * from the arguments that newInstance stores. onAttach takes the host activity as the
 * ElementsGrid.ElementsGridEvents callback. onCreate copies the arguments into fields, and
 * onCreateView finds the title, scroll and dock views and calls rerender, which rebuilds the
 * title, then the grid, then the footer. Each grid event is forwarded to the host, after which the
 * index is recorded and the footer rebuilt. setNewData and updateColors write into the same
 * argument Bundle before rerendering, so a recreated fragment reads the latest values in onCreate.
 */
package si.valrinia.POS_local.common.elements_fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.elements_fragment.pojos.ColorCombination;
import si.valrinia.POS_local.common.elements_fragment.pojos.HashMapParcel;
import si.valrinia.POS_local.common.elements_fragment.pojos.Table;
import si.valrinia.POS_local.common.elements_fragment.pojos.TableButton;
import si.valrinia.POS_local.orders_full.fiscalization.FiscalizationActivity;
import si.valrinia.POS_local.orders_full.layouts.HorizontalStatusBar;
import si.valrinia.POS_local.orders_full.layouts.OrderStatusBar;

/**
 * A table/order/invoice/invoice item container.
 *
 * Incapsulates all the glue code for ElementsGrid to fragment.
 */
public class TablesFragment extends Fragment implements ElementsGrid.ElementsGridEvents{

    String title;


    ArrayList<Table> data;
    /**
     * Starts from the selectedIdx argument and is replaced by the index of each forwarded grid
     * event.
     */
    int currentSelectedElementIndex;
    /**
     * Maps an index to the colors applied in afterInitialize; a null map or missing key leaves a
     * button with the colors it already has.
     */
    HashMap<Integer, ColorCombination> colors;
    int instanceId;
    /**
     * Parent of the footer: rerenderFooter removes the old footer from it and appends the new one.
     */
    LinearLayout dock;
    LinearLayout footerLayout;
    boolean appendFooter, renderLastButton;
    LinearLayout titleLayout;
    ScrollView scrollView;
    ElementsGrid.ElementsGridEvents callback;
    int fontSize;
    String lastButtonText;
    public TablesFragment() {
        // Required empty public constructor
    }

    /**
     * Every setting goes into the argument Bundle so the framework can rebuild the fragment
     * through the empty constructor and onCreate can read the values back. The colors map is
     * wrapped in HashMapParcel so it can be stored with putParcelable.
     */
    public static TablesFragment newInstance(ArrayList<Table> data, int instanceId, String title,
                                             HashMap<Integer, ColorCombination> colors,
                                             int initialSelectedElementIndex,
                                             boolean appendFooter,
                                             int fontSize,
                                             boolean renderLastButton,
                                             String lastButtonText) {

        TablesFragment frag = new TablesFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("data", data);
        args.putInt("instanceId", instanceId);
        args.putString("title", title);
        args.putParcelable("colors", new HashMapParcel<>(colors));
        args.putInt("selectedIdx", initialSelectedElementIndex);
        args.putBoolean("appendFooter", appendFooter);
        args.putInt("fontSize", fontSize);
        args.putBoolean("renderLastButton", renderLastButton);
        args.putString("lastButtonText", lastButtonText);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Update body of fragment.
     * @param tables body data
     * @param title header title
     */
    public void setNewData(ArrayList<Table> tables, String title){
        // Needs a fragment made by newInstance, so getArguments is not null, and a created view,
        // because rerender writes into titleLayout and scrollView.
        Bundle args = getArguments();
        args.putParcelableArrayList("data", tables);
        args.putString("title", title);
        this.setArguments(args);
        data = tables;
        this.title = title;
        rerender();
    }

    /**
     * Follows the setNewData pattern: the map is saved into the arguments, kept in the field, and
     * every button is rebuilt so afterInitialize can apply the new colors.
     */
    public void updateColors(HashMap<Integer, ColorCombination> colors){
        Bundle args = getArguments();
        args.putParcelable("colors", new HashMapParcel<>(colors));
        this.setArguments(args);
        this.colors = colors;
        rerender();
    }

    /**
     * The host is told first, then the index is stored and the footer rebuilt; onDoubleTap and
     * onLongClick run the same three steps.
     */
    @Override
    public void onClick(int instanceId, Table order, TableButton btn, int index) {
        callback.onClick(instanceId, order, btn, index);
        currentSelectedElementIndex = index;
        rerenderFooter();
    }

    @Override
    public void onDoubleTap(int instanceId, Table order, TableButton btn, int index) {
        callback.onDoubleTap(instanceId, order, btn, index);
        currentSelectedElementIndex = index;
        rerenderFooter();
    }

    @Override
    public void onLongClick(int instanceId, Table order, TableButton btn, int index) {
        callback.onLongClick(instanceId, order, btn, index);
        currentSelectedElementIndex = index;
        rerenderFooter();
    }

    /**
     * The colors map, keyed by index, paints its buttons after the host has set them up.
     */
    @Override
    public void afterInitialize(int instanceId, Table order, TableButton btn, int index) {
        callback.afterInitialize(instanceId, order, btn, index);
        // The lookup uses the index argument. With a map holding only key 2, the call with index 2
        // repaints that button, and every other index gets null and keeps its colors.
        ColorCombination combination = colors == null ? null : colors.get(index);
        if (combination != null) {
            btn.setBackgroundColorHex(combination.getBackgroundHex());
            btn.setTextColorHex(combination.getForegroundHex());
            btn.setBorderColorHex(combination.getBorderHex());
        }
    }

    /**
     * The host activity must implement ElementsGrid.ElementsGridEvents; otherwise the cast fails
     * and a ClassCastException naming the context is thrown.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (ElementsGrid.ElementsGridEvents) getContext();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement MyCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
            data = getArguments().getParcelableArrayList("data");
            instanceId = getArguments().getInt("instanceId");
            currentSelectedElementIndex = getArguments().getInt("selectedIdx");
            HashMapParcel<Integer, ColorCombination> hashMapParcel = getArguments()
            .getParcelable("colors");
            appendFooter = getArguments().getBoolean("appendFooter");
            // hashMapParcel would be null if the colors entry were absent; newInstance always
            // stores one.
            colors = hashMapParcel.getHashMap();
            fontSize = getArguments().getInt("fontSize");
            renderLastButton = getArguments().getBoolean("renderLastButton");
            lastButtonText = getArguments().getString("lastButtonText");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(
                R.layout.fragment_first, container, false);

        dock = rootView.findViewById(R.id.tableFragmentRoot);
        scrollView = rootView.findViewById(R.id.OrdersTab_Tables_ScrollView);
        titleLayout = rootView.findViewById(R.id.title);

        rerender();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("RESUMED!!!", "HELLO");
    }

    /**
     * Nothing extra is saved here, because the state lives in the arguments, which setNewData and
     * updateColors keep current.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    void rerender(){
        rerenderTitle();
        rerenderScrollView();
        rerenderFooter();
    }

    /**
     * Does nothing when appendFooter is false. Otherwise the old footer is removed before a new
     * one is added, so a rebuild after each click replaces the footer instead of stacking another.
     * On the first call footerLayout is null. A failure while removing is ignored, and a failure
     * while building or adding is logged and leaves the dock without a footer.
     */
    private void rerenderFooter(){
        if(this.appendFooter){

            try{
                this.dock.removeViewInLayout(footerLayout);
            }
            catch (Exception e){
            }
            try {
                // The result of create is cast to HorizontalStatusBar; if it is another type, the
                // ClassCastException is caught below.
                this.footerLayout = new OrderStatusBar().create(getContext(), 80);
                HorizontalStatusBar statusBar = (HorizontalStatusBar) this.footerLayout;
                dock.addView(statusBar);
            } catch (Exception e) {
                Log.d("Problem", "problemovic");
            }
        }
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 10 sp at a
     * scaledDensity of 2.25 gives 22.5 + 0.5, which becomes 23 px.
     */
    private int spToPx(float sp){
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }


    private void rerenderTitle(){
        this.titleLayout.removeAllViews();

        // Create a TextView to display the title
        TextView tv = new TextView(getContext());
        tv.setText(this.title);

        Typeface tf = Typeface.create("inter", Typeface.BOLD);

        tv.setTypeface(tf);
        tv.setTextColor(Color.parseColor("#13182F"));

        tv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        tv.setGravity(Gravity.CENTER);
        // The unitless setTextSize uses scaled pixels, so the 16 follows the user's font scale.
        tv.setTextSize(16);
        // A long press on the title opens the options dialog (Fiskalizacija).
        tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                openOptionsDialog();
                return true;
            }
        });
        this.titleLayout.addView(tv);
    }

    void rerenderScrollView(){
        // Emptied first because a ScrollView accepts only one direct child, and the new grid
        // replaces the old one.
        this.scrollView.removeAllViews();
        int columnCount= 3;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The grid gets the full display width in pixels, not this fragment's width, together with
        // the fixed three columns.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int pxScreenWidth = displayMetrics.widthPixels;

        ElementsGrid grid = new ElementsGrid(
                this.getContext(),
                this.instanceId,
                this,
                this.data,
                columnCount,
                pxScreenWidth,
                this.fontSize,
                this.renderLastButton,
                this.lastButtonText
        );


        grid.render();
        this.scrollView.addView(grid);
    }


    /**
     * Builds a cancelable dialog whose list has one entry; tapping it starts FiscalizationActivity
     * through NavigationListAdapter. The view is inflated with a null root and handed to setView.
     */
    public void openOptionsDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_options, null);
        ListView lv = dialogView.findViewById(R.id.list_view_navigation);
        lv.setAdapter(new NavigationListAdapter(new String[]{"Fiskalizacija"}, getContext()));

        dialogBuilder.setView(dialogView);

        AlertDialog optionsDialog = dialogBuilder.create();
        optionsDialog.setCancelable(true);

        optionsDialog.show();
    }

    /**
     * Each row's id is its position. getView builds a new TextView on every call and ignores the
     * recycled view.
     */
    private class NavigationListAdapter extends BaseAdapter{
        String[] items;
        Context ctx;

        public NavigationListAdapter(String[] items, Context ctx) {
            this.items = items;
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            return items[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView textView = new TextView(ctx);
            textView.setText(items[i]);
            textView.setPadding(10, 10, 10, 10);
            textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            textView.setTextSize(20);
            // The click opens FiscalizationActivity whatever the row's text. getContext and
            // startActivity belong to the enclosing fragment, so the fragment must still be
            // attached when the row is tapped.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Create an Intent to start the new activity
                    Intent intent = new Intent(getContext(), FiscalizationActivity.class);
                    // Start the new activity
                    startActivity(intent);
                }
            });
            return textView;
        }
    }
}
