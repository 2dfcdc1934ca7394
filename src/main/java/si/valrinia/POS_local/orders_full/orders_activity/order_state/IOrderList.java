package si.valrinia.POS_local.orders_full.orders_activity.order_state;

import java.math.BigDecimal;
import java.util.ArrayList;

import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

/**
 * Co ima sezanm artiklov na tabli.
 */

public interface IOrderList {


    ArrayList<Row> getOrderList();
    Row getHeaderRow();
    BigDecimal getSumOfArticlesOnOrderList(); // Returns cena (z davkom?) * kolicina for all items on the order list
    BigDecimal getTotalKolicinaOfArticlesOnOrderList(); // Returns total kolicina for all items on the order list
    /**
     * Amount is stored as text in the quantity column. Totals parse it with BigDecimal and
     * duplicate adds parse it as an int, so it should be a whole number.
     */
    void setAmount(int index, String amount);
    String getAmount(int index);
    void setComment(int index, String comment);
    void deleteOrder();
    void removeArticleFromOrderList(int index);

    /**
     * addOnTop chooses which section is searched for a duplicate: the block before the first
     * separation, or the block after the last one.
     */
    public void addArticleOnOrderList(Row currentArticle, boolean addOnTop);
    public void addArticleOnOrderList(Row currentArticle, int index);
}
