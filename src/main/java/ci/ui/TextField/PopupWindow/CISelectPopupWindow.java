/*
 * Shows a list of strings in a focusable popup, passes a tapped row to the caller's listener and
 * then closes itself. The content view is inflated first so the ListView can be looked up inside
 * it. Each row's text view is sized through ViewScaleDef once, when that row view is first
 * inflated.
 */
package ci.ui.TextField.PopupWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

import java.util.ArrayList;

/**
 * 下拉式選單的彈跳視窗. 點選項目後通知 listener 並關閉.
 */
public class CISelectPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    protected ListView m_listView = null;
    private AdapterView.OnItemClickListener m_listener = null;

    public CISelectPopupWindow(final Context context, int width, int maxHeight, ArrayList<String> items, AdapterView.OnItemClickListener listener) {
        // maxHeight becomes the popup's fixed height; the final true makes the popup focusable, so
        // it receives touches and key events.
        super(LayoutInflater.from(context).inflate(R.layout.layout_ci_select_popup_window, null), width, maxHeight, true);
        m_listener = listener;
        m_listView = (ListView) getContentView().findViewById(R.id.lv_select);
        final ViewScaleDef vs = ViewScaleDef.getInstance(context);
        m_listView.setAdapter(new ArrayAdapter<String>(context, R.layout.list_item_ci_select_popup, R.id.tv_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Only newly inflated rows are scaled, because recycled rows already carry the
                // size. On a 1920 px tall screen the height ratio is 3, so 51 units become 153 px.
                if (convertView == null) {
                    // 每列選項高度 51
                    TextView tv = (TextView) view.findViewById(R.id.tv_item);
                    tv.getLayoutParams().height = vs.getLayoutHeight(51);
                    vs.setTextSize(16, tv);
                }
                return view;
            }
        });
        m_listView.setOnItemClickListener(this);
        setOutsideTouchable(true);
        // A background drawable is set so that a touch outside the popup can close it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (m_listener != null) {
            // The list has no header, so position maps straight to the index in items.
            m_listener.onItemClick(parent, view, position, id);
        }
        // The popup closes after the listener runs, and it also closes when no listener was given.
        dismiss();
    }
}
