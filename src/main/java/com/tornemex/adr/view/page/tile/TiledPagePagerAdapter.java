/*
 * Supplies the fragment pager with one TiledPageFragment per item and maps pager positions to page
 * indexes through the tile manager. The item count and each item's page numbers come from the
 * manager, which is held weakly. The page list is cached and refreshed through updateDataModel.
 */
package com.tornemex.adr.view.page.tile;

import androidx.fragment.app.FragmentManager;

import com.tornemex.adr.core.tile.ADRTileManager;
import com.tornemex.adr.core.tile.ADRTilePage;
import com.tornemex.adr.view.widget.ADRAbstractPageableFragment;
import com.tornemex.adr.view.widget.ADRFragmentStatePagerAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class TiledPagePagerAdapter extends ADRFragmentStatePagerAdapter {

    private List<ADRTilePage> pages;
    private WeakReference<ADRTileManager> managerRef;
    private final boolean rightToLeft;

    /**
     * Example: 10 pages grouped into 6 groups give 6 items in reading mode 2 and 10 otherwise.
     */
    private int countItems() {
        int count =  pages.size();
        // in reading mode 2 the pager shows one item per page group
        return managerRef.get().getReadingMode() == 2
                ? managerRef.get().getGroupedPagesIndex().size()
                : count;
    }

    TiledPagePagerAdapter(FragmentManager manager, List<ADRTilePage> pages, ADRTileManager tileManager) {
        super(manager);
        this.pages = pages;
        notifyDataSetChanged();
        this.managerRef = new WeakReference<>(tileManager);
        // Read once here, so a later change of direction on the manager does not reach this
        // adapter.
        rightToLeft = managerRef.get().isRtoL();
    }

    public static TiledPagePagerAdapter createAdapter(FragmentManager manager, ADRTileManager provider) {
        List<ADRTilePage> pages = provider.getPages();
        return new TiledPagePagerAdapter(manager, pages, provider);
    }

    @Override
    public int getCount() {
        return countItems();
    }

    @Override
    public ADRAbstractPageableFragment getItem(int position) {
        // Right-to-left reverses positions: with 6 items, position 0 maps to index 5 and position
        // 5 maps to index 0.
        int index = (rightToLeft && pages != null) ? (countItems() - 1 - position) : position;
        // The manager returns the page numbers shown by this item, and these are used as indexes
        // into the cached page list.
        int[] pgNums = managerRef.get().getIndexWithConfiguration(index);
        for (int pg : pgNums) {
        }
        ADRTilePage[] pagesToShow = new ADRTilePage[pgNums.length];
        for (int i = 0; i < pgNums.length; i++) {
            pagesToShow[i] = this.pages.get(pgNums[i]);
        }
        return TiledPageFragment.newInstance(pagesToShow, managerRef.get().isStreamingContent());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "OBJECT " + (position + 1);
    }

    /**
     * Refetches the page list only while the manager is reachable, but notifies in every case so
     * the pager re-queries its count.
     */
    public void updateDataModel() {
        if(managerRef.get() != null) {
            pages = managerRef.get().getPages();
        }
        notifyDataSetChanged();
    }
}
