/*
 * Models one code-list row as a list of Column cells that Gson reads from the JSON key Columns.
 * deepCopy copies this row, and the two lookup methods ignore this row and scan a list of rows the
 * caller passes in. createSeparation builds a marker row with a single cell.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Row
{

    @SerializedName("Columns")
    public ArrayList<Column> columns;

    /**
     * Builds a new list and adds the Column.deepCopy of each cell, so adding or removing cells on
     * the copy leaves this row's list untouched.
     */
    public Row deepCopy() {

        Row copy = new Row();
        copy.columns = new ArrayList<>();

        for (Column column : columns)
        {
            copy.columns.add(column.deepCopy());
        }

        return copy;
    }


    /**
     * Returns the first row whose second cell (index 1) equals the code exactly, or null when no
     * row matches.
     */
    public Row getArticleByBarcode(ArrayList<Row> dataRows, String selectedItemCode)
    {
        for(int i=0;i<dataRows.size();i=i+1)
        {
            if(dataRows.get(i).columns.get(1).getValue().equals(selectedItemCode))
            {
                return dataRows.get(i);
            }
        }
        return null;
    }

    /**
     * Like the lookup above but on any column, and both sides are trimmed first, so " 123 "
     * matches "123".
     */
    public Row getArticleByContentInColumn(ArrayList<Row> dataRows, String selectedItemCode, int columnIndex)
    {
        for(int i=0;i<dataRows.size();i=i+1)
        {
            String value = dataRows.get(i).columns.get(columnIndex).getValue().trim();
            if(value.equals(selectedItemCode.trim()))
            {
                return dataRows.get(i);
            }
        }
        return null;
    }

    public static Row createSeparation() {
        Row locitevArticle = new Row ();
        locitevArticle.columns = new ArrayList<>();
        // The single cell receives the text SEPARATION among its constructor arguments.
        Column separationColumn = new Column("", false, "", "", "", "SEPARATION", "");
        locitevArticle.columns.add(separationColumn);
        return locitevArticle;
    }
}
