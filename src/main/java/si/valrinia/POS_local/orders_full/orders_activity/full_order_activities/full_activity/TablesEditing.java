/*
 * Decorates table buttons and edits their names and colors. A rounded checkmark badge is placed at
 * the top end of a button's overlay layout, and a translucent quantity badge is placed at its
 * bottom. A dialog lets the user rename a table and pick one of six swatch colors, then passes the
 * result to the callback given to the constructor. The activity passed in is used to build every
 * view, inflate the dialog and reach the input method service, and the keyboard is shown when the
 * dialog opens and hidden again afterwards.
 */
package si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.elements_fragment.pojos.Table;
import si.valrinia.POS_local.common.elements_fragment.pojos.TableButton;

public class TablesEditing {

    /**
     * Fixed id for the checkmark container, so callers can find it with findViewById on the
     * overlay layout and remove it before adding another.
     */
    public static int CHECKMARK_ID = 98327173;

    /**
     * Fixed id given to the quantity badge TextView.
     */
    public static int KOLICINA_BADGE_ID = 378109343;
    Activity context;
    /**
     * Receives the table, its button, the chosen name and the chosen color (-1 when no swatch is
     * checked) when the dialog's confirm button is pressed.
     */
    OnTableLongClickFinishAction onTableLongClickFinish;

    public TablesEditing(Activity _context, OnTableLongClickFinishAction onTableLongClickFinish){
        this.context = _context;
        this.onTableLongClickFinish = onTableLongClickFinish;
    }

    /**
     * Any checkmark already on this button is removed first, so repeated calls leave one badge. A
     * stored default color other than -1 becomes the badge background with a white check, for
     * example 0xFFE95CCA gives "#ffe95cca". Otherwise the badge is white with a black check.
     * Stored parameters are looked up by the table index as a string.
     */
    public void overlayCheckmarkWithCorrectColor(TableButton clickedTableButton, int tableIndex){
        View v = clickedTableButton.getOverlayLayout().findViewById(CHECKMARK_ID);
        if(v != null) {
            clickedTableButton.getOverlayLayout().removeView(v);
        }
        PersistentTableIdxToTableParams map = new PersistentTableIdxToTableParams();
        if(map.Contains(tableIndex+"") && map.Get(tableIndex+"").getDefaultColor() != -1){
            String color = colorToHex(map.Get(tableIndex+"").getDefaultColor());
            overlayCheckmark(clickedTableButton, color, "#ffffff");
        }
        else {
            overlayCheckmark(clickedTableButton, "#ffffff", "#000000");
        }
    }
    /**
     * Both colors go through Color.parseColor, so they must be "#RRGGBB" or "#AARRGGBB", or an
     * IllegalArgumentException is thrown.
     */
    public void overlayCheckmark(TableButton tableButtonView, String backgroundColor, String checkmarkColor) {
        LinearLayout layout = new LinearLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        layoutParams.setMargins(1,1,1,1);
        layout.setLayoutParams(layoutParams);
        // This generated id is replaced by CHECKMARK_ID before the view is attached, and lookups
        // rely on that fixed id.
        layout.setId(View.generateViewId());
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(10);
        shape.setColor(Color.parseColor(backgroundColor));
        layout.setBackground(shape);

        // Create an ImageView as the checkmark
        ImageView imageView = new ImageView(context);  // 'context' is the context
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, 0, 0, 0);  // left, top, right, bottom
        imageView.setLayoutParams(params);
        imageView.setPadding(0,0,0,0);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.checkbox); // Your checkmark drawable resource
        if (drawable != null) {
            // mutate gives this drawable its own state, so the tint below does not reach other
            // drawables loaded from the same resource.
            drawable = drawable.mutate();
            // SRC_IN keeps the shape of the drawable's opaque pixels and paints them all in
            // checkmarkColor.
            drawable.setColorFilter(Color.parseColor(checkmarkColor), PorterDuff.Mode.SRC_IN);
        }

        imageView.setImageDrawable(drawable);

        layout.addView(imageView);
        layout.setId(CHECKMARK_ID);
        tableButtonView.getOverlayLayout().addView(layout);
    }

    /**
     * Adds a 60 by 55 pixel TextView centered at the bottom of the overlay, with a 30 pixel bottom
     * margin that lifts it off the button's edge.
     */
    public void overlayKolicinaBottom(TableButton tableButton, String kolicina, String backcolor, String forecolor){
        FrameLayout layout = tableButton.getOverlayLayout();

        TextView overlay = new TextView(tableButton.getContext());
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(60, 55, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);  // Adjust as needed
        overlayParams.setMargins(10, 10, 10, 30);
        overlay.setLayoutParams(overlayParams);
        overlay.setText(kolicina);

        overlay.setGravity(Gravity.CENTER);

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(5);
        shape.setColor(Color.parseColor(backcolor));
        // An alpha of 75 out of 255 makes the background about 29% opaque, so the button color
        // shows through behind the number.
        shape.setAlpha(75);
        overlay.setBackground(shape);
        overlay.setTextColor(Color.parseColor(forecolor));

        overlay.setId(KOLICINA_BADGE_ID);
        layout.addView(overlay);
    }

    /**
     * Pre-fills the name field and builds the color swatches. On confirm, it reads the checked
     * swatch's color and the typed name back out of the views, passes them to the callback and
     * dismisses the dialog.
     */
    public void editTableDialog(Table table, TableButton tableButton, String initialTableName) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_pick_table, null);
        dialogBuilder.setView(dialogView);

        TextView title = new TextView(context);
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);

        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        dialogBuilder.setCustomTitle(title);
        // Find the EditText for the table name
        EditText tableNameInput = dialogView.findViewById(R.id.amount);
        tableNameInput.setText(initialTableName);

        RadioGroup colorPicker = dialogView.findViewById(R.id.color_picker);
        // The order of these colors sets the left-to-right order of the swatches. White comes
        // first.
        int[] colors = new int[]{Color.parseColor("#FFFFFF"),Color.parseColor("#E95CCA"), Color.parseColor("#A241EF"), Color.parseColor("#17AA8F"),Color.parseColor("#D17100"), Color.parseColor("#A0B718"), };

        createColorPickerRadioButtons(colorPicker, colors);

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The Handler is bound to the looper of the thread that dismisses the dialog. The
                // keyboard is hidden 500 ms later rather than at once.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TablesEditing.this.hideKeyboard(context);
                    }
                }, 500);

            }
        });

        // Hides the keyboard as soon as the name field loses focus, using that field's own window
        // token.
        tableNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) TablesEditing.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        // Find the Done button and set its click listener
        Button doneButton = dialogView.findViewById(R.id.confirm);
        View.OnClickListener confirmClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no swatch is checked, the id is -1 and the lookup returns null, so the
                // color stays -1. Elsewhere in this code, -1 means the table has no color.
                int selectedColorId = colorPicker.getCheckedRadioButtonId();
                RadioButton selectedColor = dialogView.findViewById(selectedColorId);
                int selectedColorValue = -1;
                if(selectedColor != null) {
                    // Relies on the background built in createColorPickerRadioButtons: a
                    // LayerDrawable whose layer 0 is the fill oval that holds the swatch color.
                    LayerDrawable layerDrawable = (LayerDrawable) selectedColor.getBackground();
                    ShapeDrawable fillDrawable = (ShapeDrawable) layerDrawable.getDrawable(0);
                    selectedColorValue = fillDrawable.getPaint().getColor();
                }

                TextView tv = dialogView.findViewById(R.id.amount);
                String newName;
                // An empty field keeps the name the dialog opened with.
                if(tv.getText().length() > 0)
                    newName = tv.getText().toString();
                else
                    newName = initialTableName;
                onTableLongClickFinish.invoke(table, tableButton, newName, selectedColorValue);

                // Dismiss the dialog
                alertDialog.dismiss();
            }
        };
        doneButton.setOnClickListener(confirmClickListener);
        alertDialog.show();

        // Focus and a forced soft keyboard are requested only after show(), so the dialog's window
        // exists when the input method is asked to open.
        tableNameInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    }

    /**
     * Each color becomes an 85 by 85 pixel RadioButton with 10 pixel margins. Its background is a
     * filled oval under a stroked border oval, and its radio graphic is replaced by an empty
     * StateListDrawable, so only the swatch is drawn.
     */
    private void createColorPickerRadioButtons(RadioGroup radioGroup, int[] colors) {
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        radioGroup.setLayoutParams(params);
        int marginLeft = 10;
        int marginTop = 10;

        int diameter = 50;
        int strokeWidth = 8;

        for (int color : colors) {
            RadioButton radioButton = new RadioButton(context);

            LinearLayout.LayoutParams laparams = new LinearLayout.LayoutParams(85, 85);
            laparams.setMargins(marginLeft, marginTop, marginLeft, marginTop);

            radioButton.setLayoutParams(laparams);

            ShapeDrawable colorDrawable = new ShapeDrawable(new OvalShape());
            colorDrawable.getPaint().setColor(color);
            colorDrawable.setIntrinsicWidth(diameter);
            colorDrawable.setIntrinsicHeight(diameter);

            ShapeDrawable borderDrawable = new ShapeDrawable(new OvalShape());
            borderDrawable.getPaint().setColor(Color.parseColor("#EEEEEE"));  // Border color
            borderDrawable.getPaint().setStyle(Paint.Style.STROKE);  // Stroke style
            borderDrawable.getPaint().setStrokeWidth(strokeWidth);
            borderDrawable.setIntrinsicWidth(60);
            borderDrawable.setIntrinsicHeight(60);
            // Layer 0 must stay the fill and layer 1 the border. The confirm listener and the
            // check listener both read the layers by these indexes and cast them to ShapeDrawable.
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{colorDrawable, borderDrawable});

            int insetDiff = (borderDrawable.getIntrinsicWidth() - colorDrawable.getIntrinsicWidth()) / 2;
            // Insets are in pixels from the button's bounds on every side: 4 for the border and 3
            // for the fill.
            layerDrawable.setLayerInset(1, 4, 4, 4, 4);
            layerDrawable.setLayerInset(0, 3, 3, 3, 3);
            layerDrawable.setId(0, android.R.id.background);
            layerDrawable.setId(1, android.R.id.secondaryProgress);

            // setBackground exists only from API 16, so older versions fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                radioButton.setBackground(layerDrawable);
            } else {
                radioButton.setBackgroundDrawable(layerDrawable);
            }

            radioButton.setButtonDrawable(new StateListDrawable());

            radioGroup.addView(radioButton);

        }


        // Every border is reset to light grey and then the checked swatch's border is painted
        // black. Each button has its own border drawable, so the change affects only that button.
        // invalidate makes the button redraw with the new paint color.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reset border color for all RadioButtons
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) group.getChildAt(i);
                    LayerDrawable layerDrawable = (LayerDrawable) radioButton.getBackground();
                    ShapeDrawable borderDrawable = (ShapeDrawable) layerDrawable.getDrawable(1);
                    borderDrawable.getPaint().setColor(Color.parseColor("#EEEEEE"));  // Default border color
                    radioButton.invalidate();
                }

                // Set border color for the selected RadioButton
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                if (checkedRadioButton != null) {
                    LayerDrawable layerDrawable = (LayerDrawable) checkedRadioButton.getBackground();
                    ShapeDrawable borderDrawable = (ShapeDrawable) layerDrawable.getDrawable(1);
                    borderDrawable.getPaint().setColor(Color.BLACK);  // Border color for selected radio button
                    checkedRadioButton.invalidate();
                }
            }
        });
    }

    /**
     * Splits an ARGB int into four bytes and prints them as eight lowercase hex digits, alpha
     * first, which is a form Color.parseColor accepts. For example, 0xFFE95CCA gives a=255, r=233,
     * g=92, b=202, and the result is "#ffe95cca".
     */
    public String colorToHex(int color) {
        //get the alpha part
        int a = (color >> 24) & 0xFF;
        // get the red part
        int r =  (color >> 16) & 0xFF;
        //get the green part
        int g =  (color >> 8) & 0xFF;
        //get the blue part
        int b = color & 0xFF;
        return String.format("#%02x%02x%02x%02x",a,r,g,b);
    }

    /**
     * Uses the window token of the focused view to tell the input method which window's keyboard
     * to hide.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
