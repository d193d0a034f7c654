package unnamed;

import android.view.View;

/**
 * Listener of {@link com.solnono.android.widget.dropdown.DropDownMenu}: a row was picked.
 */
public interface MenuSelectedListener {
    /**
     * @param view     the picked row
     * @param position the row's position in its column's list
     * @param key      the column, from 0
     */
    void onMenuSelected(View view, int position, int key);
}
