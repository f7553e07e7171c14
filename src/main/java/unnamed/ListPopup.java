package unnamed;

import android.content.Context;
import android.widget.ListView;

/**
 * A popup's list. While its selection is hidden it reports touch mode, in which ListView draws no
 * selector.
 */
public final class ListPopup extends ListView {
    public boolean listSelectionHidden;

    public ListPopup(Context context) {
        super(context);
    }

    public final void setListSelectionHidden(boolean hidden) {
        this.listSelectionHidden = hidden;
    }

    @Override
    public boolean isInTouchMode() {
        return this.listSelectionHidden || super.isInTouchMode();
    }
}
