/*
 * Holds one recycler row of tiled page thumbnails and passes pages to its page group only when
 * they differ from the ones already bound, together with the adapter's click listener and the
 * loading executor.
 */
package com.tornemex.adr.view.page.tile;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tornemex.adr.R;
import com.tornemex.adr.core.tile.ADRTilePage;
import com.tornemex.adr.utils.ExecutorUtil;
import com.tornemex.adr.view.page.PageSinglePageViewListener;

public class TiledPageGroupViewHolder extends RecyclerView.ViewHolder {

    public PageSinglePageViewListener mListener;

    TiledPageViewGroup pageGroup;

    private ADRTilePage[] pages;

    public TiledPageGroupViewHolder(View view) {
        super(view);
        pageGroup = view.findViewById(R.id.tile_page_group);
    }

    /**
     * setListener must run before this, because mListener is handed to the page group at bind
     * time. Rebinding the same page indexes does nothing.
     */
    void bindPages(ADRTilePage[] pages, ExecutorUtil executor) {
       if(pagesChanged(pages)) {
           this.pages = pages;
           pageGroup.bindPages(pages, mListener, executor);
       }
    }

    public void setListener(PageSinglePageViewListener listener) {
        mListener = listener;
    }

    /**
     * Compares page indexes position by position. Stored [4,5] against new [4,6] differs at index
     * 1 and returns true; a null store or a different length also counts as changed.
     */
    private boolean pagesChanged(ADRTilePage[] pagesToCompare) {
        boolean changed;
        if(pages == null || pages.length != pagesToCompare.length) {
            changed = true;
        } else {
            changed = false;
            for (int index = 0; index < pages.length; index++) {
                changed = pages[index].getPageIndex() != pagesToCompare[index].getPageIndex();
                if(changed) {
                    break;
                }
            }
        }
        return changed;
    }
}
