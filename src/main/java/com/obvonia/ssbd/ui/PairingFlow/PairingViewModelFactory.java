/*
 * Builds PairingViewModel objects for ViewModelProvider on the session core of the screen that
 * created the factory. Requests for any other class throw.
 */
package com.obvonia.ssbd.ui.PairingFlow;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.obvonia.ssbd.ui.SelfBagJobBaseActivity;

/**
 * Builds the PairingViewModel of a screen on the screen's session core.
 */
public class PairingViewModelFactory implements ViewModelProvider.Factory {
    private final SelfBagJobBaseActivity activity;

    public PairingViewModelFactory(SelfBagJobBaseActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // This is also true when a supertype such as ViewModel is requested, which keeps the
        // unchecked cast valid.
        if (modelClass.isAssignableFrom(PairingViewModel.class)) {
            // The core is read from the activity at the moment the ViewModel is created, not when
            // the factory is built.
            return (T) new PairingViewModel(activity.selfBagDropCore);
        }
        throw new IllegalArgumentException("Unknown ViewModel class " + modelClass.getName());
    }
}
