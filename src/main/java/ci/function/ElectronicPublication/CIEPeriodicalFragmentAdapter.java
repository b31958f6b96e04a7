/*
 * Pager adapter over a fixed list of fragments, with each page title taken from a parallel list at
 * the same position.
 */
package ci.function.ElectronicPublication;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CIEPeriodicalFragmentAdapter extends FragmentStatePagerAdapter {
    List<Fragment> m_listFragments;
    ArrayList<String> m_list;
    public CIEPeriodicalFragmentAdapter(@NonNull FragmentManager fm, List<Fragment> listFragments, ArrayList<String> list) {
        super(fm);
        m_listFragments = listFragments;
        m_list = list;
    }


    @NonNull
    @Override
    public Fragment getItem(int position) {
        return m_listFragments.get(position);
    }

    /**
     * Count comes from the fragment list, so the title list needs at least as many entries or
     * getPageTitle throws.
     */
    @Override
    public int getCount() {
        return m_listFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return m_list.get(position);
    }



}
