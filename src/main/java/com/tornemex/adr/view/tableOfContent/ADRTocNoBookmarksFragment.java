/*
 * Shows the "no bookmarks" message. It inflates its layout and applies the design parameter's
 * background colour, bookmark icon, text colour and font to the icon and the three text lines, the
 * middle one split into two views.
 */
package com.tornemex.adr.view.tableOfContent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornemex.adr.ADRDesignParameter;
import com.tornemex.adr.ADRManager;
import com.tornemex.adr.R;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.view.ADRAbstractFragment;

public class ADRTocNoBookmarksFragment extends ADRAbstractFragment {

    public ADRTocNoBookmarksFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.adaptive_adr_no_bookmarks_fragment, container, false);
        // Design values are read from the shared manager on each view creation, so a recreated
        // view uses the current parameters.
        final ADRDesignParameter parameter = com.tornemex.adr.ADRManager.Singleton.get().getDesignParameter();
        view.setBackgroundColor(Customizer.getNoBookmarkBackgroundColor(parameter));

        TextView line1 = view.findViewById(R.id.adr_no_bookmarks_line_one);
        TextView line2left = view.findViewById(R.id.adr_no_bookmarks_line_two_left);
        TextView line2right = view.findViewById(R.id.adr_no_bookmarks_line_two_right);
        TextView line3 = view.findViewById(R.id.adr_no_bookmarks_line_three);

        ImageView imageView = view.findViewById(R.id.adr_no_bookmarks_bookmark_icon);

        imageView.setImageDrawable(Customizer.getGlobalTopMenuNoBookmarkDrawableLeft(parameter, getContext()));

        // All four text views share one colour and one font, so the two halves of line two look
        // like the lines around them.
        line1.setTextColor(Customizer.getDefaultTextColor(parameter));
        line2left.setTextColor(Customizer.getDefaultTextColor(parameter));
        line2right.setTextColor(Customizer.getDefaultTextColor(parameter));
        line3.setTextColor(Customizer.getDefaultTextColor(parameter));

        line1.setTypeface(Customizer.getDefaultFont(parameter));
        line2left.setTypeface(Customizer.getDefaultFont(parameter));
        line2right.setTypeface(Customizer.getDefaultFont(parameter));
        line3.setTypeface(Customizer.getDefaultFont(parameter));

        return view;
    }
}
