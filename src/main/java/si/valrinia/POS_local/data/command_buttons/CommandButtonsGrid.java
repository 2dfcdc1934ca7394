/*
 * Builds the two-row command bar for OrdersActivity. The constructor reads the activity's ordered
 * list of button names and looks each one up in a palette, where every known button is created and
 * styled by transform. It then deals the resulting views alternately into a top and a bottom
 * horizontal row inside this vertical layout. Row sizes are computed from the screen width and the
 * number of names before the rows are filled.
 */
package si.valrinia.POS_local.data.command_buttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

import si.valrinia.POS_local.data.command_buttons.buttons.CameraSettingsButton;
import si.valrinia.POS_local.data.command_buttons.buttons.ChooseArticleButton;
import si.valrinia.POS_local.data.command_buttons.buttons.ClearButton;
import si.valrinia.POS_local.data.command_buttons.buttons.ExportButton;
import si.valrinia.POS_local.data.command_buttons.buttons.KomentarButton;
import si.valrinia.POS_local.data.command_buttons.buttons.PrintButton;
import si.valrinia.POS_local.data.command_buttons.buttons.RemoveItemFromOrdersButton;
import si.valrinia.POS_local.data.command_buttons.buttons.SaveButton;
import si.valrinia.POS_local.data.command_buttons.buttons.ScanButton;
import si.valrinia.POS_local.data.command_buttons.buttons.SeparationButton;
import si.valrinia.POS_local.data.command_buttons.buttons.SetAmountButton;
import si.valrinia.POS_local.data.command_buttons.buttons.SetBuyerButton;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class CommandButtonsGrid extends LinearLayout {
    private int gridRowWidth;
    private int gridRowHeight;
    private final Context context;

    /**
     * Visual variants applied in transform; each picks a fill colour and a text colour, and WHITE
     * also adds a thin outline.
     */
    enum ButtonStyle
    {
        RED,
        BLUE,
        WHITE,
        LIGHT
    }

    public CommandButtonsGrid(Context context, OrdersActivity aOrdersTab) throws Exception {
        super(context);
        this.context = context;

        // Names are resolved in the activity's order, and that order decides which row and
        // position each button gets.
        Queue<View> views = getCommandButtons(aOrdersTab, aOrdersTab.commandButtonsToRender);

        setCommandButtonGridDimensions(aOrdersTab.commandButtonsToRender.length);

        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setOrientation(LinearLayout.VERTICAL);

        EmplaceButtonsInGrid(views);
    }

    private Queue<View> getCommandButtons(OrdersActivity aOrdersTab, String[] buttonsToRender) throws Exception {
        HashMap<String, CommandButton> map = getButtonPalette(aOrdersTab);

        Queue<View> views = new LinkedList<>();
        for (String btnName : buttonsToRender) {
            // The palette is built anew for each grid, so no button view is shared between two
            // grids.
            views.add(map.get(btnName));
        }

        return views;
    }

    private void EmplaceButtonsInGrid(Queue<View> views) {
        LayoutParams rowParams;
        rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only the first row gets a bottom margin, which spaces it from the second row.
        rowParams.bottomMargin = 15;

        LinearLayout firstRow = new LinearLayout(getContext());
        firstRow.setOrientation(LinearLayout.HORIZONTAL);
        firstRow.setLayoutParams(rowParams);

        LinearLayout secondRow = new LinearLayout(getContext());
        secondRow.setOrientation(LinearLayout.HORIZONTAL);
        secondRow.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Buttons alternate between rows: with names A to E, A, C and E go to the top row and B
        // and D to the bottom, so the top row holds one more when the count is odd.
        boolean addToFirstRow = true;
        while (!views.isEmpty()) {
            if (addToFirstRow) {
                firstRow.addView(views.remove());
            } else {
                secondRow.addView(views.remove());
            }
            addToFirstRow = !addToFirstRow;
        }

        this.addView(firstRow);
        this.addView(secondRow);
    }

    HashMap<String, CommandButton> getButtonPalette(OrdersActivity aOrdersTab) throws Exception {
        // Every button type is created on each call, including any not listed for rendering; keys
        // are the SpecifiedCommandButtons names.
        HashMap<String, CommandButton> map = new HashMap<>();
        map.put(SpecifiedCommandButtons.COMMAND_BUTTON_KOLICINA, transform(new SetAmountButton(getContext(), aOrdersTab), ButtonStyle.WHITE));
        map.put(SpecifiedCommandButtons.COMMAND_BUTTON_COMMENT, transform(new KomentarButton(getContext(), aOrdersTab), ButtonStyle.WHITE));
        map.put(SpecifiedCommandButtons.COMMAND_BUTTON_IZVOZI, transform(new ExportButton(getContext(), aOrdersTab), ButtonStyle.LIGHT));
        map.put(SpecifiedCommandButtons.COMMAND_BUTTON_IZBRISI, transform(new RemoveItemFromOrdersButton(getContext(), aOrdersTab), ButtonStyle.RED));
        map.put(SpecifiedCommandButtons.COMMAND_BUTTON_NOVO_NAROCILO, transform(new ClearButton(getContext(), aOrdersTab), ButtonStyle.BLUE));
        map.put(SpecifiedCommandButtons.COMMAND_BUTTON_HITROST_SKENIRANJA, transform(new CameraSettingsButton(getContext(), aOrdersTab), ButtonStyle.LIGHT));
        map.put(SpecifiedCommandButtons.COMMAND_BUTTON_KUPCI, transform(new SetBuyerButton(getContext(), aOrdersTab), ButtonStyle.BLUE));
        map.put(SpecifiedCommandButtons.COMMAND_BUTTON_TISKAJ, transform(new PrintButton(getContext(), aOrdersTab), ButtonStyle.BLUE));
        map.put(SpecifiedCommandButtons.COMMAND_BUTTON_SHRANI, transform(new SaveButton(getContext(), aOrdersTab), ButtonStyle.BLUE));
        map.put(SpecifiedCommandButtons.COMMAND_BUTTON_SCAN, transform(new ScanButton(getContext(), aOrdersTab), ButtonStyle.LIGHT));
        map.put(SpecifiedCommandButtons.COMMAND_BUTTON_CHOOSE_ARTICLE, transform(new ChooseArticleButton(getContext(), aOrdersTab), ButtonStyle.BLUE));
        map.put(SpecifiedCommandButtons.COMMAND_BUTTON_SEPARATION, transform(new SeparationButton(getContext(), aOrdersTab), ButtonStyle.WHITE));
        return map;
    }

    CommandButton transform(CommandButton cmd, ButtonStyle style) {
        cmd.setPadding(5, 5, 5, 5);

        // These wrap-content params replace the equal-weight params CommandButton set, so each
        // button is as wide as its text plus padding, with a 15 px gap on its right.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 15, 0);

        cmd.setLayoutParams(layoutParams);

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(10);

        cmd.setAllCaps(false);
        cmd.setTypeface(null, Typeface.NORMAL);

        String text = cmd.getText().toString();
        // Sentence-cases the label, for example SHRANI becomes Shrani; Locale.ROOT keeps the case
        // mapping independent of the device language.
        text = text.substring(0, 1).toUpperCase(Locale.ROOT) + text.substring(1).toLowerCase(Locale.ROOT);
        cmd.setText(text);

        switch (style) {
            case RED:
                shape.setColor(Color.parseColor("#B90A15"));
                cmd.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case LIGHT:
                shape.setColor(Color.parseColor("#08709E"));
                cmd.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case WHITE:
                shape.setColor(Color.parseColor("#FFFFFF"));
                cmd.setTextColor(Color.parseColor("#10279E"));
                shape.setStroke(1, Color.parseColor("#D1D7FA"));
                break;
            case BLUE:
                shape.setColor(Color.parseColor("#10279E"));
                cmd.setTextColor(Color.parseColor("#FFFFFF"));
                break;
        }

        cmd.setBackground(shape);

        // Clearing the state list animator drops any elevation animation on press, so the flat
        // rounded background stays as drawn.
        cmd.setStateListAnimator(null);
        return cmd;
    }

    /**
     * Number of buttons whose combined width equals the screen width in the row-width formula
     * below.
     */
    private final static int NUMBER_OF_BUTTONS_SEEN_ON_SCREEN = 4;

    private void setCommandButtonGridDimensions(int NUMBER_OF_BUTTONS) {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        // 150 dp converted to pixels for the current density, for example 300 px at density 2.
        float dpInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, dm);
        this.gridRowHeight = (int) dpInPx;
        // Integer division happens first: on a 1080 px wide screen with 11 buttons, 1080 / 4 =
        // 270, times 11 gives 2970 px.
        this.gridRowWidth = (dm.widthPixels / NUMBER_OF_BUTTONS_SEEN_ON_SCREEN) * NUMBER_OF_BUTTONS;
    }
}
