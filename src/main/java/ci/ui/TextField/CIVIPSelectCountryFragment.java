/*
 * Builds a selection field whose drop-down opens a popup list of strings passed as arguments;
 * picking an item writes it into the text field and records its index. pullDownMenu asks IsOutSide
 * whether the full list would fit below the field. If it would not, a height-capped popup is shown
 * at the screen bottom instead of a drop-down. The hint is kept in a static field and written as
 * the field's initial text in setTextSizeAndLayoutParams, which also stores the scale helper that
 * the popup reads for its list width.
 */
package ci.ui.TextField;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.TextField.PopupWindow.CISelectPopupWindow;
import ci.ui.define.ViewScaleDef;

import java.util.ArrayList;

/**
 * 具下拉式選單的輸入欄位.
 */
public class CIVIPSelectCountryFragment extends CITextFieldFragment implements AdapterView.OnItemClickListener{
    public static final String ITEM_STRING_ARRAY = "ITEM_STRING_ARRAY";
    /**
     * Static, so each newInstance call replaces the text that every instance writes in
     * setTextSizeAndLayoutParams.
     */
    private static String m_strHint = "";
    private ArrayList<String> m_arrayList = null;
    /**
     * Holds -1 until an item is picked or setPosition is called.
     */
    private int m_position = -1;
    private AdapterView.OnItemClickListener m_listener = null;
    /**
     * Set by setTextSizeAndLayoutParams and read by the popup constructor, so the popup must be
     * built after that call.
     */
    private ViewScaleDef viewScaleDef;

    public static CIVIPSelectCountryFragment newInstance(String hint, ArrayList<String> stringArrayList) {
        final Bundle bundle = new Bundle();
        bundle.putStringArrayList(ITEM_STRING_ARRAY, stringArrayList);
        bundle.putString("TYPE_MODE", TypeMode.OTHER_BG.name());
        m_strHint = hint;
        final CIVIPSelectCountryFragment fragment = new CIVIPSelectCountryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    CITextFieldFragment.dropDownListener listener = new CITextFieldFragment.dropDownListener() {
        @Override
        public void onDropDown(TypeMode v, View ve, String tag) {
            pullDownMenu(ve);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        setDropDownListener(listener);
    }
    
    private void pullDownMenu(View ve) {
        ArrayList<String> list = null;
        // The item list comes from the arguments only when m_iResItemArray is not positive, and a
        // copy is kept for onItemClick.
        if (m_iResItemArray <= 0) list = getArguments().getStringArrayList(ITEM_STRING_ARRAY);
        m_arrayList = new ArrayList<String>(list);

        final ViewScaleDef viewScaleDef = ViewScaleDef.getInstance(getActivity());
        int popMaxHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        final boolean isOutSide = IsOutSide(ve);
        if (isOutSide) {
            // When the list would run past the screen, the popup is capped at 300 scaled units.
            popMaxHeight = viewScaleDef.getLayoutHeight(300);
        }

        // 確認高度範圍
        final CISelectPopupWindow pop = new CIVIPSelectPopupWindow(getActivity(), WindowManager.LayoutParams.MATCH_PARENT,
                popMaxHeight, m_arrayList, this);
        // 顯示位置
        if (isOutSide) {
            pop.showAtLocation(ve, Gravity.BOTTOM, 0, 0);
        } else {
            pop.showAsDropDown(ve, 0, -m_iUnderLineYoffset);
        }
    }
    
    /*
     * (非 Javadoc)
     * <P>
     * 
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int,
     * long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        m_position = position;
        if (m_listener != null) {
            m_listener.onItemClick(parent, view, position, id);
        }
        // The text is set after the custom listener runs, so inside that listener the field still
        // holds the previous text.
        m_editText.setText(m_arrayList.get(position));
    }
    
    /**
     * 客製點選事件.
     * 
     * @param listener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        m_listener = listener;
    }
    
    /**
     * 確定是否能顯示於該位置，否則自動延展彈跳視窗.
     */
    @SuppressWarnings("unused")
	public boolean IsOutSide(View ve) {
        final int res_arrayID = getArguments().getInt("ITEM_ARRAY");
        int size = 0;
        // getInt returns 0 when there is no ITEM_ARRAY argument, so the size of the string list is
        // used instead.
        if (res_arrayID == 0) size = getArguments().getStringArrayList(ITEM_STRING_ARRAY).size();
        else size = getResources().getStringArray(res_arrayID).length;
        final ViewScaleDef viewScaleDef = ViewScaleDef.getInstance(getActivity());
        final int heightPixels = viewScaleDef.getDisplayMetrics().heightPixels;
        final int itemTextHeight = viewScaleDef.getLayoutHeight(51); // 每列選項高度
        final int realHeight = itemTextHeight * size;
        final int[] location = new int[2];
        ve.getLocationOnScreen(location); // 取得View 左上角的座標
        // Compares the list's bottom edge with the screen height; for example, a top of 1200, a
        // height of 100, an offset of 0 and 6 items of 51 pixels give 1606, which exceeds a screen
        // height of 1600.
        return ((location[1] + ve.getHeight()) - m_iUnderLineYoffset + realHeight) > heightPixels;
    }

    /**
     * 點選的Index.
     */
    public int getPosition() {
        return m_position;
    }

    public void setPosition(int position) {
        m_position = position;
    }

    @Override
    protected void setTextSizeAndLayoutParams(View pView, ViewScaleDef pViewScaleDef) {
        super.setTextSizeAndLayoutParams(pView, pViewScaleDef);
        viewScaleDef = pViewScaleDef;
        viewScaleDef.setTextSize(12, m_editText);
        // The static hint is set as real text, not as a hint.
        m_editText.setText(m_strHint);
        
        ((RelativeLayout.LayoutParams)m_ivDropDown.getLayoutParams()).bottomMargin = viewScaleDef.getLayoutHeight(10);
        ((RelativeLayout.LayoutParams)m_ivDropDown.getLayoutParams()).bottomMargin = viewScaleDef.getLayoutHeight(8);
    }

    /**
     * 顯示器
     */
    public class CIVIPSelectPopupWindow extends CISelectPopupWindow {
        /**
         * Fixes the list width at 298.7 scaled units, using the outer fragment's scale helper.
         */
        public CIVIPSelectPopupWindow(Context context, int width, int maxHeight, ArrayList<String> items, AdapterView.OnItemClickListener listener) {
            super(context, width, maxHeight, items, listener);
            ((LinearLayout.LayoutParams)m_listView.getLayoutParams()).width = CIVIPSelectCountryFragment.this.viewScaleDef.getLayoutWidth(298.7);
        }
    }
}
