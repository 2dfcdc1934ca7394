package si.valrinia.POS_local.orders_full.orders_activity.order_state;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

import org.apache.commons.math3.exception.NullArgumentException;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Column;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

/**
 * Wraps the caller's row list without copying it. Column positions are looked up by header name.
 * Rows whose first column is "SEPARATION" split the list into sections and are skipped in totals.
 */
public class OrderList implements IOrderList{

    private ArrayList<Row> orderList;
    private Row headerRow;

    int barcodeIndex, cenaZDavkomIndex, kolicinaIndex, komentarIndex;

    public OrderList(ArrayList<Row> orderList, Row headerRow){
        if(orderList == null) throw new NullArgumentException();
        if(headerRow == null) throw new NullArgumentException();

        this.orderList = orderList;
        this.headerRow = headerRow;

        parseColumnIndices();

        // An empty list needs no padding. Only the first row is padded here; other rows get their
        // columns when they are added or commented.
        if(orderList.isEmpty()) return;

        if(!quantityColumnAlreadyAdded(this.orderList.get(0)))
            this.orderList.get(0).columns.add(addQuantityColumn());
        if(!commentColumnAlreadyAdded(this.orderList.get(0)))
            this.orderList.get(0).columns.add(addKomentarColumn());
    }

    /**
     * A row counts as having the column once it has at least index+1 columns; e.g. Količina at 5
     * needs 6 columns. Appending puts the column at the right position only if quantity and
     * komentar are the last two header columns, in that order.
     */
    private boolean quantityColumnAlreadyAdded(Row row) {return row.columns.size() >= kolicinaIndex + 1;}
    private boolean commentColumnAlreadyAdded(Row row) {return row.columns.size() >= komentarIndex + 1;}

    /**
     * A header name that is not found leaves its index at 0, the first column.
     */
    private void parseColumnIndices(){
        for(int i = 0; i < headerRow.columns.size(); i++){
            String val = headerRow.columns.get(i).getValue();

            if(val.equals("Barkoda")) barcodeIndex = i;
            else if(val.equals("Cena z davkom")) cenaZDavkomIndex = i;
            else if(val.equals("Količina")) kolicinaIndex = i;
            else if(val.equals("Komentar")) komentarIndex = i;
        }
    }

    @Override
    public ArrayList<Row> getOrderList() {
        return orderList;
    }

    @Override
    public Row getHeaderRow() {
        return headerRow;
    }

    @Override
    public BigDecimal getSumOfArticlesOnOrderList(){
        // Starts at scale 2, so an empty list totals 0.00.
        BigDecimal sum = new BigDecimal(BigInteger.ZERO, 2);

        for (int i = 0; i < orderList.size(); i++) {
            //check if separation element
            if(orderList.get(i).columns.get(0).getValue().equals("SEPARATION")) continue;

            // parse velja cena(z davkom)
            String itemPriceString = orderList.get(i).columns.get(cenaZDavkomIndex).getValue();
            BigDecimal itemPrice = GGlobals.parseItemPrice(itemPriceString); // parse price to Big decimal

            // parse kolicina
            String itemAmountStr= orderList.get(i).columns.get(kolicinaIndex).getValue();
            // new BigDecimal throws NumberFormatException for text that is not a plain decimal,
            // including an empty string.
            BigDecimal itemAmount = new BigDecimal(itemAmountStr);

            // e.g. price 2.50 and quantity 3 add 7.50.
            BigDecimal itemSum = itemPrice.multiply(itemAmount);
            sum = sum.add(itemSum);
        }

        return sum;
    }

    @Override
    public BigDecimal getTotalKolicinaOfArticlesOnOrderList() {

        // Starts at scale 2, so an empty list gives 0.00. Quantities 1 and 2.5 give 3.50.
        BigDecimal sum = new BigDecimal(BigInteger.ZERO, 2);

        for (int i = 0; i < orderList.size(); i++) {
            //check if separation element
            if(orderList.get(i).columns.get(0).getValue().equals("SEPARATION")) continue;

            // parse kolicina
            String itemAmountStr= orderList.get(i).columns.get(kolicinaIndex).getValue();
            BigDecimal itemAmount = new BigDecimal(itemAmountStr);

            sum = sum.add(itemAmount);
        }

        return sum;
    }

    @Override
    public void setAmount(int index, String amount) {
        orderList.get(index).columns.get(kolicinaIndex).setValue(amount);
    }

    @Override
    public String getAmount(int index){
        return orderList.get(index).columns.get(kolicinaIndex).getValue();
    }

    @Override
    public void setComment(int index, String comment) {
        Row currentArticle = orderList.get(index);

        // If article doesn't have quantity or comment column, create it
        if(!quantityColumnAlreadyAdded(currentArticle))
            currentArticle.columns.add(addQuantityColumn());
        if(!commentColumnAlreadyAdded(currentArticle))
            currentArticle.columns.add(addKomentarColumn());



        orderList.get(index).columns.get(komentarIndex).setValue(comment);
    }

    @Override
    public void deleteOrder() {
        // Start over
        orderList = null;
    }

    @Override
    public void removeArticleFromOrderList(int index) {
        orderList.remove(index);
    }

    // Smart add article to order list
    @Override
    public void addArticleOnOrderList(Row currentArticle, boolean addOnTop) {

        // Add missing columns
        if(!quantityColumnAlreadyAdded(currentArticle))
            currentArticle.columns.add(addQuantityColumn());
        if(!commentColumnAlreadyAdded(currentArticle))
            currentArticle.columns.add(addKomentarColumn());

        // If separation row, simply insert at top or bottom
        if(isSeparation(currentArticle)){
            // Separation rows skip the duplicate check, so they are never merged and may sit next
            // to each other.
            if(addOnTop) orderList.add(0, currentArticle);
            else orderList.add(currentArticle);
            return;
        }

        // If add on top
        if(addOnTop){
            addArticleOnTop(currentArticle);
        }else{ // add on bottom
            addArticleOnBottom(currentArticle);
        }

    }

    // Adds separation mark at the given index
    @Override
    public void addArticleOnOrderList(Row currentArticle, int index) {
        orderList.add(index, Row.createSeparation());
    }

    private void addArticleOnTop(Row currentArticle){

        int startIndex = 0;
        int endIndex;

        // Look from top of the order list down to the first row separations
        endIndex = findFirstSeparationIndex();

        // If no separation is present at all look to the bottom of the order list for duplicate
        if(endIndex == -1)
            endIndex = orderList.size()-1; // size-1, otherwise we get ArrayIndexOutOfBoundsException

        // Look for duplicates in one section
        int indexOfArticle = checkIfArticleAlreadyOnOrderList(startIndex, endIndex, currentArticle);

        // Quantity column index in the global article header row
        int kolicinaIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Količina");

        // The quantity index here comes from the global article header, not this list's headerRow.
        // A stored quantity like "1.5" makes Integer.parseInt throw.
        if(indexOfArticle != -1) {
            // If article exists, up count + 1
            // Magic: parse conut value + 1
            int currentAmount = Integer.parseInt(orderList.get(indexOfArticle).columns.get(kolicinaIndex).getValue());
            String updatedAmount = Integer.toString(currentAmount + 1);

            // Magic: Store new amount
            orderList.get(indexOfArticle).columns.get(kolicinaIndex).setValue(updatedAmount);
        }else{
            // New articles go to position 0, ahead of the first section.
            orderList.add(0, currentArticle);
        }
    }

    private void addArticleOnBottom(Row currentArticle){
        int startIndex;
        int endIndex;

        // Check for duplicates in one section from the bottom, from last row separation to the end of order list
        startIndex = findLastSeparationIndex() + 1;
        // With no separation, startIndex becomes 0 and the whole list is searched. On an empty
        // list endIndex is -1 and the search finds nothing.
        endIndex = orderList.size()-1; // size-1, otherwise we get ArrayIndexOutOfBoundsException

        // Look for duplicates in one section
        int indexOfArticle = checkIfArticleAlreadyOnOrderList(startIndex, endIndex, currentArticle);
        int kolicinaIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Količina");
        if(indexOfArticle != -1) {
            // If article exists, up count + 1
            // Magic: parse conut value + 1
            int currentAmount = Integer.parseInt(orderList.get(indexOfArticle).columns.get(kolicinaIndex).getValue());
            String updatedAmount = Integer.toString(currentAmount + 1);

            // Magic: Store new amount
            orderList.get(indexOfArticle).columns.get(kolicinaIndex).setValue(updatedAmount);
        }else{
            // Appended after the last section.
            orderList.add(currentArticle);
        }
    }

    // Get the last index of a separation row on the order list beginning from bottom
    private int findLastSeparationIndex(){
        for(int i = orderList.size()-1; i >= 0; i--){
            if(isSeparation(orderList.get(i)))
                return i;
        }
        return -1;
    }

    // Get the first index of a separation row on the order list beginning from top
    private int findFirstSeparationIndex(){
        for(int i = 0; i < orderList.size(); i++){
            if(isSeparation(orderList.get(i)))
                return i;
        }
        return -1;
    }

    // -1: no match, else: index of the match
    private int checkIfArticleAlreadyOnOrderList(int startIndex, int endIndex, Row currentArticle){
        // Both bounds are inclusive, and startIndex past endIndex returns -1. A match compares the
        // first column only, so a row with a comment still absorbs the next add of the same
        // article.
        for(int i = startIndex; i <= endIndex; i++){
            if(orderList.get(i).columns.get(0).getValue().equals(currentArticle.columns.get(0).getValue())){
                return i;
            }
        }

        return -1;
    }

    private boolean isSeparation(Row article){
        // Requires every row to have at least one column.
        return article.columns.get(0).getValue().equals("SEPARATION");
    }

    //-------------------Helpers, repetitive code

    private Column addQuantityColumn(){
        // Differs from the komentar column only in "1", which gives a newly added article a
        // starting quantity of one.
        return new Column("#ffffff", false, "#000000", "left", "Normal", "1", "middle");
    }

    private Column addKomentarColumn(){
        return new Column("#ffffff", false, "#000000", "left", "Normal", "", "middle");
    }
}
