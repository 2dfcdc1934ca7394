/*
 * A code-list cell. Gson fills it from JSON whose keys are the SerializedName values, such as
 * BackgroundColor and Value, while the seven-argument constructor builds one in code.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

import com.google.gson.annotations.SerializedName;

/**
 * One cell of a code-list row with its value and look. type is "Header", "Normal" or "Sum";
 * colours are strings that Color.parseColor accepts.
 */
public class Column
{
    @SerializedName("BackgroundColor")
    public String backgroundColor;
    @SerializedName("Bold")
    public boolean bold;
    @SerializedName("ForegroundColor")
    public String foregroundColor;
    @SerializedName("HorizontalAlignment")
    public String horizontalAlignment;
    @SerializedName("Type")
    public String type;
    @SerializedName("Value")
    public String value;
    @SerializedName("VerticalAlignment")
    public String verticalAlignment;

    /**
     * The no-argument constructor lets Gson create an instance before it sets the fields from
     * JSON.
     */
    public Column() {
    }

    public Column(String backgroundColor, boolean bold, String foregroundColor, String horizontalAlignment, String type, String value, String verticalAlignment) {
        this.backgroundColor = backgroundColor;
        this.bold = bold;
        this.foregroundColor = foregroundColor;
        this.horizontalAlignment = horizontalAlignment;
        this.type = type;
        this.value = value;
        this.verticalAlignment = verticalAlignment;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Copies every field into a new Column; strings are immutable, so a later setValue on the copy
     * leaves the original untouched.
     */
    public Column deepCopy() {
        return new Column(backgroundColor, bold, foregroundColor, horizontalAlignment, type, value, verticalAlignment);
    }
}
