/*
 * Supplies one PdfPageFragment per PDF page group and passes the group to it as a serialized
 * argument. In right-to-left mode positions are reversed, so the first pager position shows the
 * last group.
 */
package com.tornemex.adr.view.page;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.tornemex.adr.core.pdf._PdfManager;
import com.tornemex.adr.core.pdf._PdfPageGroup;
import com.tornemex.adr.view.page.pdf.PdfPageFragment;
import com.tornemex.adr.view.widget.ADRAbstractPageableFragment;
import com.tornemex.adr.view.widget.ADRFragmentStatePagerAdapter;

import java.util.List;

class PdfPageFragmentAdapter extends ADRFragmentStatePagerAdapter {

    private final List<_PdfPageGroup> pdfPageGroups;
    private final boolean rightToLeft;

    PdfPageFragmentAdapter(FragmentManager fm, List<_PdfPageGroup> pdfPageGroups) {
        super(fm);
        this.pdfPageGroups = pdfPageGroups;
        this.notifyDataSetChanged();
        // The direction is read from the PDF manager singleton once, so a later change needs a new
        // adapter.
        rightToLeft = _PdfManager.Singleton.get().isRtoL();
    }

    @Override
    public int getCount() {
        return pdfPageGroups.size();
    }

    @Override
    public ADRAbstractPageableFragment getItem(int position) {
        // Reversal example: with 5 groups, position 0 yields group 4 and position 4 yields group
        // 0.
        final int index = rightToLeft && pdfPageGroups != null ? pdfPageGroups.size() - 1 - position : position;
        final PdfPageFragment pageFragment = new PdfPageFragment();
        Bundle args = new Bundle();
        // A null group leaves the arguments empty, and the fragment then assigns no group to its
        // canvas.
        if (pdfPageGroups != null && pdfPageGroups.get(index) != null) {
            args.putSerializable(PdfPageFragment.ARG_PDF_GROUP, pdfPageGroups.get(index));
        }
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are one-based, so position 0 is titled "OBJECT 1".
        return "OBJECT " + (position + 1);
    }

}
