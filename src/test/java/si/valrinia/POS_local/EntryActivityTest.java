package si.valrinia.POS_local;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity.FullOrdersActivity;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    @Test
    public void importWithEmptyFieldsAsksForUserNameAndPassword() {
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Authentication_Import_Button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.Authentication_SemZe_Button).getVisibility());

        activity.findViewById(R.id.Authentication_Import_Button).performClick();
        ShadowLooper.idleMainLooper();

        TextView snackbarText = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Vnesite uporabniško ime in geslo", snackbarText.getText().toString());
    }

    @Test
    public void continueRebuildsCodeListsAndOpensTheFullOrderScreen() throws Exception {
        SampleData.store(true);
        Intent next = SampleData.continueFromLogin();
        assertEquals(FullOrdersActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, EntryActivity.sifrantArtiklovDataRows.size());
        assertEquals("Šifra artikla", GGlobals.sifrantArtiklovHeaderRow.columns.get(0).getValue());
        assertEquals(3, EntryActivity.sifrantKupcev.rows.size());
    }
}
