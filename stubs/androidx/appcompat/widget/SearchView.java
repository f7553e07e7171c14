// Stand-in for appcompat's SearchView, which no registry here serves: it only keeps the suggestion
// position that SpinnerSelectionListener hands it.
package androidx.appcompat.widget;

public class SearchView {
    public int selectedSuggestion = -1;

    public void onItemSelected(int position) {
        this.selectedSuggestion = position;
    }
}
