/*
 * Checks kind 0 of SpinnerSelectionListener, as AutoCompleteHolder installs it, and kind 1, which
 * passes the position on to a SearchView.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpinnerSelectionListenerTest {
    @Test
    public void selectingARowShowsThePopupSelectionAgain() {
        AutoCompleteHolder holder = new AutoCompleteHolder(RuntimeEnvironment.getApplication());
        ListPopup popup = holder.popup;
        AdapterView.OnItemSelectedListener listener = popup.getOnItemSelectedListener();
        popup.setListSelectionHidden(true);
        // Position -1 leaves the selection hidden; a real row such as 2 shows it again.
        listener.onItemSelected(popup, null, -1, -1);
        assertTrue(popup.listSelectionHidden);
        listener.onItemSelected(popup, null, 2, 2);
        assertFalse(popup.listSelectionHidden);
        // With no popup held the call must not throw; nothing else is asserted.
        holder.popup = null;
        listener.onItemSelected(popup, null, 2, 2);
    }

    @Test
    public void otherKindsHandThePositionToTheSearchView() {
        SearchView searchView = new SearchView();
        new SpinnerSelectionListener(1, searchView).onItemSelected(null, null, 4, 4);
        // selectedSuggestion starts at -1, so 4 shows that the call reached it.
        assertEquals(4, searchView.selectedSuggestion);
    }
}
