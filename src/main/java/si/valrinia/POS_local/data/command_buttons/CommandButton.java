/*
 * Base for the order screen's command buttons: white text and layout parameters that give each
 * button an equal share of a horizontal LinearLayout.
 */
package si.valrinia.POS_local.data.command_buttons;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

public class CommandButton extends AppCompatButton {
    public CommandButton(Context context) {
        super(context);

        float paramsWeight = 1;
        // Zero width with weight 1 lets weight alone divide the row width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, paramsWeight);
        params.setMargins(2,2,2,2);
        this.setLayoutParams(params);

        this.setTextColor(Color.WHITE);
    }
}
