/*
 * Holds one bookmark cell. The constructor styles the title, abstract, progress and delete icon
 * from the current design parameters once, and bind fills them in for each bookmark. The click
 * handlers are attached once in the constructor and read the bookmark and listener fields at click
 * time, so rebinding a recycled holder points them at the new row.
 */
package com.tornemex.adr.view.epub;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornemex.adr.ADRDesignParameter;
import com.tornemex.adr.ADRManager;
import com.tornemex.adr.R;
import com.tornemex.adr.utils.Customizer;
import com.adaptivefolioreader.model.ExternalBookmark;

/**
 * View holder of the TocEPubBookmark.
 */
public class ADRTocEPubBookmarkViewHolder extends RecyclerView.ViewHolder {

    public static final int defaultViewType = 0;
    private final TextView titleView;
    private final TextView abstractView;
    private TextView progressView;
    private ExternalBookmark bookmark;
    private ADRTocEPubBookmarkAdapter.OnBookmarkClickListener listener;
    private ImageView deleteView;

    ADRTocEPubBookmarkViewHolder(final View rootView, Context context) {
        super(rootView);
        final View frontPanel = rootView.findViewById(R.id.front_panel);
        titleView = rootView.findViewById(R.id.page_textview);
        abstractView = rootView.findViewById(R.id.txtBookmarkAbstract);
        progressView = rootView.findViewById(R.id.txtLectureProgress);
        deleteView = rootView.findViewById(R.id.delete_bookmark_imageView);

        ADRDesignParameter designParameter = ADRManager.Singleton.get().getDesignParameter();
        titleView.setTextColor(Customizer.getEpubTocCellTitleTextColor(designParameter));
        titleView.setTypeface(Customizer.getBlackFont(designParameter));
        abstractView.setTextColor(Customizer.getEpubTocCellAbstractTextColor(designParameter));
        abstractView.setTypeface(Customizer.getDefaultFont(designParameter));
        deleteView.setImageDrawable(Customizer.getDeleteBookmarkDrawable(designParameter, context));
        progressView.setTextColor(Customizer.getReadingProgressBookmarkColorInt(designParameter));

        frontPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A holder tapped before its first bind has no bookmark or listener yet, so it
                // ignores the tap.
                if (bookmark != null && listener != null) {
                    listener.onBookmarkClick(bookmark);
                }
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Passes the holder's current adapter position so the fragment can tell the
                // adapter which row to remove.
                listener.onBookmarkDeleteListener(getAdapterPosition(), bookmark);
            }
        });
    }

    void bind(ExternalBookmark bookmark, ADRTocEPubBookmarkAdapter.OnBookmarkClickListener listener) {
        this.bookmark = bookmark;
        this.listener = listener;
        if (this.bookmark != null) {
            titleView.setText(bookmark.getTitle());
            String summary = this.bookmark.getContentSummary();

            // An empty progress hides the label with INVISIBLE rather than GONE, so the label
            // keeps its space and row heights stay alike.
            if (this.bookmark.getProgress().equals("")) {
                progressView.setVisibility(View.INVISIBLE);
            } else {
                progressView.setVisibility(View.VISIBLE);
                progressView.setText(this.bookmark.getProgress());
            }

            if (TextUtils.isEmpty(summary) == false) {
                // The pattern matches a literal backslash followed by n (or r in the next line),
                // which is escaped text stored in the summary, not a real line break. For example,
                // a summary holding a, backslash, n, b becomes ab.
                summary = summary.replaceAll("\\\\n", "");
                summary = summary.replaceAll("\\\\r", "");
                // The summary is parsed as HTML, so tags are rendered and entities decoded.
                // Compact mode separates block elements with single line breaks.
                abstractView.setText(Html.fromHtml(summary, Html.FROM_HTML_MODE_COMPACT));
            } else {
                abstractView.setText("");
            }
        }
    }
}
