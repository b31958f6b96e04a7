/*
 * Pager adapter that keeps one fragment per page position. It removes pages that leave the pager's
 * range but keeps their saved instance state, so each page can be rebuilt later. instantiateItem
 * and destroyItem queue their adds and removes on one shared transaction, which finishUpdate
 * commits and runs. Two lists indexed by position (saved states and live fragments) are padded
 * with nulls as needed. saveState and restoreState carry them through a Bundle under the "states"
 * key and one "f<index>" key per live fragment. setPrimaryItem moves menu visibility and the focus
 * hooks from the old primary page to the new one.
 */
package com.tornemex.adr.view.widget;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class ADRFragmentStatePagerAdapter extends PagerAdapter {

    // PRIVATE MEMBERS --------------------------------------------------------
    private FragmentTransaction currentTransaction = null;

    /**
     * The page last made primary, kept so its losing-focus hook can be called once another page
     * replaces it.
     */
    private ADRAbstractPageableFragment currentPrimary = null;

    private final FragmentManager fragmentManager;

    /**
     * Indexed by page position, with null where no state was saved; it only shrinks through
     * clear().
     */
    private ArrayList<Fragment.SavedState> savedStates = new ArrayList<Fragment.SavedState>();

    /**
     * Live fragment per position, null once destroyed or before it is created.
     */
    private ArrayList<ADRAbstractPageableFragment> fragments = new ArrayList<ADRAbstractPageableFragment>();

    // CONSTRUCTOR ------------------------------------------------------------
    public ADRFragmentStatePagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    // PUBLIC METHODS ---------------------------------------------------------
    public void clearStates() {
        // After this, every instantiateItem call builds a fresh fragment from getItem with no
        // restored state; currentPrimary is left as it is.
        savedStates.clear();
        fragments.clear();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ADRAbstractPageableFragment fragment = (ADRAbstractPageableFragment) object;

        if (fragment.getId() == 0) {
            // Fragment has not yet been initialized, so won't be in the
            // fragment manager
            return;
        }

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Pads the list so set() cannot go out of bounds; for example, destroying position 3 when
        // the size is 1 adds nulls at 1, 2 and 3.
        while (savedStates.size() <= position) {
            savedStates.add(null);
        }
        savedStates.set(position, fragmentManager.saveFragmentInstanceState(fragment));
        // Clearing the cached entry makes the next instantiateItem for this position build a new
        // fragment that starts from the state saved just above.
        fragments.set(position, null);
        currentTransaction.remove(fragment);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // Commit allowing state loss lets this run even after the host has saved its state;
            // executePendingTransactions then applies the queued adds and removes at once instead
            // of on a later pass.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // If we already have this item instantiated, there is nothing
        // to do. This can happen when we are restoring the entire pager
        // from its saved state, where the fragment manager has already
        // taken care of restoring the fragments we previously had instantiated.
        if (fragments.size() > position) {
            Fragment f = fragments.get(position);
            if (f != null) {
                return f;
            }
        }

        // Created lazily and shared with destroyItem until finishUpdate commits it.
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        Fragment fragment = getItem(position);
        // The saved state must be attached before the fragment is added, so it comes back as it
        // was when destroyed.
        if (savedStates.size() > position) {
            Fragment.SavedState fss = savedStates.get(position);
            if (fss != null) {
                fragment.setInitialSavedState(fss);
            }
        }
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        // Menus stay hidden until setPrimaryItem picks this page.
        fragment.setMenuVisibility(false);
        ((ArrayList) fragments).set(position, fragment);
        currentTransaction.add(container.getId(), fragment);

        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pager uses this to match each child view with the fragment that owns it.
        return ((ADRAbstractPageableFragment) object).getView() == view;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract ADRAbstractPageableFragment getItem(int position);

    /**
     * Rebuilds both lists from a Bundle written by saveState; for example, key "f2" puts the
     * fragment stored under it back at index 2.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            Parcelable[] fss = bundle.getParcelableArray("states");
            savedStates.clear();
            fragments.clear();
            if (fss != null) {
                for (int i = 0; i < fss.length; i++) {
                    savedStates.add((Fragment.SavedState) fss[i]);
                }
            }
            Iterable<String> keys = bundle.keySet();
            for (String key : keys) {
                // Only fragment keys start with "f"; the other key is "states".
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    ADRAbstractPageableFragment f = (ADRAbstractPageableFragment) fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        while (fragments.size() <= index) {
                            fragments.add(null);
                        }
                        f.setMenuVisibility(false);
                        fragments.set(index, f);
                    } else {
                        Log.w("FragmentStatePagerAdt", "Bad fragment at key " + key);
                    }
                }
            }
        }
    }

    @Override
    public Parcelable saveState() {
        Bundle state = null;
        // If there are no saved states and no live fragments, the result stays null.
        if (!savedStates.isEmpty()) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[savedStates.size()];
            savedStates.toArray(fss);
            state.putParcelableArray("states", fss);
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (f != null) {
                if (state == null) {
                    state = new Bundle();
                }
                // Same key format that restoreState parses back with substring(1).
                String key = "f" + i;
                fragmentManager.putFragment(state, key, f);
            }
        }
        return state;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        ADRAbstractPageableFragment fragment = (ADRAbstractPageableFragment) object;
        // Passing the same page again does nothing, so each focus hook fires only when the primary
        // page actually changes.
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
                currentPrimary.manageLoosingFocus();
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.manageGainingFocus();
            }
            currentPrimary = fragment;
        }
    }

    /**
     * Left empty because the transaction is started lazily by the first add or remove.
     */
    @Override
    public void startUpdate(ViewGroup container) {
    }
}
