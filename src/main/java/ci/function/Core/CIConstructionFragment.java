/*
 * Shows a static screen from one layout resource; every BaseFragment hook is left empty except the
 * layout id and the message hook, so the screen adds no listeners, scaling or language updates.
 */
package ci.function.Core;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import ci.function.Base.BaseFragment;
import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

/**
 * 暫停服務Fragment
 */
public class CIConstructionFragment extends BaseFragment {

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef viewScaleDef)
    {

    }

    @Override
    protected int getLayoutResourceId()
    {
        // This is the only resource the fragment supplies, so all of its content comes from this
        // layout.
        return R.layout.fragment_construction;
    }

    @Override
    protected void setOnParameterAndListener(View view)
    {

    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View conentview)
    {

    }

    @Override
    protected boolean bOtherHandleMessage(Message msg)
    {
        // Returning false reports every message as not handled by this fragment.
        return false;
    }

    @Override
    protected void removeOtherHandleMessage()
    {

    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager)
    {

    }

    @Override
    public void onLanguageChangeUpdateUI()
    {

    }
}
