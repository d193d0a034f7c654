/*
 * Forwards a persona result arriving through ResultCallback to MainFragmentMine.onPersonaLoaded,
 * together with the captured fragment.
 */
package unnamed;

import com.solnono.android.net.response.account.PersonaContent;
import com.solnono.android.ui.main.MainFragmentMine;


public final class MainFragmentMinePersonaCallback implements ResultCallback {
    private final MainFragmentMine fragment;

    private MainFragmentMinePersonaCallback(MainFragmentMine mainFragmentMine) {
        this.fragment = mainFragmentMine;
    }

    public static ResultCallback create(MainFragmentMine mainFragmentMine) {
        return new MainFragmentMinePersonaCallback(mainFragmentMine);
    }

    @Override
    public void call(Object obj) {
        // Casting to PersonaContent throws ClassCastException for a result of any other type.
        MainFragmentMine.onPersonaLoaded(this.fragment, (PersonaContent) obj);
    }
}
