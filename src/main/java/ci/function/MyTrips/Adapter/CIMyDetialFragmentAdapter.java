/*
 * Supplies a view pager with fragments and tab titles from two lists kept by reference and matched
 * by index. getCount follows the fragment list, so the title list needs at least as many entries
 * or getPageTitle throws.
 */
package ci.function.MyTrips.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CIMyDetialFragmentAdapter extends FragmentStatePagerAdapter
{

    List<Fragment> m_listFragments;
    ArrayList<String> m_list;

    public CIMyDetialFragmentAdapter(FragmentManager fragmentManager, List<Fragment> listFragments, ArrayList<String> list)
    {
        super(fragmentManager);
        this.m_listFragments = listFragments;
        this.m_list = list;
    }

    @Override
    public Fragment getItem(int i)
    {
        // Returns the caller's existing fragment instead of creating a new one.
        return m_listFragments.get(i);
    }

    @Override
    public int getCount()
    {
        return m_listFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return m_list.get(position);
    }


}
