/*
 * Runs the face-liveness scan screen on top of ZoomFragment and reports its progress into the
 * persisted ReportingModel. Before and during scanning, it records the face scan or help screen as
 * the current drop-off point. It adds the time spent on this screen to the model exactly once per
 * view: from userCanceled, the cancel button or onDestroyView, whichever runs first. During
 * analysis a LoadingView is shown. Errors from onError move it to the ERROR state, where the
 * stored error chooses between a retry button and a cancel button. The error also survives
 * recreation through the saved-state bundle.
 */
package com.ixrerex.nv.liveness.view.fragment;

import android.os.Bundle;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facetec.zoom.sdk.ZoomRetryReason;
import com.ixrerex.analytics.IxrerexAnalytics;
import com.ixrerex.analytics.MobileEvents;
import com.ixrerex.analytics.Screen;
import com.ixrerex.analytics.UserAction;
import com.ixrerex.commons.utils.DeviceRotationManager;
import com.ixrerex.core.data.document.ScanSide;
import com.ixrerex.core.mvp.presenter.RequiresPresenter;
import com.ixrerex.face.view.fragment.ZoomFragment;
import com.ixrerex.nv.R;
import com.ixrerex.nv.api.calls.AddPartCall;
import com.ixrerex.nv.api.calls.NVBackend;
import com.ixrerex.nv.enums.NVErrorCase;
import com.ixrerex.nv.liveness.presentation.LivenessPresenter;
import com.ixrerex.nv.models.ReportingModel;
import com.ixrerex.nv.view.fragment.INetverifyActivityCallback;
import com.ixrerex.nv.view.fragment.INetverifyFragmentCallback;
import com.ixrerex.nv.view.fragment.LoadingView;
import com.ixrerex.nv.view.fragment.NVScanFragment;
import com.ixrerex.nv.view.fragment.UploadFragment;
import com.ixrerex.persistence.DataAccess;
import com.ixrerex.sdk.exception.IxrerexError;

@RequiresPresenter(LivenessPresenter.class)
public class LivenessFragment extends ZoomFragment<LivenessPresenter, INetverifyFragmentCallback> implements LoadingView.LoadingCallback, INetverifyActivityCallback{
    /**
     * Stays null until startExtraction creates it. Several methods treat "non-null and showing" as
     * meaning the analysis screen is on top.
     */
    public LoadingView loadingView;
    /**
     * The last analysis error. It chooses the retry-or-cancel button and the ERROR description, is
     * saved and restored across recreation, and is cleared by a retry.
     */
    public IxrerexError error;
    /**
     * Set by addReporting so that onDestroyView does not add the face duration a second time. It
     * is reset at the end of onDestroyView, ready for the next view.
     */
    private boolean durationReported;

    public LivenessFragment(){
        actionBarTitleId = R.string.netverify_scanview_title_face;
        fragmentContainerId = R.id.root_container;
        toolbarContainerId = R.id.toolbarContainer;
    }

    public static LivenessFragment newInstance(Bundle params) {
        LivenessFragment fragment = new LivenessFragment();
        fragment.setArguments(params);
        return fragment;
    }

    /**
     * Logs the analyze page view, then builds the loading view in WAIT state as portrait and not
     * flipped, and shows it. onLayoutRotated rebuilds it with the real orientation later.
     */
    public void startExtraction() {
        IxrerexAnalytics.add(MobileEvents.pageView(IxrerexAnalytics.getSessionId(), Screen.ANALYZE, null));
        loadingView = callback.getLoadingView(this, LoadingView.ViewState.WAIT);
        loadingView.build(true, false);
        loadingView.show(true, null);
    }

    public DeviceRotationManager getRotationManager(){
        return callback.getRotationManager();
    }
    @Override
    public boolean isRunningTest() {
        return callback.isRunningTest();
    }

    @Override
    public int getRetryButtonTitle(){
        // If there is no error, or the error is not retryable, the label is cancel. The listener
        // below applies the same test, so the label and the action always match.
        if(error != null && error.isRetryable()){
            return R.string.ixrerex_button_retry;
        }
        else{
            return R.string.ixrerex_button_cancel;
        }
    }

    @Override
    public View.OnClickListener getRetryButtonOnClickListener(){
        if(error != null && error.isRetryable()){
            return new RetryClickListener();
        }
        else{
            return new CancelClickListener(error);
        }
    }

    @Override
    public void setStatusbarColor(int color){
        super.setStatusBarColor(color);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback.registerActivityCallback(this);
        // Restores the error saved under "IxrerexError" in onSaveInstanceState. The instanceof check
        // also skips a null entry, which is stored when there was no error.
        if(savedInstanceState != null && savedInstanceState.getSerializable("IxrerexError") instanceof IxrerexError){
            error = (IxrerexError) savedInstanceState.getSerializable("IxrerexError");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        callback.setUiAutomationString(getResources().getString(R.string.netverify_automation_scan)+"face");
    }

    @Override
    public void onResume() {
        super.onResume();
        callback.animateActionbar(true, false, null, null ,null);
    }

    @Override
    public void startZoom() {
        // Marks the face scan screen as the drop-off point before scanning starts, so the
        // persisted report shows this screen if the user leaves now. onCreateView and a retry do
        // the same.
        ReportingModel reportingModel = DataAccess.load(getContext(), ReportingModel.class);
        if(reportingModel != null){
            reportingModel.setDropOff(Screen.SCAN, ScanSide.FACE);
            DataAccess.update(getContext(), ReportingModel.class, reportingModel);
        }
        super.startZoom();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ReportingModel reportingModel = DataAccess.load(getContext(), ReportingModel.class);
        if(reportingModel != null){
            reportingModel.setDropOff(Screen.SCAN, ScanSide.FACE);
            DataAccess.update(getContext(), ReportingModel.class, reportingModel);
        }
        return view;
    }

    @Override
    public String getTitle(LoadingView.ViewState viewState) {
        // WAIT gives the analyzing text. ERROR gives the upload-error title and also switches the
        // UI automation id. Any other state gives an empty string.
        if(viewState.equals(LoadingView.ViewState.WAIT)){
            return getString(R.string.netverify_scanview_analyzing_biometrics);
        }
        else if(viewState.equals(LoadingView.ViewState.ERROR)){
            String title = getString(R.string.netverify_upload_error);
            callback.setUiAutomationId(R.string.netverify_automation_error);
            return title;
        }
        return "";
    }

    @Override
    public String getDescription(LoadingView.ViewState viewState) {
        // Without an error or an attached context, the ERROR description stays empty instead of
        // failing.
        if(viewState.equals(LoadingView.ViewState.ERROR) && error != null && getContext() != null){
            return error.getLocalizedError(getContext());
        }
        return "";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("IxrerexError", error);
    }

    public void scanComplete(boolean success) {
        // Moves on to the upload screen with a fade-out.
        callback.startFragment(new UploadFragment(), true, 0, R.animator.nv_fade_out);
    }

    public void userCanceled() {
        // Records the duration first, which sets durationReported, so the later onDestroyView does
        // not count it again. It then logs the close and cancels through the presenter with a
        // user-cancel error.
        addReporting();
        IxrerexAnalytics.add(MobileEvents.userAction(IxrerexAnalytics.getSessionId(), null, UserAction.CLOSE));
        getPresenter().cancel(new IxrerexError(NVErrorCase.CANCEL_TYPE_USER, 0, detailCode));
    }

    public void internalError(int i) {
        // Returns to the document scan fragment.
        callback.startFragment(new NVScanFragment(), true, 0, R.animator.nv_fade_out);
    }

    @Override
    public boolean onBackButtonPressed() {
        // Only while an analysis screen exists: it cancels pending backend calls, restores the
        // status bar to the theme's colorPrimaryDark and hides the loading view. The method
        // returns false in every case.
        if(loadingView != null){
            NVBackend.cancelAllPending();
            if(getContext() != null && getContext().getTheme() != null){
                TypedValue statusBarColor = new TypedValue();
                getContext().getTheme().resolveAttribute(R.attr.colorPrimaryDark, statusBarColor, true);
                setStatusBarColor(statusBarColor.data);
            }
            loadingView.show(false, null);
        }
        return false;
    }

    public void userClickBack() {
        if(getActivity() != null){
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Adds the face-scan duration when the view is torn down, unless userCanceled or the cancel
        // button already added it.
        if(!durationReported){
            addReporting();
        }
        durationReported = false;
    }

    @Override
    public void displayHelpView(ZoomRetryReason retryReason, Spanned helpText) {
        if(loadingView != null){
            loadingView.show(false, null);
        }

        ReportingModel reportingModel = DataAccess.load(getContext(), ReportingModel.class);
        if(reportingModel != null){
            reportingModel.setDropOff(Screen.HELP, ScanSide.FACE);
            DataAccess.update(getContext(), ReportingModel.class, reportingModel);
        }

        super.displayHelpView(retryReason, helpText);
    }

    @Override
    public void onError(Throwable error) {
        // While the analysis screen is showing, the throwable becomes a IxrerexError and is shown
        // there, on the UI thread because onError may arrive on another thread. Otherwise the
        // superclass handles it.
        if(loadingView != null && loadingView.isShowing()){
            // Converts the throwable into a IxrerexError, using the view's context when the view
            // still exists and null otherwise.
            this.error = NVBackend.errorFromThrowable(getView() != null ? getView().getContext() : null, error, AddPartCall.class);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.update(LoadingView.ViewState.ERROR);
                }
            });
        }
        else{
            super.onError(error);
        }
    }

    private void addReporting(){
        // Adds getDuration() to the stored face milliseconds and writes the model back. The flag
        // is set even when no model is stored.
        ReportingModel reportingModel = DataAccess.load(getContext(), ReportingModel.class);
        if(reportingModel != null){
            reportingModel.addFaceMs(getDuration());
            DataAccess.update(getContext(), ReportingModel.class, reportingModel);
        }
        durationReported = true;
    }

    @Override
    public void onLayoutRotated(boolean isPortrait, boolean isFlipped, boolean animated) {
        // Animation is requested only when no loading view is showing. For example, if the loading
        // view is showing, the superclass gets animated = false whatever the caller passed, and
        // the loading view is rebuilt for the new orientation instead.
        super.onLayoutRotated(isPortrait, isFlipped, (loadingView == null || !loadingView.isShowing()));
        if(loadingView != null && loadingView.isShowing()){
            loadingView.build(isPortrait, isFlipped);
        }
    }

    public class RetryClickListener implements View.OnClickListener {
        private RetryClickListener() {}

        @Override
        public void onClick(View v) {
            v.setEnabled(false);
            if(error != null){
                // Logs the retry with the error's code, then clears the error so the next failure
                // starts fresh.
                IxrerexAnalytics.add(MobileEvents.userAction(IxrerexAnalytics.getSessionId(), Screen.ERROR, UserAction.RETRY, error.getErrorCode()));
                error = null;
            }
            ReportingModel reportingModel = DataAccess.load(getContext(), ReportingModel.class);
            if(reportingModel != null){
                reportingModel.setDropOff(Screen.SCAN, ScanSide.FACE);
                DataAccess.update(getContext(), ReportingModel.class, reportingModel);
            }
            // Asks the presenter to retry, then puts the loading view back into WAIT.
            getPresenter().retry();
            loadingView.update(LoadingView.ViewState.WAIT);
            v.setEnabled(true);
        }
    }

    /**
     * Keeps the error it was created with, so a later change to the fragment's error does not
     * change what is passed to cancel.
     */
    public class CancelClickListener implements View.OnClickListener {
        public IxrerexError error;
        public CancelClickListener(IxrerexError error){
            this.error = error;
        }
        @Override
        public void onClick(View v) {
            // Records the duration before cancelling, so onDestroyView skips it.
            addReporting();
            getPresenter().cancel(error);
        }
    }
}
