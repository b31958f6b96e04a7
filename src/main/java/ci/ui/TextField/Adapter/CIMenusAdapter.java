/*
 * Supplies a list with one row per string in the given list, built from a layout chosen by the
 * caller that must contain a TextView with id tvTitle. A null list gives zero rows. Each new row
 * is scaled once and keeps its TextView in its tag, so a recycled row skips the lookup and only
 * gets new text.
 */
package ci.ui.TextField.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

import java.util.ArrayList;

/**
 * 全頁選單的文字清單, 每列以指定 layout 的 tvTitle 顯示一個選項.
 */
public class CIMenusAdapter extends BaseAdapter {

    private Context m_context = null;
    private ArrayList<String> m_alData = null;
    private int m_iLayoutResId = 0;

    public CIMenusAdapter(Context context, ArrayList<String> data, int layoutResId) {
        m_context = context;
        m_alData = data;
        m_iLayoutResId = layoutResId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. The list widget then asks getView for no rows, so getView
        // never sees the null list.
        return m_alData != null ? m_alData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return m_alData != null ? m_alData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvTitle;
        if (convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(m_iLayoutResId, parent, false);
            // Scaled only when inflated; recycled rows keep their scale.
            ViewScaleDef.getInstance(m_context).selfAdjustAllView(convertView);
            tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            // The tag holds the title view. The else branch below relies on every recycled row
            // having been built in this branch.
            convertView.setTag(tvTitle);
        } else {
            tvTitle = (TextView) convertView.getTag();
        }
        // The position comes from the list widget and stays below getCount, so get cannot run past
        // the end of the list.
        tvTitle.setText(m_alData.get(position));
        return convertView;
    }
}
