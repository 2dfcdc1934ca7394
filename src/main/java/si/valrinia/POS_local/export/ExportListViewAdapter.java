/*
 * List adapter for saved orders that also owns the export selection. The selection is stored as
 * row positions in selectedItemIndices, which ExportActivity reads and clears through restart. A
 * single tap on a row and a tap on its checkbox both go through onItemExportChange, which updates
 * the selection and the row's highlight. A double tap is passed to the UnsaveTheOrder callback
 * instead. Each row also shows a checkmark for orders already exported.
 */
package si.valrinia.POS_local.export;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.OrderViewModel;

public class ExportListViewAdapter extends BaseAdapter {


    List<OrderViewModel> items;
    Context ctx;
    /**
     * Kept in the order rows were selected, not sorted. Checking row 3 and then row 0 gives [3,
     * 0], and the export processes them in that order.
     */
    public List<Integer> selectedItemIndices;

    UnsaveTheOrder unsaveTheOrder;

    public ExportListViewAdapter(List<OrderViewModel> items, Context ctx, UnsaveTheOrder unsaveTheOrder) {
        this.items = items;
        this.ctx = ctx;
        selectedItemIndices = new ArrayList<>();
        this.unsaveTheOrder = unsaveTheOrder;
    }

    /**
     * A new list is assigned instead of clearing the old one, so a list captured earlier keeps its
     * contents.
     */
    public void restart(){
        selectedItemIndices = new ArrayList<>();
    }

    /**
     * toggle() does not fire the checkbox's OnClickListener, so the change handler is called
     * directly.
     */
    public void OnClick(OrderViewModel item,int position,View view){

            CheckBox cb= view.findViewById(R.id.cbShouldExport);
            cb.toggle();
            onItemExportChange(item,position,cb,view);
    }

    /**
     * Passes the order and its position to the callback given at construction.
     */
    public void DoubleClick(OrderViewModel item,int position,View view){
        unsaveTheOrder.unsaveOrder(item,position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id shifts when the list is reloaded.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OrderViewModel item = items.get(position);
        // A new row view is inflated on every call, so a row that comes back into view gets its
        // checkbox and highlight from selectedItemIndices.
        View v = ViewGroup.inflate(ctx, R.layout.listviewitem_order, null);

        setGestureDetector(v, item, position);

        TextView tvDate = v.findViewById(R.id.tvDate_listviewitem_received_post);
        tvDate.setText(item.getDate());

        TextView tvBuyer = v.findViewById(R.id.tvBuyer_listviewitem_received_post);
        tvBuyer.setText(item.getBuyer());

        TextView tvSum = v.findViewById(R.id.tvSum_listviewitem_received_post);
        // Shows the euro sign in place of the text EUR, so "12.50 EUR" becomes "12.50 €".
        tvSum.setText(item.getTotal().replace("EUR","€"));

        TextView tvComment = v.findViewById(R.id.tvComment_listviewitem_received_post);
        tvComment.setText(item.getComment());

        CheckBox cb= v.findViewById(R.id.cbShouldExport);
        // Only the selected case is painted; unselected rows keep the layout's own look because
        // the view is freshly inflated.
        if(selectedItemIndices.contains(position)){
            cb.setChecked(true);
            LinearLayout layout = v.findViewById(R.id.container_listviewitem_received_post);
            layout.setBackground(GGlobals.getPurplebackBlueStroke(ctx));
            PaintInnerViews(layout,Color.parseColor("#D1D7FA"));
        }

        // By the time onClick runs, the checkbox has already switched state, so isChecked in the
        // handler gives the new state.
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemExportChange(item, position, (CheckBox) view, v);
            }
        });

        setViewColorBasedOnExported(item,v);

        return v;
    }

    /**
     * onSingleTapConfirmed fires only after the double-tap window passes without a second tap, so
     * a double tap does not also toggle the selection.
     */
    void setGestureDetector(View rowView,OrderViewModel item,int position){
        GestureDetector gestureDetector = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                DoubleClick(item,position,rowView);
                return super.onDoubleTap(e);
            }
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                OnClick(item,position,rowView);
                return super.onSingleTapConfirmed(e);
            }
        });
        rowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    };

    /**
     * Reads the checkbox's current state and brings the selection and highlight in line with it.
     */
    private void onItemExportChange(OrderViewModel item,int position, CheckBox view,View parent) {
        LinearLayout layout = parent.findViewById(R.id.container_listviewitem_received_post);

        if(view.isChecked()){
            layout.setBackground(GGlobals.getPurplebackBlueStroke(ctx));
            PaintInnerViews(layout,Color.parseColor("#D1D7FA"));

            selectedItemIndices.add(position);
        }
        else{
            // Integer.valueOf forces List.remove(Object), since remove(int) would treat the value
            // as an index. With [5, 2], removing row 2 leaves [5].
            selectedItemIndices.remove(Integer.valueOf(position));

            layout.setBackground(GGlobals.getWhiteback(ctx));
            PaintInnerViews(layout,Color.WHITE);
            // Reapplied after the repaint so the checkmark matches the order's exported flag.
            setViewColorBasedOnExported(item,parent);
        }
    }

    /**
     * The container must be a ViewGroup. It keeps the drawable set by the caller; only its
     * descendants get the flat color.
     */
    void PaintInnerViews(View view,int color){
        for(int i = 0;i< ((ViewGroup)view).getChildCount();++i) {
            View child = ((ViewGroup)view).getChildAt(i);
            setBackgroundRecursively(child,color);
        }
    }
    /**
     * Walks the tree and paints every view except two. The exportedCheckmark group is skipped with
     * its whole subtree, and the buyer text view keeps its own background.
     */
    public void setBackgroundRecursively(View view, int color) {
        if (view instanceof ViewGroup) {
            if(view.getId() == R.id.exportedCheckmark){
                return;
            }
            ViewGroup viewGroup = (ViewGroup) view;
            view.setBackgroundColor(color);
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setBackgroundRecursively(viewGroup.getChildAt(i), color);
            }
        } else {
            if(view.getId() == R.id.tvBuyer_listviewitem_received_post){
                return;
            }
            view.setBackgroundColor(color);
        }
    }
    /**
     * INVISIBLE rather than GONE keeps the checkmark's space, so rows line up whether or not the
     * order was exported.
     */
    void setViewColorBasedOnExported(OrderViewModel item,View layout){
        LinearLayout checkmark = layout.findViewById(R.id.exportedCheckmark);

        if(item.getExported()){
            checkmark.setVisibility(View.VISIBLE);
        }
        else{
            checkmark.setVisibility(View.INVISIBLE);
        }
    }
}
