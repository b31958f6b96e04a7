/*
 * Callback a component uses to ask its host to show another fragment.
 */
package ci.ui.CAL_Map;

import androidx.fragment.app.Fragment;

public interface FragmentChangeListener{
    void changeFragment(Fragment targetFragment);
}
