/*
 * Inflates a fixed message layout into a popup, fills its text from a string resource and closes
 * on a click of its content view.
 */
package ci.function.FlightStatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miletra.mobile30.R;

/**
 * Popup telling that a flight status search found no matching flight; a tap anywhere on it
 * closes it.
 */
public class CISearchNoMatchingPopupindow extends PopupWindow {

    public CISearchNoMatchingPopupindow(Context context) {
        // The layout is inflated with no parent, so the popup sets the size: full width and
        // content height. The last argument makes it focusable, so it takes key events such as
        // back.
        super(LayoutInflater.from(context).inflate(R.layout.popupwindow_search_no_matching, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_no_matching)).setText(R.string.flight_status_no_matching);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
