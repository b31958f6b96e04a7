/*
 * Drives the reader through fragments and shared fields. onCreate reads the extras, starts the
 * scheme and language managers and shows IntroScanFragment. scanTDFragment parses and checks the
 * zone, fills docNo, dateOfBirth, dateOfExpiry, nationality and documentType, and shows
 * ReadTDChipFragment. StartReadDialog must run after that step: it routes IsoDep tags to this
 * activity, and onNewIntent then hands the stored fields to NFCProvider as the chip's access key.
 * NFCProvider's handler either ends the activity with the chip's fields or shows an error dialog
 * that keeps the user on the step.
 */
package com.zenlabex.sbd.RetrieveTravelDocument;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.util.ArrayMap;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenlabex.sbd.Domain.TDType;
import com.zenlabex.sbd.NFC.NFCHandler;
import com.zenlabex.sbd.NFC.NFCProvider;
import com.zenlabex.sbd.R;
import com.zenlabex.sbd.SemiToken.SemiTokenHandler;
import com.zenlabex.sbd.config.LanguageManager;
import com.zenlabex.sbd.config.SchemeManager;

import org.jmrtd.lds.icao.MRZInfo;

/**
 * Reads a travel document in two steps: the document page's machine-readable zone (given in the
 * "mrz" extra, in place of the camera scan) and then its chip over NFC with the access key taken
 * from that zone. Extras: appId, hashedAPIKey, timestamp, lang, mrz. It ends with RESULT_OK and
 * the chip's fields as extras (see NFCProvider), or RESULT_CANCELED when the user quits.
 */
public class RetrieveTravelDocumentActivity extends AppCompatActivity {
    private String appId, hashedAPIKey, timestamp, lang, mrz;
    /**
     * Empty until scanTDFragment succeeds; a tag read before then gets an empty access key.
     */
    private String docNo = "", dateOfBirth = "", dateOfExpiry = "", nationality = "";
    private TDType documentType = TDType.Passport;
    private LanguageManager languageManager = LanguageManager.getInstance();
    private NfcAdapter nfcAdapter;
    private BottomSheetDialog readDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_travel_document);
        Intent intent = getIntent();
        appId = valueOf(intent.getStringExtra("appId"));
        hashedAPIKey = valueOf(intent.getStringExtra("hashedAPIKey"));
        timestamp = valueOf(intent.getStringExtra("timestamp"));
        // Defaults to "ENG" for the scheme manager and the fragment arguments.
        lang = intent.getStringExtra("lang") == null ? "ENG" : intent.getStringExtra("lang");
        mrz = valueOf(intent.getStringExtra("mrz"));
        SchemeManager.getInstance().initSchemeManager(this, appId, lang);
        languageManager.initLanguageManager(this);
        // Only on a fresh start; after recreation the fragment manager restores the fragment that
        // was showing.
        if (savedInstanceState == null) {
            showFragment(new IntroScanFragment());
        }
    }

    private static String valueOf(String s) {
        return s == null ? "" : s;
    }

    private void showFragment(Fragment fragment) {
        // The arguments are a snapshot: docNo and nationality are still empty for the intro
        // fragment and are filled for the chip fragment.
        Bundle args = new Bundle();
        args.putString("appId", appId);
        args.putString("hashedAPIKey", hashedAPIKey);
        args.putString("timestamp", timestamp);
        args.putString("lang", lang);
        args.putString("docNo", docNo);
        args.putString("nationality", nationality);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.ssbd_enter_from_right, R.animator.ssbd_exit_to_left)
                .replace(R.id.fragmentRetrieveTravelDocument, fragment)
                .commitNow();
    }

    /**
     * The scan step: reads the zone and, when its check digits hold, moves to the chip step.
     */
    public void scanTDFragment() {
        try {
            // Drops spaces and line breaks so that the zone becomes one string: 90 characters for
            // the three-line card format, 88 for the two-line passport format.
            String text = mrz.replaceAll("\\s", "");
            MRZInfo info = new MRZInfo(text);
            // For 90 characters this keeps the first two 30-character lines; otherwise it keeps
            // the second half, which for 88 characters starts at index 44 on line two.
            String lines = text.length() == 90 ? text.substring(0, 60) : text.substring(text.length() / 2);
            boolean td1 = text.length() == 90;
            // These offsets follow ICAO 9303: on the card, the document number is at 5–13 of line
            // one and the birth and expiry dates are at 0–5 and 8–13 of line two (30–35 and 38–43
            // here); on line two of the two-line format, they are at 0–8, 13–18 and 21–26, each
            // followed by its check digit.
            String docField = td1 ? lines.substring(5, 14) : lines.substring(0, 9);
            char docCd = td1 ? lines.charAt(14) : lines.charAt(9);
            String dobField = td1 ? lines.substring(30, 36) : lines.substring(13, 19);
            char dobCd = td1 ? lines.charAt(36) : lines.charAt(19);
            String expField = td1 ? lines.substring(38, 44) : lines.substring(21, 27);
            char expCd = td1 ? lines.charAt(44) : lines.charAt(27);
            // A mismatch throws, so it shares the catch below with any parse failure.
            if (MRZInfo.checkDigit(docField) != docCd || MRZInfo.checkDigit(dobField) != dobCd || MRZInfo.checkDigit(expField) != expCd) {
                throw new IllegalArgumentException("check digit mismatch");
            }
            docNo = info.getDocumentNumber();
            dateOfBirth = info.getDateOfBirth();
            dateOfExpiry = info.getDateOfExpiry();
            nationality = info.getNationality();
            // The document code picks the type, e.g. "CS" gives ExitEntryPermit and an unknown
            // code gives Passport.
            documentType = TDType.fromDocumentCode(info.getDocumentCode());
            showFragment(new ReadTDChipFragment());
        } catch (Exception e) {
            // Text too short for the substrings also ends here; the retry button keeps the user on
            // the scan step.
            OptionAlertDialog(languageManager.error, languageManager.invalidTravelDocument, -2, true);
        }
    }

    public TDType getDocumnetType() {
        return documentType;
    }

    /**
     * Opens the "hold your document" sheet and waits for the chip; with NFC switched off it asks
     * the user to turn it on instead.
     */
    public void StartReadDialog() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // With no NFC hardware the dialog has no retry, and its OK button quits the reader.
        if (nfcAdapter == null) {
            OptionAlertDialog(languageManager.error, languageManager.nfcNotSupport, -3, false);
            return;
        }
        if (nfcAdapter.isEnabled()) {
            // SINGLE_TOP delivers the tag to this instance's onNewIntent instead of starting a new
            // activity, and FLAG_MUTABLE lets the system add the tag extra to the intent.
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
            // Null filters with this tech list dispatch only tags that support IsoDep.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, new String[][]{new String[]{IsoDep.class.getName()}});
        } else {
            // NFC switched off: a retry dialog is shown and the sheet is not.
            OptionAlertDialog(languageManager.error, getString(com.obvonia.ssbd.R.string.lbl_sp_scan_passport_nfc_title), -6, true);
            return;
        }
        readDialog = new BottomSheetDialog(this);
        readDialog.setContentView(R.layout.bottom_sheet_dialog);
        TextView title = readDialog.findViewById(R.id.title);
        if (title != null) {
            title.setText(languageManager.scanning);
        }
        readDialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Ignores intents that do not carry a tag.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return;
        }
        new NFCProvider(tag, docNo, dateOfBirth, dateOfExpiry, new NFCHandler() {
            @Override
            public void activeResult(int status, int key, String value, ArrayMap<String, String> output, Bitmap photo) {
                if (status == 1) {
                    Intent result = new Intent();
                    // Copies each field from NFCProvider as a string extra of the result.
                    for (int i = 0; i < output.size(); i++) {
                        result.putExtra(output.keyAt(i), output.valueAt(i));
                    }
                    setResult(RESULT_OK, result);
                    closeReadDialog();
                    finish();
                } else if (key == 2) {
                    TextView title = readDialog != null ? readDialog.findViewById(R.id.title) : null;
                    if (title != null) {
                        title.setText(languageManager.scanning + " " + value);
                    }
                } else if (key == 3 || key == 0) {
                    closeReadDialog();
                    OptionAlertDialog(languageManager.error, value, key == 3 ? -4 : -5, true);
                }
            }
        }).start();
    }

    private void closeReadDialog() {
        if (readDialog != null && readDialog.isShowing()) {
            readDialog.dismiss();
        }
    }

    /**
     * Shows a message; with retry the user stays on the step, else OK leaves the reader.
     */
    public void OptionAlertDialog(String title, String message, int code, boolean retry) {
        // No dialog is shown on an activity that is already closing.
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false);
        if (retry) {
            // A null listener makes the button just close the dialog, leaving the user on the
            // current step.
            builder.setPositiveButton(languageManager.tryAgain, null);
        } else {
            builder.setPositiveButton(languageManager.ok, (dialog, which) -> quitSDK());
        }
        builder.show();
    }

    /**
     * Reports a chip-reading timeout (event 10) for the document.
     */
    public void UploadTimeoutLog() {
        // Uses docNo and nationality from the scan step, which are empty before it succeeds.
        new SemiTokenHandler(appId, hashedAPIKey, timestamp, "UploadEventLog", docNo, 10, 0, "", nationality, this);
    }

    public void quitSDK() {
        if (nfcAdapter != null) {
            try {
                // Errors are ignored, for example when dispatch was never enabled.
                nfcAdapter.disableForegroundDispatch(this);
            } catch (Exception ignored) {
            }
        }
        // Reports cancellation without data to the caller.
        setResult(RESULT_CANCELED);
        finish();
    }
}
