/*
 * Pull-down list field: a tap opens a popup of the entries in a string-array resource. A tapped
 * entry becomes the field's text, and its index is kept in m_position. The popup listener is
 * registered on every resume. The array is read from resources again on each opening and each
 * click. updateDropDownList can switch to another array and select or clear an entry in one call.
 */
package ci.ui.TextField;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.TextField.PopupWindow.CISelectPopupWindow;
import ci.ui.define.ViewScaleDef;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 具下拉式選單的輸入欄位, 選項來自 string-array 資源.
 */
public class CIDropDownMenuTextFieldFragment extends CITextFieldFragment implements AdapterView.OnItemClickListener {

    /**
     * Index into the current string-array; -1 means nothing is picked.
     */
    private int m_position = -1;

    /**
     * The hint is resolved from its resource here, while the array id is stored as is and read on
     * each opening.
     */
    public static CIDropDownMenuTextFieldFragment newInstance(Context context, int hintResId, int stringArrayResId) {
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", context.getString(hintResId));
        bundle.putInt("ITEM_ARRAY", stringArrayResId);
        bundle.putString("TYPE_MODE", TypeMode.MENU_PULL_DOWN.name());
        CIDropDownMenuTextFieldFragment fragment = new CIDropDownMenuTextFieldFragment();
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

    private ArrayList<String> getItems() {
        // An array id of 0 or below gives an empty list, so the popup opens empty instead of
        // looking up a resource.
        if (m_iResItemArray <= 0) return new ArrayList<>();
        return new ArrayList<>(Arrays.asList(getResources().getStringArray(m_iResItemArray)));
    }

    private void pullDownMenu(View ve) {
        ArrayList<String> items = getItems();
        ViewScaleDef vs = ViewScaleDef.getInstance(getActivity());
        // A list that would run past the screen bottom is capped and shown at the bottom.
        int[] location = new int[2];
        ve.getLocationOnScreen(location);
        // Example: 10 items make the list 10 × getLayoutHeight(51) tall. If the field's bottom,
        // less the underline offset, plus that height passes the screen height, the list is capped
        // at getLayoutHeight(300) and anchored to the screen bottom.
        int realHeight = vs.getLayoutHeight(51) * items.size();
        boolean isOutSide = (location[1] + ve.getHeight() - m_iUnderLineYoffset + realHeight) > vs.getDisplayMetrics().heightPixels;
        int popMaxHeight = isOutSide ? vs.getLayoutHeight(300) : WindowManager.LayoutParams.WRAP_CONTENT;
        CISelectPopupWindow pop = new CISelectPopupWindow(getActivity(), WindowManager.LayoutParams.MATCH_PARENT,
                popMaxHeight, items, this);
        if (isOutSide) {
            pop.showAtLocation(ve, Gravity.BOTTOM, 0, 0);
        } else {
            // Raised by m_iUnderLineYoffset, the same amount taken off the field's bottom in the
            // overflow test.
            pop.showAsDropDown(ve, 0, -m_iUnderLineYoffset);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is read again from the resource, so position matches what the popup showed as
        // long as the array id has not changed in between.
        m_position = position;
        setText(getItems().get(position));
    }

    /**
     * Switches to another string-array and shows the entry at position in it; -1 or a position
     * past the new list clears the selection.
     */
    public void updateDropDownList(int stringArrayResId, int position) {
        m_iResItemArray = stringArrayResId;
        ArrayList<String> items = getItems();
        if (position >= 0 && position < items.size()) {
            m_position = position;
            setText(items.get(position));
        } else {
            m_position = -1;
            setText("");
        }
    }

    /**
     * 點選的Index, 未選為 -1.
     */
    public int getPosition() {
        return m_position;
    }
}
