/*
 * Holds one recycled list row whose inflated layout contains a PdfPageViewGroup, and passes it a
 * page group only when the group differs from the one bound last, so rebinding the same group
 * leaves its pages, listener and width as they were.
 */
package com.tornemex.adr.view.page.pdf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tornemex.adr.R;
import com.tornemex.adr.core.pdf._PdfPageGroup;
import com.tornemex.adr.utils.ExecutorUtil;
import com.tornemex.adr.view.page.PageSinglePageViewListener;

class PageViewHolder extends RecyclerView.ViewHolder {

    private _PdfPageGroup group;

    public PageSinglePageViewListener listener;

    PdfPageViewGroup pageGroupView;


    PageViewHolder(View itemView, boolean adaptHeight) {
        super(itemView);
        pageGroupView = (PdfPageViewGroup) itemView.findViewById(R.id.pdf_page_group);
        pageGroupView.setAdaptHeight(adaptHeight);
    }

    void bind(_PdfPageGroup group, boolean isThumb, boolean singlePageDisplay, final int position, int width, ExecutorUtil executorUtil) {
        // Reference comparison: a distinct group object always triggers a full rebind, while the
        // same object skips even a changed listener, position or width.
        if (group != this.group) {
            this.group = group;

            pageGroupView.setThumb(isThumb);
            pageGroupView.setGroup(this.group, listener, singlePageDisplay, position, width, executorUtil);

        }

    }
}
