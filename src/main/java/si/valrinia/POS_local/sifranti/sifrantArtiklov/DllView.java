/*
 * Holds one view descriptor read by Gson: its code, label, type, value and data set, its
 * read-only, button and event flags, numeric bounds, alignment, and code-list column settings.
 * getTextAlignment turns the stored alignment word into an Android View constant; every other
 * accessor reads or writes its field directly. hasButton and the three code-list settings have
 * getters only, so their values come from deserialization alone.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

import android.view.View;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DllView
{
    @SerializedName("code")
    private String code;

    @SerializedName("label")
    private String label;

    @SerializedName("type")
    private String type;

    @SerializedName("hasButton")
    private boolean hasButton;

    @SerializedName("value")
    private String value;

    /**
     * Declared without an element type, so callers must cast its elements themselves.
     */
    @SerializedName("dataSet")
    private ArrayList dataSet;

    @SerializedName("readOnly")
    private boolean readOnly;

    @SerializedName("textAlignment")
    private String textAlignment;

    /**
     * Stays 0 when the JSON omits it, since an unset int field keeps its default.
     */
    @SerializedName("minValue")
    private int minValue;

    @SerializedName("maxValue")
    private int maxValue;

    @SerializedName("hasEvent")
    private boolean hasEvent;

    /**
     * Unlike the other fields it has no SerializedName, and it is set through setGroup.
     */
    private String group;

    @SerializedName("codeListKeyColumn")
    private String codeListKeyColumn;

    @SerializedName("codeListValueColumn")
    private String codeListValueColumn;

    @SerializedName("codeListKeyCode")
    private String codeListKeyCode;

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value) { this.value = value; }

    public ArrayList getDataSet()
    {
        return dataSet;
    }

    public void setDataSet(ArrayList dataSet)
    {
        this.dataSet = dataSet;
    }

    public boolean getReadOnly()
    {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    /**
     * Matching is exact and case-sensitive: "left" gives VIEW_START, "center" gives CENTER and
     * "right" gives VIEW_END, while any other word, such as "Right", falls back to VIEW_START.
     */
    public int getTextAlignment() {

        switch(textAlignment)
        {
            case "left":
                return View.TEXT_ALIGNMENT_VIEW_START;
            case "center":
                return View.TEXT_ALIGNMENT_CENTER;
            case "right":
                return View.TEXT_ALIGNMENT_VIEW_END;
            default:
                return View.TEXT_ALIGNMENT_VIEW_START;
        }
    }

    public void setTextAlignment(String textAlignment)
    {
        this.textAlignment = textAlignment;
    }

    public int getMinValue()
    {
        return minValue;
    }

    public void setMinValue(int minValue)
    {
        this.minValue = minValue;
    }

    public int getMaxValue()
    {
        return maxValue;
    }

    public void setMaxValue(int maxValue)
    {
        this.maxValue = maxValue;
    }

    public boolean getHasEvent() {return hasEvent;}

    public void setHasEvent(boolean hasEvent)
    {
        this.hasEvent = hasEvent;
    }

    public void setGroup(String group)
    {
        this.group = group;
    }

    public String getGroup()
    {
        return group;
    }

    public boolean getHasButton(){return hasButton;}

    public String getCodeListKeyColumn(){return codeListKeyColumn;}

    public String getCodeListValueColumn(){return codeListValueColumn;}

    public String getCodeListKeyCode(){return codeListKeyCode;}

}
