/*
 * Builds list rows for saved APIS entries, each showing a check mark when the entry is selected
 * and either an address summary or a travel-document summary, chosen once by the constructor flag.
 * Rows are inflated and scaled on first use, then recycled through a Holder kept in the view tag.
 * Names shown in the text come from CIApisDbManager lookups and are filled into format strings.
 */
package ci.ui.TextField.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ci.function.SettingApis.CIApisDbManager;
import ci.ui.define.ViewScaleDef;
import ci.ws.Models.entities.CIApisEntity;

import com.miletra.mobile30.R;

import java.util.List;

/**
 * APIS 進階清單
 */
public class CIMenusSavedAdapter extends BaseAdapter implements Cloneable {
    private Context m_context = null;
    private List<CIApisEntity> m_alAllData = null;
    /**
     * Fixed for the adapter's lifetime: true renders address fields, false renders document
     * fields.
     */
    private boolean m_isAddress = false;

    public CIMenusSavedAdapter(Context mContext, List<CIApisEntity> data, boolean isAddress) {
        m_alAllData = data;
        m_context = mContext;
        m_isAddress = isAddress;
    }

    public void setData(List<CIApisEntity> data) {
        m_alAllData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of failing.
        return m_alAllData != null ? m_alAllData.size() : 0;
    }

    @Override
    public CIApisEntity getItem(int position) {
        return m_alAllData != null ? m_alAllData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // IDs follow positions, so an entity that moves in the list gets a different ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Only new rows are inflated, bound and scaled; recycled rows reuse the Holder from the
        // tag, so they are not scaled twice.
        if (convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.list_item_textfeild_fullpage_menu_apis, parent, false);
            holder = new Holder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.ivDone = (ImageView) convertView.findViewById(R.id.ivDone);
            ViewScaleDef vs = ViewScaleDef.getInstance(m_context);
            vs.selfAdjustAllView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        CIApisEntity dataBean = this.getItem(position);

        if (dataBean.isSelect) {
            holder.ivDone.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the check mark's space, so text stays aligned whether a row is
            // selected or not.
            holder.ivDone.setVisibility(View.INVISIBLE);
        }

        String titleText = "";
        String contentText = "";

        if (m_isAddress) {
            titleText = m_context.getString(R.string.apis_address_title);
            // Three arguments fill the string: the state name looked up from its code, the city,
            // and zipcode joined to street, e.g. "100" and "Main St" give "100, Main St".
            contentText = String.format(m_context.getString(R.string.apis_list_checkin_address),
                    CIApisDbManager.getStateName(dataBean.addr_state),
                    dataBean.addr_city,
                    dataBean.addr_zipcode + ", " + dataBean.addr_street);
        } else {
            String docName = CIApisDbManager.getDocmuntName(dataBean.doc_type);
            titleText = docName;
            // Only doc type "P" gets the issuing country's name put before the document name in
            // the title; other types show the document name alone.
            if(TextUtils.equals("P", dataBean.doc_type)) {
                titleText = CIApisDbManager.getCountryName(dataBean.issue_country) + docName;
            }

            contentText = String.format(m_context.getString(R.string.apis_list_checkin_apis),
                    docName, dataBean.doc_no, dataBean.doc_expired_date);
        }

        holder.tvTitle.setText(titleText);
        holder.tvContent.setText(contentText);

        return convertView;
    }

    class Holder {
        TextView tvTitle;
        TextView tvContent;
        ImageView ivDone;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Object.clone makes a shallow copy that shares the same context and list; if cloning
            // fails, the trace is printed and null is returned.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
