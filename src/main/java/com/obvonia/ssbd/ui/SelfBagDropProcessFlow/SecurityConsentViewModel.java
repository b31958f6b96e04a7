/*
 * Registers one listener on the session core when constructed. It routes the flight-info,
 * passport-verification and bag-tag replies, plus alerts, into separate LiveData fields that the
 * screen observes through the getters. The core holds the listener until onCleared removes it.
 * Building another SecurityConsentViewModel on the same core replaces the registration.
 */
package com.obvonia.ssbd.ui.SelfBagDropProcessFlow;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obvonia.ssbd.SelfBagDropCore;
import com.obvonia.ssbd.common.model.AlertModel;

/**
 * Turns the core's security-consent events into LiveData for SecurityConsentActivity. Replies use
 * setValue on the main thread; alerts use postValue, since they may come from another thread.
 */
public class SecurityConsentViewModel extends ViewModel {
    private MutableLiveData<String> bagTagRespJson = new MutableLiveData<>();
    private MutableLiveData<String> verifyPassportRespJson = new MutableLiveData<>();
    private MutableLiveData<String> flightInfoRespJson = new MutableLiveData<>();
    private MutableLiveData<AlertModel> displayAlertResult = new MutableLiveData<>();

    private SelfBagDropCore selfBagDropCore;
    private SecurityConsentEventListener securityConsentEventListener;

    public SecurityConsentViewModel(SelfBagDropCore selfBagDropCore) {
        this.selfBagDropCore = selfBagDropCore;
        // Keeping the same instance in this field lets onCleared tell by identity whether the core
        // still points at this ViewModel's listener.
        selfBagDropCore.mSecurityConsentEventListener = securityConsentEventListener = new SecurityConsentEventListener() {
            @Override
            public void onFlightInfoResultEvent(String json) {
                flightInfoRespJson.setValue(json);
            }

            @Override
            public void onVerifyPassportResultEvent(String json) {
                verifyPassportRespJson.setValue(json);
            }

            @Override
            public void onGetBagTagResultEvent(String json) {
                // Each reply overwrites the previous value, so an observer that attaches later
                // receives only the latest JSON string.
                bagTagRespJson.setValue(json);
            }

            @Override
            public void onDisplayAlertEvent(AlertModel alertModel) {
                // postValue defers delivery to the main thread. Alerts posted in quick succession
                // before it runs can collapse to the last one.
                displayAlertResult.postValue(alertModel);
            }
        };
    }

    public LiveData<String> getBagTagResult() {
        return bagTagRespJson;
    }

    public LiveData<String> getVerifyPassportResult() {
        return verifyPassportRespJson;
    }

    public LiveData<String> getFlightInfoResult() {
        return flightInfoRespJson;
    }

    public LiveData<AlertModel> getAlertModelResult() {
        return displayAlertResult;
    }

    @Override
    protected void onCleared() {
        // A listener registered by a newer ViewModel is left in place; only this ViewModel's own
        // listener is cleared.
        if (selfBagDropCore.mSecurityConsentEventListener == securityConsentEventListener) {
            selfBagDropCore.mSecurityConsentEventListener = null;
        }
        super.onCleared();
    }
}
