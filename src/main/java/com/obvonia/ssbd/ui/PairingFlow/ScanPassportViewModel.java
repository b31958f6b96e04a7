/*
 * Registers one listener on the session core when constructed and copies each event into its own
 * LiveData field, so the screen observes results instead of implementing the listener. The core
 * keeps a reference to that listener until onCleared removes it. The core has a single field for
 * it, so building another ScanPassportViewModel on the same core replaces the earlier
 * registration.
 */
package com.obvonia.ssbd.ui.PairingFlow;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obvonia.ssbd.SelfBagDropCore;
import com.obvonia.ssbd.common.model.AlertModel;

/**
 * Turns the core's scan-passport events into LiveData for ScanPassportActivity. Replies use
 * setValue on the main thread; alerts use postValue, since they may come from another thread.
 */
public class ScanPassportViewModel extends ViewModel {
    private MutableLiveData<String> verifyPassportRespJson = new MutableLiveData<>();
    private MutableLiveData<String> flightInfoRespJson = new MutableLiveData<>();
    private MutableLiveData<String> pairingRespJson = new MutableLiveData<>();
    private MutableLiveData<Boolean> beltStatusFinish = new MutableLiveData<>();
    private MutableLiveData<AlertModel> displayAlertResult = new MutableLiveData<>();

    private SelfBagDropCore selfBagDropCore;
    private ScanPassportEventListener scanPassportEventListener;

    public ScanPassportViewModel(SelfBagDropCore selfBagDropCore) {
        this.selfBagDropCore = selfBagDropCore;
        // The chained assignment stores the same instance in this field, so onCleared can check by
        // identity whether the core still points at it.
        selfBagDropCore.mScanPassportEventListener = scanPassportEventListener = new ScanPassportEventListener() {
            @Override
            public void onPairingResultEvent(String json) {
                pairingRespJson.setValue(json);
            }

            @Override
            public void onCheckBeltStatus(String json) {
                // The JSON payload is ignored and each call sets true. Observers therefore learn
                // only that a belt check finished, not its outcome.
                beltStatusFinish.setValue(true);
            }

            @Override
            public void onFlightInfoResultEvent(String json) {
                flightInfoRespJson.setValue(json);
            }

            @Override
            public void onVerifyPassportResultEvent(String json) {
                verifyPassportRespJson.setValue(json);
            }

            @Override
            public void onDisplayAlertEvent(AlertModel alertModel) {
                // postValue hands the value over to the main thread. Several alerts posted before
                // that thread runs are delivered as the last one only.
                displayAlertResult.postValue(alertModel);
            }
        };
    }

    public LiveData<String> getVerifyPassportResult() {
        return verifyPassportRespJson;
    }

    public LiveData<String> getFlightInfoResult() {
        return flightInfoRespJson;
    }

    public LiveData<String> getParingResult() {
        return pairingRespJson;
    }

    public LiveData<Boolean> getBeltStatusFinishResult() {
        return beltStatusFinish;
    }

    public LiveData<AlertModel> getAlertModelResult() {
        return displayAlertResult;
    }

    @Override
    protected void onCleared() {
        // The listener is cleared only while it is still this ViewModel's own. A ViewModel created
        // later keeps its registration.
        if (selfBagDropCore.mScanPassportEventListener == scanPassportEventListener) {
            selfBagDropCore.mScanPassportEventListener = null;
        }
        super.onCleared();
    }
}
