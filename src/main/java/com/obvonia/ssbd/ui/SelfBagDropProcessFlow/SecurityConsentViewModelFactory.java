/*
 * Builds SecurityConsentViewModel objects for ViewModelProvider on the session core of the screen
 * that created the factory. Requests for any other class throw.
 */
package com.obvonia.ssbd.ui.SelfBagDropProcessFlow;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.obvonia.ssbd.ui.SelfBagJobBaseActivity;

/**
 * Builds the SecurityConsentViewModel of a screen on the screen's session core.
 */
public class SecurityConsentViewModelFactory implements ViewModelProvider.Factory {
    private final SelfBagJobBaseActivity activity;

    public SecurityConsentViewModelFactory(SelfBagJobBaseActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // This also matches a request for a supertype such as ViewModel, which keeps the unchecked
        // cast valid.
        if (modelClass.isAssignableFrom(SecurityConsentViewModel.class)) {
            // Each new ViewModel replaces the security-consent listener on the core it is given.
            return (T) new SecurityConsentViewModel(activity.selfBagDropCore);
        }
        throw new IllegalArgumentException("Unknown ViewModel class " + modelClass.getName());
    }
}
