/*
 * Fragment base class that applies the forced locale from ADRManager's setup parameters when one
 * is set. onAttach passes the superclass the context returned by LocaleUtils.setNewLocale, and
 * onConfigurationChanged applies the locale again after the superclass has handled the new
 * configuration.
 */
package com.tornemex.adr.view;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.utils.LocaleUtils;

import java.util.Locale;

public class ADRAbstractFragment extends Fragment {

    //REGION Lifecycle
    @Override
    public void onAttach(@NonNull Context context){
        // With no forced locale, the original context is attached unchanged.
        super.onAttach(ADRManager.Singleton.get().getSetupParameter().getForcedLocale() != null ? LocaleUtils.setNewLocale( context, ADRManager.Singleton.get().getSetupParameter().getForcedLocale()) : context);
    }

    @Override
    public void onConfigurationChanged( @NonNull Configuration newConfig ) {
        Locale forcedLocale = ADRManager.Singleton.get().getSetupParameter().getForcedLocale();
        super.onConfigurationChanged( newConfig );
        if(forcedLocale != null ) LocaleUtils.setNewLocale( getContext(), ADRManager.Singleton.get().getSetupParameter().getForcedLocale() );
    }
    //ENDREGION
}
