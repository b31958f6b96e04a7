/*
 * Shows the chip-reading step, an intro screen inviting the user to start reading the document
 * chip, themed from SchemeManager and worded from LanguageManager. onCreate reads the session
 * values and document details from the arguments, then chooses the animation resource by the host
 * activity's document type. It also uploads an event log with code 9 and requests the animation
 * through SemiTokenHandler. onCreateView builds the UI and starts a Handler timer. Until onDestroyView
 * cancels it, the timer keeps showing a timeout dialog and uploading a timeout log through the
 * host. Every user action goes back to the host RetrieveTravelDocumentActivity, which must be the
 * hosting activity.
 */
package com.zenlabex.sbd.RetrieveTravelDocument;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.zenlabex.sbd.Domain.TDType;
import com.zenlabex.sbd.R;
import com.zenlabex.sbd.SemiToken.SemiTokenHandler;
import com.zenlabex.sbd.config.LanguageManager;
import com.zenlabex.sbd.config.SchemeManager;

import java.util.Locale;

public class ReadTDChipFragment extends Fragment {
    String appId, hashedAPIKey, timestamp, lang, docNo, nationality;
    /**
     * Resource name for the animation request. It stays empty when the fragment has no arguments.
     */
    String SDKImagePath = "";
    /**
     * Passed to postDelayed, which takes milliseconds, so 60000 gives one minute per timeout.
     * Being static, it is shared by every instance.
     */
    static int timeoutSec = 60000;
    private static LanguageManager languageManager = LanguageManager.getInstance();
    /**
     * A Handler built with no arguments posts to the looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler();
    private Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // The runnable reschedules itself before anything else. The dialog and timeout log
            // therefore repeat each minute, at 60 s, 120 s and so on, until onDestroyView or
            // onDestroy removes the callback.
            handler.postDelayed(this, timeoutSec);
            RetrieveTravelDocumentActivity readTDActivity = (RetrieveTravelDocumentActivity) getActivity();
            readTDActivity.OptionAlertDialog(languageManager.timeout, languageManager.skipReading, -9, false);
            readTDActivity.UploadTimeoutLog();
        }
    };
    public ReadTDChipFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            appId = getArguments().getString("appId", "");
            hashedAPIKey = getArguments().getString("hashedAPIKey", "");
            timestamp = getArguments().getString("timestamp", "");
            lang = getArguments().getString("lang", "");
            docNo = getArguments().getString("docNo", "");
            nationality = getArguments().getString("nationality", "");
            // The exit-entry permit and the three home-return permit types get the home-return
            // animation; every other document type gets the passport one. Each comparison casts
            // getActivity again, so the host must be RetrieveTravelDocumentActivity.
            if (((RetrieveTravelDocumentActivity) getActivity()).getDocumnetType() == TDType.ExitEntryPermit || ((RetrieveTravelDocumentActivity) getActivity()).getDocumnetType() == TDType.HomeReturnPermit || ((RetrieveTravelDocumentActivity) getActivity()).getDocumnetType() == TDType.HomeReturnPermitTaiwan || ((RetrieveTravelDocumentActivity) getActivity()).getDocumnetType() == TDType.HomeReturnPermitOld) {
                SDKImagePath = "AN_HOMERETURN_READCHIP";
            }else{
                SDKImagePath = "AN_PASSPORT_READCHIP";
            }
            Bundle bundle = new Bundle();
            bundle.putString("appId",appId);
            bundle.putString("hashedAPIKey",hashedAPIKey);
            bundle.putString("timestamp",timestamp);
            bundle.putString("lang",lang);
            // Uploads event code 9 with the document number and nationality as soon as the
            // fragment is created. No listener is attached and the object is not kept.
            new SemiTokenHandler( appId,  hashedAPIKey,  timestamp,  "UploadEventLog",  docNo, 9, 0, "",  nationality,getActivity());
            // Unlike the scan intro, this request sends the nationality along with the chosen
            // resource name.
            new SemiTokenHandler( appId,  hashedAPIKey,  timestamp,  lang,  "GetImage",  SDKImagePath, 0,  getDeviceName(),  nationality,getActivity()).setListener(new SemiTokenHandler.GetImageMesaageListener() {
                @Override
                public void onResultFound(int ST_Status, String ST_Msg, boolean IsBase64Image, int Base64ImageSize, String ImageType, String Base64Image) {
                    // Same filter as the scan intro: the animation is loaded only on zero status
                    // with a non-empty JSON payload, otherwise the layout's default stays.
                    if (getView() != null && ST_Status == 0 && !Base64Image.isEmpty()  && ImageType.equals("JSON")) {
                        LottieAnimationView readChipAnimationView = getView().findViewById(R.id.readChipAnimationView);
                        readChipAnimationView.setAnimationFromJson(Base64Image, null);
                        readChipAnimationView.playAnimation();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending timeout here stops the self-rescheduling runnable. Without it, the
        // runnable would keep firing after the fragment is destroyed.
        handler.removeCallbacks(timeout);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(timeout);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_read_t_d_chip, container, false);
        SchemeManager schemeManager = SchemeManager.getInstance();
        RelativeLayout titleBar = view.findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(schemeManager.getForegroundColor());
        TextView title = view.findViewById(R.id.title);
        title.setTypeface(schemeManager.getFONT_HEADER());
        title.setText(languageManager.verification);
        title.setTextColor(schemeManager.getHeaderColor());
        // Setting layout
        RelativeLayout mainLayout = view.findViewById(R.id.mainLayout);
        mainLayout.setBackgroundColor(schemeManager.getBackgroundColor());
        // Setting text view
        TextView read_header = view.findViewById(R.id.read_header_text);
        read_header.setTextColor(schemeManager.getTitleColor());
        read_header.setTypeface(schemeManager.getFONT_TITLE());
        read_header.setText(languageManager.readIntroHeader);

        TextView read_desc = view.findViewById(R.id.read_desc);
        read_desc.setTextColor(schemeManager.getFontColor());
        read_desc.setTypeface(schemeManager.getMAIN_FONT());
        read_desc.setText(languageManager.readIntroDesc);

        // Setting progress bar
        ImageView progress_bar_2 = view.findViewById(R.id.progress_bar_2);
        progress_bar_2.setImageResource(schemeManager.getProgress_bar_2());

        Button readChipBtn = view.findViewById(R.id.readChipBtn);
        readChipBtn.setText(languageManager.scanIntroBtn);


        readChipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upload event log
                SemiTokenHandler uploadEventLog = new SemiTokenHandler(appId, hashedAPIKey, timestamp, "UploadEventLog", docNo, 6, 0, "", nationality, getActivity());
                RetrieveTravelDocumentActivity readTDActivity = (RetrieveTravelDocumentActivity) getActivity();
                readTDActivity.StartReadDialog();
            }
        });
        readChipBtn.setTypeface(schemeManager.getMAIN_FONT());
        // A single GradientDrawable gives the button one colour and the scheme's corner radius,
        // with no separate pressed state.
        GradientDrawable buttonDrawable = new GradientDrawable();
        buttonDrawable.setColor(schemeManager.getButtonColor());
        readChipBtn.setTextColor(Color.WHITE);
        buttonDrawable.setCornerRadius(schemeManager.getButtonRadius());
        readChipBtn.setBackground(buttonDrawable);

        // The timer starts each time the view is built. The first timeout comes one minute later
        // unless the view is destroyed first.
        handler.postDelayed(timeout, timeoutSec);

        ImageView close_button = view.findViewById(R.id.closeBtn);
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RetrieveTravelDocumentActivity readTDActivity = (RetrieveTravelDocumentActivity) getActivity();
                readTDActivity.quitSDK();
            }
        });
        close_button.getDrawable().setTint(schemeManager.getHeaderColor());

        TextView retryText = view.findViewById(R.id.retryText);
        retryText.setText(languageManager.readIntroRetry);
        // OR-ing the underline flag keeps the paint flags the view already has.
        retryText.setPaintFlags(retryText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The retry text calls quitSDK, exactly like the close button.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RetrieveTravelDocumentActivity readTDActivity = (RetrieveTravelDocumentActivity) getActivity();
                readTDActivity.quitSDK();
            }
        });
        retryText.setTextColor(schemeManager.getFontColor());
        retryText.setTypeface(schemeManager.getMAIN_FONT());

        LottieAnimationView readAnimationView = view.findViewById(R.id.readChipAnimationView);
        Locale locale = getResources().getConfiguration().locale;
        if(locale.getLanguage().equals("zh") && locale.getCountry().equals("CN"))
        {
        }else if(locale.getLanguage().equals("zh") ){
            if(locale.getCountry().equals("HK")){
            }
        }
        return view;
    }

    /**
     * Same label rule as in the scan intro: the model alone when it already starts with the
     * manufacturer, ignoring case, otherwise the capitalized manufacturer, a space and the model.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }
    /**
     * Null or empty gives "". Otherwise only the first character is upper-cased, for example
     * "maker" becomes "Maker".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}
