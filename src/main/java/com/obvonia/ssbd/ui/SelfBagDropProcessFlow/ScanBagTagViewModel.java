/*
 * Registers a listener on the session core when constructed and forwards the session-status reply
 * and alerts into two LiveData fields exposed by the getters. The core keeps the listener until
 * onCleared drops it.
 */
package com.obvonia.ssbd.ui.SelfBagDropProcessFlow;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obvonia.ssbd.SelfBagDropCore;
import com.obvonia.ssbd.common.model.AlertModel;

/**
 * Turns the core's scan-bag-tag events into LiveData for ScanBagTagActivity. Replies use setValue
 * on the main thread; alerts use postValue, since they may come from another thread.
 */
public class ScanBagTagViewModel extends ViewModel {
    private MutableLiveData<String> sessionStatusRespJson = new MutableLiveData<>();
    private MutableLiveData<AlertModel> displayAlertResult = new MutableLiveData<>();

    private SelfBagDropCore selfBagDropCore;
    private ScanBagTagEventListener scanBagTagEventListener;

    public ScanBagTagViewModel(SelfBagDropCore selfBagDropCore) {
        this.selfBagDropCore = selfBagDropCore;
        // The same instance is kept in the field so onCleared can compare by identity. This
        // assignment overwrites any listener that an earlier ViewModel registered.
        selfBagDropCore.mScanBagTagEventListener = scanBagTagEventListener = new ScanBagTagEventListener() {
            @Override
            public void onGetSessionStatusFinish(String json) {
                sessionStatusRespJson.setValue(json);
            }

            @Override
            public void onDisplayAlertEvent(AlertModel alertModel) {
                // postValue defers delivery to the main thread. Alerts posted in quick succession
                // before it runs collapse to the last one.
                displayAlertResult.postValue(alertModel);
            }
        };
    }

    public LiveData<String> getSessionStatusResult() {
        return sessionStatusRespJson;
    }

    public LiveData<AlertModel> getAlertModelResult() {
        return displayAlertResult;
    }

    @Override
    protected void onCleared() {
        // The reset is skipped when a newer ViewModel has already replaced the listener, so that
        // ViewModel stays registered.
        if (selfBagDropCore.mScanBagTagEventListener == scanBagTagEventListener) {
            selfBagDropCore.mScanBagTagEventListener = null;
        }
        super.onCleared();
    }
}
