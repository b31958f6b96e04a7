/*
 * Shows a dialog of VIP lounge facilities loaded from CIVIPLoungeModel, keeping only entries whose
 * numeric code is at most the length of CIVIPRoomInfoView.AR_INFO and laying them out two per row.
 * onCreate sets the layout, scales it, filters m_list, then builds the rows. Tapping the cancel
 * button or the root view dismisses it.
 */
package ci.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import ci.function.VIPRoomInfo.CIVIPRoomInfoView;
import ci.ui.define.ViewScaleDef;
import ci.ws.Models.CIVIPLoungeModel;
import ci.ws.Models.entities.CIVIPLoungeFacilitiesEntity;
import ci.ws.Models.entities.CIVIPLoungeFacilitiesList;

import com.miletra.mobile30.R;

public class CIVIPLoungeInfoDialog extends Dialog {
	
	private Context m_context = null;
	private CIVIPLoungeFacilitiesList m_list;
	private ViewScaleDef m_vScaleDef = null;
	
	public CIVIPLoungeInfoDialog(Context context) {
		super(context, R.style.alertdialog);
		
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		
		m_context = context;
		m_vScaleDef = ViewScaleDef.getInstance(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_vip_info);
		
		CIVIPLoungeModel m = new CIVIPLoungeModel(null);		
		m_list = m.findFacilitiesInfo();
		m_vScaleDef.selfAdjustAllView(this.findViewById(R.id.root));
		// The filter must run before initViewInfo, which reads m_list.
		checkInfo();
		initViewInfo();
		m_vScaleDef.selfAdjustSameScaleView(this.findViewById(R.id.btn_cancel), 36, 36);		
		findViewById(R.id.btn_cancel).setOnClickListener(MyViewClick);
		findViewById(R.id.root).setOnClickListener(MyViewClick);

	}

	/**
	 * 建立click監聽器<br>
	 */
	private View.OnClickListener MyViewClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CIVIPLoungeInfoDialog.this.dismiss();
		}
	};
	
	/**
	 * Codes that do not parse as integers are dropped; a code equal to AR_INFO.length is still
	 * kept.
	 */
	private void checkInfo(){   //須檢查此機場的資訊是否有存在圖形庫內 只保留圖形庫內有的項目
		CIVIPLoungeFacilitiesList checkList = new CIVIPLoungeFacilitiesList();
		for(CIVIPLoungeFacilitiesEntity e : m_list){
			int code = 0;
			try{
				code = Integer.valueOf(e.code);
			}catch (Exception ex) {
				ex.printStackTrace();
				continue;
			}
			
			if(code <= CIVIPRoomInfoView.AR_INFO.length){
				checkList.add(e);
			}				
		}
		m_list = checkList;
	}
	
	private void initViewInfo(){   
		LinearLayout ll = (LinearLayout)findViewById(R.id.ll_infoList);			
		// Rounds up: 5 entries give 2+1 = 3 rows, at offsets 0, 2 and 4.
		int rowCount = m_list.size()/2+m_list.size()%2;
		
		for(int i=0; i<rowCount; i++){
			int offset = i*2;
		    CIVIPRoomInfoView child = new CIVIPRoomInfoView(m_context);
		    
			// With 5 entries the last row has offset 4, and 4+1 equals 5, so its second cell is
			// null.
			if(offset+1==m_list.size()){
				child.setContent(m_list.get(offset),null);   //補空欄
			}else{
				child.setContent(m_list.get(offset),m_list.get(offset+1));
			}			
			ll.addView(child);			
		}		
	}

}
