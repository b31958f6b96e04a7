/*
 * Holds one chapter cell. The constructor styles the title from the design parameters once, and
 * setItem fills it in and wires the tap for each chapter. The context is kept weakly and is used
 * only to read the placeholder title string.
 */
package com.tornemex.adr.view.epub;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornemex.adr.ADRDesignParameter;
import com.tornemex.adr.ADRManager;
import com.tornemex.adr.R;
import com.tornemex.adr.utils.Customizer;
import com.adaptivefolioreader.model.Chapter;

import java.lang.ref.WeakReference;

/**
 * View holder of the TocChapter.
 */
public class ADRTocEPubChapterViewHolder extends RecyclerView.ViewHolder {

    public static final int defaultViewType = 0;
    private final View rootView;
    private final TextView titleView;
    private Chapter chapter;
    protected ADRTocEPubChapterAdapter.OnItemClickListener mListener;
    private WeakReference<Context> contextRef;


    ADRTocEPubChapterViewHolder(final View rootView, Context context) {
        super(rootView);
        this.rootView = rootView;
        titleView = rootView.findViewById(R.id.title_textview);
        ADRDesignParameter designParameter = ADRManager.Singleton.get().getDesignParameter();
        titleView.setTextColor(Customizer.getEpubTocCellTitleTextColor(designParameter));
        titleView.setTypeface(Customizer.getBlackFont(designParameter));
        contextRef = new WeakReference<>(context);
    }

    public void setItem(Chapter chapter, ADRTocEPubChapterAdapter.OnItemClickListener listener) {
        this.chapter = chapter;
        mListener = listener;
        if (chapter != null) {
            String title = chapter.getChapterTitle();
            // Null, empty and whitespace-only titles all show the placeholder; for example, a
            // title of two spaces trims to empty.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())) {
                // If the context has been collected, the title view keeps whatever text it had.
                if (this.contextRef.get() != null) {
                    titleView.setText(this.contextRef.get().getString(R.string.empty_chapter_title));
                }
            } else {
                titleView.setText(this.chapter.getChapterTitle());
            }
            // A new listener is set on every bind, so a tap reports this chapter and not one from
            // an earlier bind of a recycled holder.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mListener.onItemClick(chapter);
                }
            });
        } else {
            // A null chapter clears the listener, so taps on the row do nothing.
            rootView.setOnClickListener(null);
        }
    }

}
