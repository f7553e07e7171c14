package unnamed;

import android.content.Context;

/**
 * Holds the suggestion popup and shows its selection again when a row is selected.
 */
public final class AutoCompleteHolder {
    // Null while no popup is shown.
    public ListPopup popup;

    public AutoCompleteHolder(Context context) {
        this.popup = new ListPopup(context);
        this.popup.setOnItemSelectedListener(new SpinnerSelectionListener(0, this));
    }
}
