/*
 * Special meal picker: each tap reloads the meal map from the meal list presenter, sorts its codes
 * and shows the matching names in a popup list. A tapped row puts the meal name in the field and
 * keeps its code, which getCode returns. The code and name lists are rebuilt together and must
 * stay index-aligned.
 */
package ci.ui.TextField;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.TextField.PopupWindow.CISelectPopupWindow;
import ci.ui.define.ViewScaleDef;
import ci.ws.Models.entities.CIMealEntity;
import ci.ws.Presenter.CIInquiryMealListPresenter;

import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 特殊餐點選擇欄位, 以下拉式選單選取餐點, 取值為餐點代碼.
 */
public class CISpecialMealSelectTextFieldFragment extends CITextFieldFragment implements AdapterView.OnItemClickListener {

    /**
     * Parallel lists: index i of each refers to the same meal, which onItemClick relies on.
     */
    private ArrayList<String> m_arCode = new ArrayList<>();
    private ArrayList<String> m_arName = new ArrayList<>();
    /**
     * Stays "" until a row is tapped; a reload of the lists does not clear it.
     */
    private String m_strCode = "";

    public static CISpecialMealSelectTextFieldFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putString("TYPE_MODE", TypeMode.MENU_PULL_DOWN.name());
        CISpecialMealSelectTextFieldFragment fragment = new CISpecialMealSelectTextFieldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hint comes from a string resource, since newInstance passes none.
        m_strHint = getString(R.string.sign_up_special_meal);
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

    /**
     * Lists the meals the presenter holds, ordered by code.
     */
    private void loadMeals() {
        // Both lists are cleared first so a reload never keeps meals from the previous opening; a
        // null map leaves them empty.
        m_arCode.clear();
        m_arName.clear();
        HashMap<String, CIMealEntity> map = CIInquiryMealListPresenter.getInstance(null).fetchMealMap();
        if (map == null) return;
        m_arCode.addAll(map.keySet());
        // Codes sort in natural String order, and the names are looked up after sorting, so each
        // name sits at its code's index.
        Collections.sort(m_arCode);
        for (String code : m_arCode) {
            m_arName.add(map.get(code).meal_name);
        }
    }

    private void pullDownMenu(View ve) {
        // Reloaded on every opening, so changes in the presenter's map show up the next time the
        // list is pulled down.
        loadMeals();
        ViewScaleDef vs = ViewScaleDef.getInstance(getActivity());
        int[] location = new int[2];
        ve.getLocationOnScreen(location);
        int realHeight = vs.getLayoutHeight(51) * m_arName.size();
        // Same overflow test as the string-array menu: rows of getLayoutHeight(51) each. When the
        // rows would pass the screen height, the list is capped at getLayoutHeight(300) and
        // anchored at the screen bottom.
        boolean isOutSide = (location[1] + ve.getHeight() - m_iUnderLineYoffset + realHeight) > vs.getDisplayMetrics().heightPixels;
        int popMaxHeight = isOutSide ? vs.getLayoutHeight(300) : WindowManager.LayoutParams.WRAP_CONTENT;
        CISelectPopupWindow pop = new CISelectPopupWindow(getActivity(), WindowManager.LayoutParams.MATCH_PARENT,
                popMaxHeight, m_arName, this);
        if (isOutSide) {
            pop.showAtLocation(ve, Gravity.BOTTOM, 0, 0);
        } else {
            pop.showAsDropDown(ve, 0, -m_iUnderLineYoffset);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes both lists built by the latest loadMeals, so the code and the shown
        // name stay matched.
        m_strCode = m_arCode.get(position);
        setText(m_arName.get(position));
    }

    /**
     * 選取的餐點代碼, 未選為 "".
     */
    public String getCode() {
        return m_strCode;
    }
}
