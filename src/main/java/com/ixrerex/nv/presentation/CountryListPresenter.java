/*
 * Presenter for a country-selection screen. onCreate loads the server settings, merchant settings
 * and current selection through DataAccess. getCountryList combines these into a sorted list of
 * countries, setCountry stores the chosen country back into the saved selection, and cancel
 * broadcasts a close intent carrying an error. setCountry needs selectionModel to have been loaded
 * by onCreate first.
 */
package com.ixrerex.nv.presentation;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrerex.core.mvp.presenter.Presenter;
import com.ixrerex.nv.CloseSdkIntent;
import com.ixrerex.nv.data.country.Country;
import com.ixrerex.nv.models.InitiateModel;
import com.ixrerex.nv.models.MerchantSettingsModel;
import com.ixrerex.nv.models.SelectionModel;
import com.ixrerex.nv.models.ServerSettingsModel;
import com.ixrerex.nv.view.interactors.CountryListView;
import com.ixrerex.persistence.DataAccess;
import com.ixrerex.sdk.exception.IxrerexError;

import java.util.Collections;
import java.util.List;

public class CountryListPresenter extends Presenter<CountryListView> {

    public static final String TAG = "SelectionPresenter";

    public SelectionModel selectionModel;
    public ServerSettingsModel serverSettingsModel;
    public MerchantSettingsModel merchantSettingsModel;

    public void cancel(IxrerexError error) {
        InitiateModel initiateModel = DataAccess.load(getView().getContext(), InitiateModel.class);
        // The scan reference is passed as null when no InitiateModel has been stored.
        CloseSdkIntent intent = new CloseSdkIntent(error.getErrorCode(), error.getLocalizedError(getView().getContext()), initiateModel != null ? initiateModel.getIxrerexScanRef() : null);
        LocalBroadcastManager.getInstance(getView().getContext()).sendBroadcast(intent);
    }

    public List<Country> getCountryList() {
        List<Country> countryList = null;
        // Returns null, not an empty list, when any of the three models is missing.
        if (selectionModel != null && serverSettingsModel != null && merchantSettingsModel != null) {
            // The second flag is true only when verification is not required and the merchant
            // limits data extraction to mobile. For example, when verification is required the
            // flag is false whatever the merchant setting.
            countryList = serverSettingsModel.getCountryModel().getCountriesFor(selectionModel.isVerificationRequired(), (!selectionModel.isVerificationRequired() && merchantSettingsModel.isDataExtractionOnMobileOnly()), merchantSettingsModel.getSupportedDocumentTypes(), merchantSettingsModel.getDocumentVariant());
            // Sorts the returned list in place by Country's natural ordering.
            Collections.sort(countryList);
        }
        return countryList;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        serverSettingsModel = DataAccess.load(getView().getContext(), ServerSettingsModel.class);
        merchantSettingsModel = DataAccess.load(getView().getContext(), MerchantSettingsModel.class);
        selectionModel = DataAccess.load(getView().getContext(), SelectionModel.class);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    public void setCountry(Country country) {
        selectionModel.setSelectedCountry(country);
        // The selection changes in memory even without a view context, but it is saved only when a
        // context exists.
        if (getView() != null && getView().getContext() != null) {
            DataAccess.update(getView().getContext(), SelectionModel.class, selectionModel);
        }
    }
}
