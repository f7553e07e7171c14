package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

/**
 * kind 0 un-hides the popup list selection. Any other kind forwards the position to the
 * SearchView.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;

    public final Object owner;

    public SpinnerSelectionListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    // No action when nothing is selected in the popup.
    private final void onNothingSelectedPopup(AdapterView parent) {}

    // No action when nothing is selected in the search view.
    private final void onNothingSelectedSearch(AdapterView parent) {}

    @Override
    public final void onItemSelected(AdapterView parent, View selectedView, int position, long id) {
        ListPopup listPopup;
        switch (this.kind) {
            default: {
                ((SearchView) owner).onItemSelected(position);
                return;
            }
            case 0: {
                // Position -1 means no row and is ignored, as is an absent popup.
                if (position != -1 && (listPopup = ((AutoCompleteHolder) owner).popup) != null) {
                    listPopup.setListSelectionHidden(false);
                }
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        // Neither kind reacts to an empty selection.
    }
}
