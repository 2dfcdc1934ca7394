/*
 * Node of the touchscreen layout tree read from JSON: each element has a number, a page, an nCol
 * value, a code, a label and a list of child elements. DataFactory treats top-level elements as
 * groups and their children as the selectable items.
 */
package si.valrinia.POS_local.common;

import java.util.ArrayList;
import java.util.List;

public  class TouchscreenElement
{
    public TouchscreenElement (int element, int stran, int nCol, String sifra, String opis)
    {
        Element = element;
        Stran = stran;
        this.nCol=nCol;
        Sifra = sifra;
        Opis = opis;
        // Starts with an empty child list, so callers can take its size without a null check for
        // objects built through this constructor.
        Children = new ArrayList<TouchscreenElement>();
    }

    private  int Element;
    public int getElement()
    {
        return Element;
    }

    public void setElement(int element) {
        Element = element;
    }

    private  int Stran;
    public int getStran(){return Stran;}
    public void setStran(int stran) {
        Stran = stran;
    }

    private int nCol;
    public int getnCol() {return nCol;}

    public void setnCol(int nCol) {
        this.nCol = nCol;
    }

    private  String Sifra;
    public String getSifra(){return Sifra;}
    public void setSifra(String sifra) {
        Sifra = sifra;
    }

    private  String Opis;
    public String getOpis()
    {
        return Opis;
    }

    public void setOpis(String opis) {
        Opis = opis;
    }

    private List<TouchscreenElement> Children;
    public List<TouchscreenElement> getChildren()
    {
        return Children;
    }
    public void setChildren(List<TouchscreenElement> children)
    {
        Children = children;
    }


}
