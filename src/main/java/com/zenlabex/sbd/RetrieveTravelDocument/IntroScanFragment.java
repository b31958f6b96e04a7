/*
 * Shows the opening step of the travel-document flow, an intro screen that asks the user to scan
 * the document, coloured and fonted from SchemeManager and worded from LanguageManager. On
 * creation it reads the session values from the fragment arguments and asks SemiTokenHandler for a
 * "GetImage" resource named "AN_PASSPORT_SCAN". If a JSON result comes back, it is played in the
 * scan animation view. The buttons hand control back to the host RetrieveTravelDocumentActivity,
 * either to quit or to move on to scanning, so that activity must be the host.
 */
package com.zenlabex.sbd.RetrieveTravelDocument;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.zenlabex.sbd.R;
import com.zenlabex.sbd.SemiToken.SemiTokenHandler;
import com.zenlabex.sbd.config.LanguageManager;
import com.zenlabex.sbd.config.SchemeManager;

import java.util.Locale;

public class IntroScanFragment extends Fragment {
    /**
     * Session values copied from the arguments in onCreate. Each defaults to an empty string when
     * its key is absent, and all stay null if the fragment was created without arguments.
     */
    String appId, hashedAPIKey, timestamp, lang;
    private static LanguageManager languageManager = LanguageManager.getInstance();


    public IntroScanFragment() {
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
            Bundle bundle = new Bundle();
            bundle.putString("appId",appId);
            bundle.putString("hashedAPIKey",hashedAPIKey);
            bundle.putString("timestamp",timestamp);
            bundle.putString("lang",lang);
            // The request is only made when arguments exist. The label from getDeviceName goes in
            // as the device argument and the host activity as the last one; no nationality is sent
            // here.
            new SemiTokenHandler( appId,  hashedAPIKey,  timestamp,  lang,  "GetImage",  "AN_PASSPORT_SCAN", 0,  getDeviceName(),  "",getActivity()).setListener(new SemiTokenHandler.GetImageMesaageListener() {
                @Override
                public void onResultFound(int ST_Status, String ST_Msg, boolean IsBase64Image, int Base64ImageSize, String ImageType, String Base64Image) {
                    // Only a zero status with a non-empty payload typed "JSON" is loaded. Any
                    // other result leaves the animation view as the layout defines it. The payload
                    // is handed to Lottie as animation JSON with no cache key.
                    if (ST_Status == 0 && !Base64Image.isEmpty() && ImageType.equals("JSON") && getView() != null) {
                        LottieAnimationView readChipAnimationView = getView().findViewById(R.id.scanMRZAnimationView);
                        readChipAnimationView.setAnimationFromJson(Base64Image, null);
                        readChipAnimationView.playAnimation();
                    }
                }
            });
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_intro_scan, container, false);
        SchemeManager schemeManager = SchemeManager.getInstance();
        RelativeLayout titleBar = view.findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(schemeManager.getForegroundColor());
        TextView title = view.findViewById(R.id.title);
        title.setTypeface(schemeManager.getFONT_HEADER());
        title.setText(languageManager.verification);
        title.setTextColor(schemeManager.getHeaderColor());

        RelativeLayout mainLayout = view.findViewById(R.id.mainLayout);
        mainLayout.setBackgroundColor(schemeManager.getBackgroundColor());

        TextView scan_header = view.findViewById(R.id.scan_header_text);
        scan_header.setTextColor(schemeManager.getTitleColor());
        scan_header.setTypeface(schemeManager.getFONT_TITLE());
        scan_header.setText(languageManager.scanIntroHeader);

        TextView scan_desc = view.findViewById(R.id.scan_desc);
        scan_desc.setTextColor(schemeManager.getFontColor());
        scan_desc.setTypeface(schemeManager.getMAIN_FONT());
        scan_desc.setText(languageManager.scanIntroDesc);

        // Setting progress bar
        ImageView progress_bar_1 = view.findViewById(R.id.progress_bar_1);
        progress_bar_1.setImageResource(schemeManager.getProgress_bar_1());

        // Close button
        ImageView close_button = view.findViewById(R.id.closeBtn);
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the host to be RetrieveTravelDocumentActivity; any other host
                // throws ClassCastException when the button is tapped.
                RetrieveTravelDocumentActivity RetrieveTDActivity = (RetrieveTravelDocumentActivity) getActivity();
                RetrieveTDActivity.quitSDK();
            }
        });
        close_button.getDrawable().setTint(schemeManager.getHeaderColor());

        // set up start scanning button
        Button startBtn = view.findViewById(R.id.startBtn);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RetrieveTravelDocumentActivity RetrieveTDActivity = (RetrieveTravelDocumentActivity) getActivity();
                RetrieveTDActivity.scanTDFragment();
            }
        });
        startBtn.setText(languageManager.scanIntroBtn);
        // The text stays white in both button states; only the background changes when pressed.
        startBtn.setTextColor(Color.WHITE);

        // A StateListDrawable swaps the button background between the pressed colour and the
        // normal colour, both with the scheme's corner radius.
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedDrawable.setColor(schemeManager.getPressedButtonColor());
        pressedDrawable.setCornerRadius(schemeManager.getButtonRadius());

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setColor(schemeManager.getButtonColor());
        normalDrawable.setCornerRadius(schemeManager.getButtonRadius());

        // The pressed state must be added first, because a StateListDrawable uses the first entry
        // that matches. The empty state set matches every state, so adding it first would hide the
        // pressed look.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        startBtn.setBackground(stateListDrawable);
        startBtn.setTypeface(schemeManager.getMAIN_FONT());


        LottieAnimationView scanMRZAnimationView = view.findViewById(R.id.scanMRZAnimationView);
        Locale locale = getResources().getConfiguration().locale;
        return view;
    }

    /**
     * Builds a readable device label. When the model already starts with the manufacturer,
     * ignoring case, only the model is used; for example "maker" with "maker z5" gives "Maker z5",
     * while "maker" with "Z5" gives "Maker Z5".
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
     * Returns "" for null or empty input. Otherwise it upper-cases only the first character and
     * leaves the rest unchanged, so "z5" becomes "Z5" and "Z5" is returned as is.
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
