/*
 * Supplies the views for the order list: a row whose first column holds the marker "SEPARATION"
 * becomes a spacer block, and every other row becomes an inflated item layout filled with code,
 * name, quantity, comment and line total. Selection is tracked by currentSelectedItemIndex and the
 * last selected view; select repaints the previous item white, highlights the new one and notifies
 * the listener. getView ignores convertView and builds a fresh view on every call. Column
 * positions are looked up by header name in the global article header row.
 */
package si.valrinia.POS_local.orders_full.orders_activity.ol_renderers.newrenderer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.orders_full.orders_activity.ol_renderers.ItemSelectedListener;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderListHelper;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

/**
 * This is an extension of a BaseAdapter, used for displaying a custom layout in a ListView.
 * Extra items is a list containing the custom data to be displayed through the listview.
 */
public class OrderListAdapter extends BaseAdapter {

    ItemSelectedListener listener;
    /**
     * This is the 0-based position of the selected row. The constructor overwrites the -1 default
     * with initialSelection, and select updates it.
     */
    public int currentSelectedItemIndex = -1;
    /**
     * This is the view last passed to select, and it is repainted white on the next selection. It
     * may be a separator, which is skipped.
     */
    View previousSelection = null;
    List<Row> items;
    Context ctx;

    //CALLBACKS
    OnKolicinaButtonClicked kolMinusCalback;
    OnKolicinaButtonClicked kolPlusCallback;

    public void OnClick(OrderViewModel item, int position, View view) {

    }

    /**
     * This is a constructor of the custom BaseAdapter.
     *
     * @param extraItems Represents a list of extra data that need to be displayed in the listview.
     */
    public OrderListAdapter(List<Row> extraItems, Context ctx, OnKolicinaButtonClicked kolMinusCalback, OnKolicinaButtonClicked kolPlusCallback, ItemSelectedListener listener, int initialSelection) {
        this.items = extraItems;
        this.ctx = ctx;
        this.kolMinusCalback = kolMinusCalback;
        this.kolPlusCallback = kolPlusCallback;
        this.listener = listener;
        this.currentSelectedItemIndex = initialSelection;
    }

    @Override
    public int getCount() {
        // Throws if the adapter was built with a null list.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;

        // The first column's value must not be null, since equals is called on it.
        if (items.get(position).columns.get(0).getValue().equals("SEPARATION"))
            view = prepareSeparation();
        else {
            view = ViewGroup.inflate(ctx, R.layout.listviewitem_seznam, null);
            prepareView(position, view);
        }

        // Both kinds of view get this handler, so tapping a separator still moves the index and
        // fires the listener, though nothing is highlighted.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select(view, position);
            }
        });

        // Reapplies the highlight whenever the selected row's view is rebuilt, for example after
        // it scrolls back into view or after selectRowZeroTable changed the index. This also fires
        // the listener again.
        if (position == currentSelectedItemIndex) select(view, position);

        return view;
    }

    private View prepareSeparation() {
        // Builds three 20-pixel bars stacked vertically: near-white, the stroke colour, then
        // near-white again.
        LinearLayout ll = new LinearLayout(ctx);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ll.setOrientation(LinearLayout.VERTICAL);
        TextView topBar = new TextView(ctx);
        topBar.setBackgroundColor(GGlobals.NEARLYWHITE);
        topBar.setHeight(20);
        TextView strokeBar = new TextView(ctx);
        strokeBar.setBackgroundColor(GGlobals.WHITESTROKE);
        strokeBar.setHeight(20);
        TextView bottomBar = new TextView(ctx);
        bottomBar.setBackgroundColor(GGlobals.NEARLYWHITE);
        bottomBar.setHeight(20);
        ll.addView(topBar);
        ll.addView(strokeBar);
        ll.addView(bottomBar);
        // notSeparation recognises this view by its tag, since the view has no item container to
        // recolour.
        ll.setTag("SEPARATION");
        return ll;
    }

    private void prepareView(final int position, View convertView) {
        // The indices are looked up again by header name for every item view built.
        int barkodaIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Barkoda");
        int cenaZDavkomIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Cena z davkom");
        int kolicinaIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Količina");
        int komentarIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Komentar");
        int sifraIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Šifra artikla");
        int nazivIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Naziv");

        items.get(position).columns.get(barkodaIndex).getValue();
        String cenaZDavkom = items.get(position).columns.get(cenaZDavkomIndex).getValue();
        String kolicina = items.get(position).columns.get(kolicinaIndex).getValue();
        String komentar = items.get(position).columns.get(komentarIndex).getValue();
        String sifra = items.get(position).columns.get(sifraIndex).getValue();
        String naziv = items.get(position).columns.get(nazivIndex).getValue();

        // The line total is the unit price times the quantity. Example: a parsed price of 2.50 and
        // quantity "3" give 7.50, shown with two decimals in the default locale plus " €". A
        // quantity that is not a plain number makes the BigDecimal constructor throw
        // NumberFormatException.
        BigDecimal itemPrice = GGlobals.parseItemPrice(cenaZDavkom);
        BigDecimal itemAmount = new BigDecimal(kolicina);
        BigDecimal itemSum = itemPrice.multiply(itemAmount);

        TextView tvCena = convertView.findViewById(R.id.tvCena);
        tvCena.setText(String.format("%.2f", itemSum) + " €");

        TextView tvKolicina = convertView.findViewById(R.id.tvKolicina);
        tvKolicina.setText(kolicina);

        TextView tvKomentar = convertView.findViewById(R.id.tvKomentar);
        tvKomentar.setText(komentar);
        // A null or empty comment hides the field entirely, so it takes no space in the row.
        if (komentar == null || komentar.isEmpty())
            tvKomentar.setVisibility(View.GONE);
        else
            tvKomentar.setVisibility(View.VISIBLE);

        TextView tvSifra = convertView.findViewById(R.id.tvSifra);
        tvSifra.setText(sifra);

        TextView tvNaziv = convertView.findViewById(R.id.tvNaziv);
        tvNaziv.setText(naziv);
    }

    private void select(View view, int position) {
        // The previous view is reset only if it is an item, since separators have no container to
        // recolour.
        if (previousSelection != null && notSeparation(previousSelection)) {
            previousSelection.findViewById(R.id.container_listviewitem_orderitems).setBackground(GGlobals.getWhiteback(view.getContext()));
            PaintInnerViews(previousSelection, Color.WHITE);
        }

        if (notSeparation(view)) {
            view.findViewById(R.id.container_listviewitem_orderitems).setBackground(GGlobals.getPurplebackBlueStroke(view.getContext()));
            // The inner views are painted to match the highlight. PaintInnerViews casts to
            // ViewGroup, so the item view must be one.
            PaintInnerViews(view, Color.parseColor("#D1D7FA"));
        }
        previousSelection = view;
        currentSelectedItemIndex = position;

        // The listener fires on every call, including the re-highlight from getView.
        listener.onItemSelected();
    }

    private boolean notSeparation(View view) {
        // A view without a tag counts as an item.
        return view.getTag() == null || !view.getTag().equals("SEPARATION");
    }

    /**
     * Only the direct children and their descendants are painted; the view's own background keeps
     * the drawable set in select.
     */
    void PaintInnerViews(View view, int color) {
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            setBackgroundRecursively(((ViewGroup) view).getChildAt(i), color);
        }
    }

    /**
     * Paints the view and, for a ViewGroup, every descendant depth-first with the same colour.
     */
    public void setBackgroundRecursively(View view, int color) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            view.setBackgroundColor(color);
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                // set background for children recursively
                setBackgroundRecursively(viewGroup.getChildAt(i), color);
            }
        } else {
            view.setBackgroundColor(color);
        }
    }
}
