/*
 * Lists the saved APIS records for one traveller, or every saved address, depending on the filter
 * passed in the launching intent. onCreate reads the filter and names from the extras.
 * initialLayoutComponent shows the names as the header title and attaches ApsiListAdapter.
 * onResume queries CIApisDbManager into m_alListApis, the list the adapter reads directly, and
 * then refreshes the adapter. Tapping a row opens CIApisInfoActivity with that record's database
 * id, and the add button opens CIAPISDocmuntTypeSelectMenuActivity with the filter and the presets
 * for the current mode.
 */
package ci.function.SettingApis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.ApisCard.item.CIApisCardViewItem;
import ci.ui.TextField.CIApisDocmuntTextFieldFragment;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CIApisDocmuntTypeEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CIApisListSingleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public String GetTitle() {
            return m_Context.getString(R.string.apis_setting);
        }
        public Boolean GetToolbarType(){return false;};
    };
    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override

        public void onLeftMenuClick() {
        }

        @Override
        public void onBackClick() {
            onBackPressed();
        }

        @Override
        public void onRightMenuClick() {
        }

        @Override
        public void onDeleteClick() {
        }

        @Override
        public void onDemoModeClick() {
        }
    };

    private NavigationBar.onNavigationbarInterface m_onNavigationbarInterface = null;
    /**
     * Defaults to APIS, but is replaced by whatever the intent carries. That may be null if the
     * extra is absent, which sends onResume to its fallback branch.
     */
    private CIPersonalAddAPISActivity.CIFilterListAPISType m_ListTypMode=CIPersonalAddAPISActivity.CIFilterListAPISType.APIS;
    public NavigationBar m_Navigationbar = null;
    private CIApisDbManager ciApisDbManager;
    private ApsiListAdapter apsiListAdapter;
    private ListView m_lvApisList;
    private TextView            m_tvAddApis;
    private TextView    m_tvTitle;
    private String m_sFirstName="";
    private String m_sLastName="";
    /**
     * Shared with ApsiListAdapter, which reads this field on every call, so reassigning it in
     * onResume is enough for notifyDataSetChanged to show the new rows.
     */
    private List<CIApisCardViewItem> m_alListApis=new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so the names are already set if the base class
        // builds the layout, and the title with it, during creation.
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            m_ListTypMode = (CIPersonalAddAPISActivity.CIFilterListAPISType) bundle.getSerializable("APIS_Select_Filter");
            m_sFirstName = bundle.getString("APIS_First_Name");
            m_sLastName = bundle.getString("APIS_Last_Name");
            // In address mode the title comes from the apis_address_title string instead of the
            // names. m_sLastName is emptied, so only the separating space follows the label.
            if(CIPersonalAddAPISActivity.CIFilterListAPISType.ADDRESS==m_ListTypMode){
                m_sFirstName = getString(R.string.apis_address_title);
                m_sLastName="";
            }
        }
        ciApisDbManager = CIApisDbManager.getInstance(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Clears the old list object before the field is pointed at a new query result.
        m_alListApis.clear();
        // Every mode except ADDRESS, null included, loads by name, so the APIS branch and the
        // fallback run the same query. For example, BOTH_APIS_ADDR with names passed shows that
        // person's records.
        if(CIPersonalAddAPISActivity.CIFilterListAPISType.APIS==m_ListTypMode){
            m_alListApis=ciApisDbManager.getApisItemBySingleName(m_sFirstName,m_sLastName);
        }else  if(CIPersonalAddAPISActivity.CIFilterListAPISType.ADDRESS==m_ListTypMode){
            m_alListApis=ciApisDbManager.getAdressItemList();
        }else{
            m_alListApis=ciApisDbManager.getApisItemBySingleName(m_sFirstName,m_sLastName);

        }
        // apsiListAdapter is created in initialLayoutComponent, so this line relies on that method
        // having run before the first resume.
        apsiListAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_apislist_single;
    }

    @Override
    protected void registerFragment(FragmentManager fm) {

    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }



    @Override
    protected void initialLayoutComponent() {
        //Bind Navigation bar
        m_Navigationbar = (NavigationBar)  findViewById(R.id.toolbar);
        findViewById(R.id.iv_btn_add).setOnClickListener(this);
        m_tvTitle=(TextView)findViewById(R.id.tv_apis_title);
        // Built once from the names read in onCreate. For example, first name A and last name B
        // give "A B".
        m_tvTitle.setText(m_sFirstName+" "+m_sLastName);
        m_tvAddApis=(TextView)findViewById(R.id.tv_add_apis);
        m_lvApisList=(ListView)findViewById(R.id.lv_apis_list);
        apsiListAdapter = new ApsiListAdapter(this);
        m_lvApisList.setAdapter(apsiListAdapter);
        m_lvApisList.setOnItemClickListener(this);

    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef vScaleDef) {

        // Only the header is scaled here; the adapter scales each row when it inflates it.
        vScaleDef.selfAdjustAllView(findViewById(R.id.layout_header));

    }

    @Override
    protected void setOnParameterAndListener() {
        m_onNavigationbarInterface = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled. Every launch carries the personal type, the APIS_LIST
        // origin and the current filter. The extras specific to APIS or ADDRESS mode are added
        // below only for those two modes.
        if (R.id.iv_btn_add == v.getId()) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("APIS_TYPE", CIApisDocmuntTextFieldFragment.EType.Personal);
                bundle.putSerializable("APIS_From", CIAPISDocmuntTypeSelectMenuActivity.CIFromAPISType.APIS_LIST);
                bundle.putSerializable("APIS_Select_Filter",m_ListTypMode);
                // APIS mode passes the current names, so the next screen receives the same person,
                // together with an ActivityFilterList set that contains "A".
                if(CIPersonalAddAPISActivity.CIFilterListAPISType.APIS==m_ListTypMode) {
                    bundle.putString("APIS_First_Name",m_sFirstName);
                    bundle.putString("APIS_Last_Name",m_sLastName);
                    Set<String> sfDisableSelect = new HashSet<String>();
                    sfDisableSelect.add("A");

                    bundle.putSerializable("ActivityFilterList",(Serializable) sfDisableSelect);

                }
                else if(CIPersonalAddAPISActivity.CIFilterListAPISType.ADDRESS==m_ListTypMode){
                    // Address mode sends empty names and an ActivitySelectList that holds one
                    // CIApisDocmuntTypeEntity built from "A" and an empty string.
                    bundle.putString("APIS_First_Name","");
                    bundle.putString("APIS_Last_Name","");
                    Set<CIApisDocmuntTypeEntity> sttypeSelect = new HashSet<CIApisDocmuntTypeEntity>();
                    sttypeSelect.add(new CIApisDocmuntTypeEntity("A",""));
                    bundle.putSerializable("ActivitySelectList",(Serializable)sttypeSelect);
                }
                intent.putExtras(bundle);
                intent.setClass(this, CIAPISDocmuntTypeSelectMenuActivity.class);
                this.startActivity(intent);
                overridePendingTransition((R.anim.anim_right_in), (R.anim.anim_left_out));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putSerializable("APIS_Select_Filter",m_ListTypMode);
        // position indexes m_alListApis, the same list the adapter drew from, so the tapped row's
        // database id goes to CIApisInfoActivity together with the mode.
        bundle.putInt("APIS_DB_ID", m_alListApis.get(position).GetId());

        intent.putExtras(bundle);
        intent.setClass(this, CIApisInfoActivity.class);
        CIApisListSingleActivity.this.startActivity(intent);
        overridePendingTransition((R.anim.anim_right_in), (R.anim.anim_left_out));
    }

    // region Single Apis list Adapter
    class ApsiListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private ViewScaleDef    m_vScaleDef;

        /**
         * The adapter holds no data of its own; getCount, getItem and getView all read the
         * enclosing activity's m_alListApis.
         */
        public ApsiListAdapter(Context context) {
            this.context = context;
            m_vScaleDef = ViewScaleDef.getInstance(context);             inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The null check makes an absent list show as empty instead of failing.
            if(m_alListApis==null)
                return 0;
            else return m_alListApis.size();
        }

        @Override
        public Object getItem(int position) {
            return m_alListApis.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id; onItemClick ignores the id and looks the record
            // up by position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            // A new row is inflated, scaled by selfAdjustAllView and tagged with its holder once.
            // Recycled rows reuse that holder, so scaling is never applied twice to the same view.
            if(convertView==null) {
                convertView = inflater.inflate(R.layout.layout_apislist_item, parent,false);
                mViewHolder = new ViewHolder();

                mViewHolder.apisName = ((TextView) convertView.findViewById(R.id.tv_apis_title));
                mViewHolder.apisNo = ((TextView) convertView.findViewById(R.id.tv_apis));
                m_vScaleDef.selfAdjustAllView(convertView);
                convertView.setTag(mViewHolder);
            }else{
                mViewHolder=(ViewHolder)convertView.getTag();
            }
            // The text is set on every call, for new and recycled rows alike, so a reused row
            // never keeps the head and body text of an earlier record.
            String sTitle=m_alListApis.get(position).GetHeadText();
            String sFFPNo=m_alListApis.get(position).GetBodyText();
            mViewHolder.apisName.setText(sTitle);
            mViewHolder.apisNo.setText(sFFPNo);
            return convertView;
        }

        class ViewHolder {
            TextView    apisName;
            TextView   apisNo;
        }
    }
    //endregion
}
