/*
 * Shows a code list as a paged, searchable table and reports which original row the user picked. A
 * subclass sets originals, columns and onItemSelected, then calls init, may add its own views, and
 * calls finishInit, which wires the buttons and loads the first page. Row 0 of originals is the
 * header: it goes to the table builder separately and is skipped by search and by the first
 * unfiltered page. searchResult, searchResultIndices and current_page decide which slice
 * loadSifrantAsync renders, and renderedIdxToSearchIdx reverses that slice to find the picked row.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.ApplicationStatusDisplayer;
import si.valrinia.POS_local.sifranti.CodeListResultsDisplayer;

public class SifrantActivity extends AppCompatActivity {

    HorizontalScrollView horizontalScrollView;
    LinearLayout itemsViews;
    EditText searchText;
    Button searchButton;
    /**
     * Full list of rows; index 0 is the header used for column titles.
     */
    public ArrayList<Row> originals;
    /**
     * Passed to the table builder along with the rows; the buyers screen fills it with column
     * widths.
     */
    public ArrayList<Integer> columns;
    LinearLayout nextButton;
    LinearLayout prevButton;
    public OnSelectedCallback onItemSelected;
    ArrayList<Row> renderedRows;


    /**
     * Rows being paged through: originals itself when unfiltered, otherwise the matches.
     */
    ArrayList<Row> searchResult;
    /**
     * Null when unfiltered; otherwise entry k holds the index in originals of searchResult's entry
     * k.
     */
    ArrayList<Integer> searchResultIndices;
    int results_per_page = 30;
    int current_page = 0;
    /**
     * Must run before appendFooter and finishInit, because both look up views in this layout.
     */
    public void init()
    {
        setContentView(R.layout.activity_article);
    }
    protected void appendFooter()
    {
        LinearLayout existingLayout = findViewById(R.id.Items_table_buyers_root);

        View newLayout = getLayoutInflater().inflate(R.layout.layout_backfwdnav, existingLayout, false);

        existingLayout.addView(newLayout);
    }

    /**
     * parseGui must come first so that itemsViews and the button listeners exist when the page
     * loads; the progress dialog opened here is closed once a page is attached.
     */
    protected void finishInit()
    {
        parseGui();
        ApplicationStatusDisplayer.progressOpen(this, "Prosimo počakajte...", "Nalagam");

        searchResult = originals;
        loadSifrantAsync();

    }
    /**
     * Traces the selected row back to originals. Unfiltered, searchResult is originals, so the
     * search index is already the original index. Filtered, row 2 on page 1 gives search index 32,
     * and searchResultIndices.get(32) gives its original index.
     */
    public void onArticleSelected(){
        int renderedidx = getSelectedOrderIndex();
        int searchidx = renderedIdxToSearchIdx(renderedidx);
        int originalidx = searchidx;
        if(searchResultIndices != null)
        {
            originalidx = searchResultIndices.get(searchidx);
        }
        onItemSelected.onSelected(originalidx);
    }
    /**
     * Always restarts at page 0, since the old page may not exist in the new result.
     */
    public void onSearchButtonPressed()
    {
        String text = searchText.getText().toString();
        current_page = 0;

        searchResult = null;
        searchResultIndices = null;

        searchResult = new ArrayList<>();
        searchResultIndices = new ArrayList<>();

        // An empty query restores the unfiltered view instead of matching every row.
        if(text.equals(""))
        {
            searchResult = originals;
            searchResultIndices = null;
            this.loadSifrantAsync();
            return;
        }

        // Starts at 1 to skip the header. Matching is a case-insensitive substring test on any
        // cell, and break keeps a row from being added once per matching cell.
        for(int i=1;i<originals.size();i=i + 1)
        {
            Row row = originals.get(i);
            for(Column attr: row.columns)
            {
                if(attr.value.toLowerCase().contains(text.toLowerCase()))
                {
                    searchResult.add(row);
                    searchResultIndices.add(i);
                    break;
                }
            }
        }
        this.loadSifrantAsync();
    }

    public void onNextPagePressed(){

        // Stops when the next page would start at or past the end. With 45 results on page 1,
        // 2 × 30 = 60 >= 45; with 30 results on page 0, 30 >= 30.
        if((current_page+1)*results_per_page >= searchResult.size()){
            return;
        }
        current_page = current_page + 1;
        this.loadSifrantAsync();
    }

    public void onPreviousPagePressed(){
        // Stays on page 0 instead of going negative.
        if(current_page == 0){
            return;
        }
        current_page = current_page - 1;
        this.loadSifrantAsync();
    }
    /**
     * Copies the current page's slice, builds its table on a new thread, then swaps it in on the
     * UI thread.
     */
    void loadSifrantAsync()
    {
        renderedRows = new ArrayList<>();
        int lidx = pagelidx();
        // Unfiltered page 0 starts at 1 to hide the header, so it shows rows 1 to 29 with 30 per
        // page; page 1 then starts at 30, leaving no gap.
        if(searchResultIndices == null && current_page == 0)
            lidx = 1;
        int ridx = pageridx();
        // addAll copies the range, and the worker thread keeps this page's list in pageRows even if
        // renderedRows is later reassigned.
        renderedRows.addAll(searchResult.subList(lidx, ridx));
        final ArrayList<Row> pageRows = renderedRows;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Tapping a row in the built table calls onArticleSelected.
                Callable selectCallback = new Callable<Integer>() {
                    @Override
                    public Integer call()throws Exception{
                        onArticleSelected();
                        return 0;
                    }
                };
                CodeListResultsDisplayer dynamicResultsDisplayer = new CodeListResultsDisplayer(false, SifrantActivity.this,selectCallback);
                final HorizontalScrollView pageView = dynamicResultsDisplayer.fillTable(pageRows, originals.get(0),columns);
                pageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                // Views are attached on the UI thread, only for the latest load, so a slower earlier
                // load never replaces a later page. removeAllViews drops the previous page first.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(pageRows != renderedRows)
                            return;
                        horizontalScrollView = pageView;
                        itemsViews.removeAllViews();
                        itemsViews.addView(horizontalScrollView);
                        ApplicationStatusDisplayer.progressClose();
                    }
                });
            }
        });

        thread.start();
    }
    /**
     * Start index of the current page in searchResult; for example, page 2 gives 60.
     */
    private int pagelidx()
    {
        return current_page * results_per_page;
    }
    /**
     * Exclusive end, capped at the result size: page 1 of 45 results ends at 45, not 60.
     */
    private int pageridx()
    {
        return Math.min((current_page + 1) * results_per_page, searchResult.size());
    }

    /**
     * Reverses the slice taken in loadSifrantAsync: it adds the page offset, plus 1 on unfiltered
     * page 0 for the skipped header. Row 3 on that page maps to 4, and row 3 on page 1 maps to 33.
     */
    private int renderedIdxToSearchIdx(int idx)
    {
        int sidx = results_per_page * current_page + idx;
        if(searchResultIndices == null && current_page == 0)
            sidx++;
        return sidx;
    }



    /**
     * Returns -1 when any step fails, including before a page is attached, while
     * horizontalScrollView is still null.
     */
    public int getSelectedOrderIndex()
    {
        try
        {
            return getRenderedOrdersTable().getSelectedRowIndex();
        }
        catch (Exception e) {return -1;}
    }

    /**
     * Walks the nesting the table builder produces: the scroll view's first child is a DllTable,
     * whose second child is a ScrollView wrapping the DllTable that holds the rows.
     */
    private DllTable getRenderedOrdersTable()
    {
        ScrollView scrollView= (ScrollView) (((DllTable) horizontalScrollView.getChildAt(0))).getChildAt(1);
        return (DllTable) scrollView.getChildAt(0);
    }

    /**
     * Needs the layout set in init; the back button only calls onBackPressed.
     */
    private void parseGui(){
        itemsViews = findViewById(R.id.Items_table_buyers);
        searchButton = findViewById(R.id.btnArtikelSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearchButtonPressed();
            }
        });
        nextButton = findViewById(R.id.btnArticlesNaprej);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextPagePressed();
            }
        });
        prevButton = findViewById(R.id.btnArticlesNazaj);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPreviousPagePressed();
            }
        });
        searchText = findViewById(R.id.etArtikelSearch);
        LinearLayout backButton = findViewById(R.id.sifrantBackButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
