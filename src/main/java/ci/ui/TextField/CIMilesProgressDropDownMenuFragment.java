/*
 * Builds a pull-down menu text field whose items come from a string-array resource, keeping the
 * drop-down menu fragment's behaviour but inflating its own miles-progress layout.
 */
package ci.ui.TextField;

import android.os.Bundle;

import ci.ui.TextField.Base.CITextFieldFragment;

import com.miletra.mobile30.R;

public class CIMilesProgressDropDownMenuFragment extends CIDropDownMenuTextFieldFragment {

    /**
     * The array resource id and the MENU_PULL_DOWN mode go into the arguments bundle, which
     * Android keeps when it recreates the fragment.
     */
    public static CIMilesProgressDropDownMenuFragment newInstance(int stringArrayResId) {
        Bundle bundle = new Bundle();
        bundle.putInt("ITEM_ARRAY", stringArrayResId);
        bundle.putString("TYPE_MODE", CITextFieldFragment.TypeMode.MENU_PULL_DOWN.name());
        CIMilesProgressDropDownMenuFragment fragment = new CIMilesProgressDropDownMenuFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ci_text_feild_miles_progress;
    }
}
