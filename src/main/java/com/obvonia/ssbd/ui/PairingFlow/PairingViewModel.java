/*
 * Turns core events into LiveData for the UI. The constructor installs a PairingEventListener on
 * the shared SelfBagDropCore, and each callback becomes a value that PairingActivity observes.
 * Pairing and belt callbacks use setValue, which must run on the main thread; alerts use
 * postValue, which may be called from any thread.
 */
package com.obvonia.ssbd.ui.PairingFlow;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obvonia.ssbd.SelfBagDropCore;
import com.obvonia.ssbd.common.model.AlertModel;

/**
 * PairingViewModel Description: view model with PairingView and PairingActivity
 */
public class PairingViewModel extends ViewModel {
    private MutableLiveData<String> pairingRespJson = new MutableLiveData<>();

    private MutableLiveData<Boolean> beltStatusFinish = new MutableLiveData<>();

    private MutableLiveData<AlertModel> displayAlertResult = new MutableLiveData<>();


    private SelfBagDropCore selfBagDropCore;

    private PairingEventListener pairingEventListener;

    /**
     * Instantiates a new Pairing view model.
     *
     * @param selfBagDropCore the self bag drop core
     */
    public PairingViewModel(SelfBagDropCore selfBagDropCore) {
        this.selfBagDropCore = selfBagDropCore;

        // register event handler
        selfBagDropCore.mPairingEventListener = pairingEventListener = new PairingEventListener() {
            @Override
            public void onPairingResultEvent(String json) {
                pairingRespJson.setValue(json);
            }

            @Override
            public void onCheckBeltStatus(String json) {
                // The belt status JSON is discarded; only the fact that it arrived is passed on,
                // as true.
                beltStatusFinish.setValue(true);
            }

            @Override
            public void onDisplayAlertEvent(AlertModel alertModel) {
                displayAlertResult.postValue(alertModel);
            }
        };
    }

    /**
     * Gets parsed pairing result.
     *
     * @return the parsed pairing result
     */
    public LiveData<String> getParingResult() {
        return pairingRespJson;
    }

    /**
     * Gets belt status finish result.
     *
     * @return the belt status finish result
     */
    public LiveData<Boolean> getBeltStatusFinishResult() {
        return beltStatusFinish;
    }

    /**
     * Gets alert message result.
     *
     * @return the alert message result
     */
    public LiveData<AlertModel> getAlertModelResult() {
        return displayAlertResult;
    }

    @Override
    protected void onCleared() {
        if (selfBagDropCore.mPairingEventListener == pairingEventListener) {
            selfBagDropCore.mPairingEventListener = null;
        }
        super.onCleared();
    }


}
