package com.obvonia.ssbd.ui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvonia.ssbd.R;
import com.obvonia.ssbd.SelfBagDropCore;
import com.obvonia.ssbd.common.config.LanguageManager;
import com.obvonia.ssbd.common.config.SchemeManager;
import com.obvonia.ssbd.common.util.Logger;

import java.util.concurrent.Callable;

/**
 * Base of the bag-drop screens: gives them the running session core, the scheme and the texts,
 * styles the shared views (header, background, flight card, buttons, quit button) and shows the
 * alerts. An alert shown with a cancel code ends the session: on OK the session is cancelled with
 * that code and the host app hears of the failure.
 */
public class SelfBagJobBaseActivity extends AppCompatActivity {

    public SelfBagDropCore selfBagDropCore = SelfBagDropCore.getInstance();
    protected SchemeManager schemeManager = SchemeManager.getInstance();
    protected LanguageManager languageManager = LanguageManager.getInstance();
    /**
     * The screen in front, set by each screen in onCreate; alerts and navigation started from
     * callbacks use it.
     */
    protected AppCompatActivity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
    }

    public void setCurrentActivity(AppCompatActivity activity) {
        currentActivity = activity;
    }

    /**
     * Loads the texts of the session's language; call before the views read them.
     */
    public void setLanguage() {
        languageManager.initLanguageManager(selfBagDropCore.lang);
    }

    public void initFullscreenView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void initHeader() {
        View header = findViewById(R.id.layoutHeader);
        if (header != null) {
            header.setBackgroundColor(schemeManager.getHeaderColor());
        }
    }

    public void initBackground() {
        View layout = findViewById(R.id.layout);
        if (layout != null) {
            layout.setBackgroundColor(schemeManager.getBackgroundColor());
        }
    }

    public void initFlightCard() {
        View card = findViewById(R.id.flightCard);
        if (card != null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(schemeManager.getCardviewColor());
            background.setCornerRadius(schemeManager.getCardRadius());
            card.setBackground(background);
        }
        ImageView imgPax = findViewById(R.id.imgPax);
        if (imgPax != null && schemeManager.getImg_pax() != 0) {
            imgPax.setImageResource(schemeManager.getImg_pax());
        }
        ImageView imgPlane = findViewById(R.id.imgPlane);
        if (imgPlane != null && schemeManager.getImg_plane() != 0) {
            imgPlane.setImageResource(schemeManager.getImg_plane());
        }
    }

    public void initButton(Button button) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(schemeManager.getButtonColor());
        background.setCornerRadius(schemeManager.getButtonRadius());
        button.setBackground(background);
        button.setTextColor(Color.WHITE);
        button.setTypeface(schemeManager.getMAIN_FONT());
    }

    public void initButtonDisable(Button button) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#BDBDBD"));
        background.setCornerRadius(schemeManager.getButtonRadius());
        button.setBackground(background);
        button.setTextColor(Color.parseColor("#616161"));
        button.setTypeface(schemeManager.getMAIN_FONT());
    }

    public void initTitle(TextView textView) {
        textView.setTypeface(schemeManager.getFONT_TITLE());
        textView.setTextColor(schemeManager.getTitleColor());
    }

    public void initText(TextView textView) {
        textView.setTypeface(schemeManager.getMAIN_FONT());
        textView.setTextColor(schemeManager.getFontColor());
    }

    /**
     * The quit button asks for confirmation, then hands the session back to the host app as
     * failed; the host ends the session.
     */
    public void initQuitButton() {
        View quit = findViewById(R.id.btnQuit);
        if (quit == null) {
            return;
        }
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayConfirm(getString(R.string.ssbd_quit_confirm), languageManager.btn_cm_confirm_ok, languageManager.btn_cm_confirm_cancel, new Callable<Void>() {
                    @Override
                    public Void call() {
                        quitSession();
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Shows an error that ends the session. errMsg and cancelCode go to the gateway with the
     * cancel request when the user confirms.
     */
    public void displayAlert(String alertMsg, final String errMsg, final int cancelCode) {
        if (isFinishing()) {
            return;
        }
        Logger.d("alert " + cancelCode + ": " + errMsg);
        new AlertDialog.Builder(this)
                .setMessage(alertMsg)
                .setCancelable(false)
                .setPositiveButton(languageManager.btn_cm_confirm_ok, (dialog, which) -> {
                    selfBagDropCore.cancelSession("ERROR", errMsg, cancelCode);
                    quitSession();
                })
                .show();
    }

    /**
     * Shows a message whose OK runs the callback; the session goes on.
     */
    public void displayAlert(String alertMsg, final Callable<Void> callback) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(alertMsg)
                .setCancelable(false)
                .setPositiveButton(languageManager.btn_cm_confirm_ok, (dialog, which) -> runCallback(callback))
                .show();
    }

    public void displayConfirm(String msg, String okText, String cancelText, final Callable<Void> callback) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(okText, (dialog, which) -> runCallback(callback))
                .setNegativeButton(cancelText, null)
                .show();
    }

    private void runCallback(Callable<Void> callback) {
        try {
            if (callback != null) {
                callback.call();
            }
        } catch (Exception e) {
            Logger.e("alert callback failed: " + e);
        }
    }

    private void quitSession() {
        if (selfBagDropCore.selfBagDropInterface != null) {
            selfBagDropCore.selfBagDropInterface.failCallback(currentActivity);
        }
        finish();
    }
}
