/*
 * Scans a travel document with the Regula DocumentReader SDK and returns the extracted passenger
 * fields to the caller as activity result extras. onCreate reads the caller's position, expected
 * name and document type from the extras. initializeReader then loads the license from a raw
 * resource and the database from assets, initializes the shared reader instance, and opens the
 * scanner once that succeeds. The completion callback parses the results into apisEntity, compares
 * the scanned name with the expected one, sets the result and finishes. Errors go through an alert
 * dialog that finishes on confirm, and a shared-preferences counter grows each time a scanned name
 * matches.
 */
package ci.function.Checkin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import ci.function.Core.CIApplication;
import ci.ui.dialog.CIAlertDialog;
import ci.ws.Models.entities.CIApisEntity;

import com.miletra.mobile30.R;
import com.regula.documentreader.api.DocumentReader;
import com.regula.documentreader.api.completions.IDocumentReaderCompletion;
import com.regula.documentreader.api.completions.IDocumentReaderInitCompletion;
import com.regula.documentreader.api.config.ScannerConfig;
import com.regula.documentreader.api.errors.DocumentReaderException;
import com.regula.documentreader.api.params.DocReaderConfig;
import com.regula.documentreader.api.results.DocumentReaderResults;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class OCRActivity extends Activity {
    private static final String TAG = "OCRActivity";
    ProgressDialog progressDialog;
    /**
     * parserApisData fills this entity in place and the completion callback reads it back; it is
     * only assigned here, so it is never null.
     */
    private CIApisEntity apisEntity = new CIApisEntity();
    /**
     * -1 means no position, and only then is the "position" extra left out; when extras exist but
     * lack the key, Bundle.getInt yields 0 rather than -1.
     */
    private int m_pos = -1;
    private String m_name = "name";

    private String m_documentType = null;

    /**
     * Action 0 with text results builds the OK result, and action 0 without them cancels; action 3
     * cancels and finishes; actions 4 and 6 open the alert dialog, which sets RESULT_CANCELED
     * itself; any other action changes nothing here.
     */
    private IDocumentReaderCompletion completion = new IDocumentReaderCompletion() {
        @Override
        public void onCompleted(int action, DocumentReaderResults results, DocumentReaderException error) {
            if (action == 0) {
                Intent intent = new Intent();
                if (results != null && results.textResult != null) {

                    //parser apis data
                    parserApisData(results);

                    if (m_pos != -1)
                        intent.putExtra("position", m_pos);
                    if (apisEntity != null) {
                        intent.putExtra("doc_type", apisEntity.doc_type);
                        intent.putExtra("first_name", apisEntity.first_name);
                        intent.putExtra("last_name", apisEntity.last_name);
                        intent.putExtra("sex", apisEntity.sex);
                        intent.putExtra("birthday", apisEntity.birthday);
                        intent.putExtra("resident_city", apisEntity.resident_city);
                        intent.putExtra("nationality", apisEntity.nationality);
                        intent.putExtra("doc_no", apisEntity.doc_no);
                        intent.putExtra("issue_country", apisEntity.issue_country);
                        intent.putExtra("doc_expired_date", apisEntity.doc_expired_date);
                        // checkName recomputes the match here, so a caller sees the same verdict
                        // that decided whether the counter was bumped.
                        intent.putExtra("nameValid", checkName());
                        // Joined with one space, for example "JEANLUC" and "DUPONT" give "JEANLUC
                        // DUPONT".
                        intent.putExtra("name", apisEntity.first_name + " " + apisEntity.last_name);
                        setResult(RESULT_OK, intent);
                    } else {
                        setResult(RESULT_CANCELED, intent);
                    }

                } else {
                    setResult(RESULT_CANCELED, intent);
                }

                // Reached on both the OK and the canceled outcome of action 0, so the reader is
                // always deinitialized before the activity finishes.
                finishOCR(intent);

            } else if (action == 3) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finishOCR(intent);

            } else if (action == 4) {
                showDialog(error.getMessage());
            } else if (action == 6) {
                showDialog(getString(R.string.system_time_out));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);

        // The dialog cannot be cancelled; a successful reader initialization or finishing the
        // activity dismisses it.
        progressDialog.setMessage(getString(com.tornemex.adr.R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        Bundle extras = getIntent().getExtras();
        // Without extras the defaults are -1, "name" and "", so the name check can only match a
        // scan that reads exactly "name".
        m_pos = extras != null ? extras.getInt("position") : -1;
        m_name = extras != null ? extras.getString("name") : "name";
        m_documentType = extras != null ? extras.getString("documentType") : "";
        initializeReader();
    }

    protected void initializeReader() {
        // Both blobs are required; a missing one opens the dialog, which marks the result as
        // canceled, and stops before the reader is touched.
        byte[] license = getLicense(this);
        if (license == null) {
            showDialog("License is missing!");
            return;
        }
        byte[] regulaDB = getDB(this);
        if (regulaDB == null) {
            showDialog("DB is missing!");
            return;
        }
        DocReaderConfig config = new DocReaderConfig(license, regulaDB);
        config.setLicenseUpdate(true);


        DocumentReader.Instance().initializeReader(this, config, new IDocumentReaderInitCompletion() {
            @Override
            public void onInitCompleted(boolean success, DocumentReaderException e) {
                if (success) {
                    Log.d(TAG, "Document Reader initialized.");
                    progressDialog.dismiss();

                    // The scanner is opened only from the success branch; on failure the error is
                    // logged and shown in the alert dialog.
                    startPassportScan();

                } else {
                    Log.e(TAG, "Initialization failed: " + e);
                    showDialog(e != null ? e.getMessage() : null);
                }
            }
        });
    }

    public static byte[] getLicense(final Context context) {
        if (context == null) {
            return null;
        }
        // Returns null for a null context or an IOException; otherwise returns the bytes read into
        // a buffer sized by available().
        try (InputStream inputStream = context.getResources().openRawResource(R.raw.regula_live)) {
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            return buffer;
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public static byte[] getDB(final Context context) {
        if (context == null) {
            return null;
        }
        // Copies the asset in 1024-byte chunks until read returns -1, so the whole file is
        // gathered whatever its size; returns null on failure.
        try (InputStream inputStream = context.getAssets().open("Regula/db.dat")) {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            int len = 0;
            while ((len = inputStream.read(buffer, 0, bufferSize)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            return byteBuffer.toByteArray();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    private void startPassportScan() {
        // Use this to set scenarios by `name`
        ScannerConfig config = new ScannerConfig.Builder("MrzOrOcr").build();
        // Set on the shared process parameters before the scanner opens, so the date fields parsed
        // later use this pattern.
        DocumentReader.Instance().processParams().dateFormat = "yyyy-MM-dd";

        //start scanner
        DocumentReader.Instance().showScanner(this, config, completion);
    }

    /**
     * A null message becomes empty text. The result is set to canceled at once, before the user
     * answers; confirm then finishes, and the cancel callback does nothing.
     */
    private void showDialog(String msg) {
        if (msg == null)
            msg = "";
        final Intent intent = new Intent();
        String finalMsg = msg;
        setResult(RESULT_CANCELED, intent);
        CIAlertDialog ci_alertDialog = new CIAlertDialog(this, new CIAlertDialog.OnAlertMsgDialogListener() {
            @Override
            public void onAlertMsgDialog_Confirm() {
                finishOCR(intent);
            }

            @Override
            public void onAlertMsgDialogg_Cancel() {

            }
        });
        ci_alertDialog.uiSetContentText(finalMsg);
        ci_alertDialog.uiSetConfirmText(getString(R.string.confirm));
        ci_alertDialog.show();
    }

    private void finishOCR(Intent ret) {

        progressDialog.dismiss();
        if (DocumentReader.Instance() != null)
            DocumentReader.Instance().deinitializeReader();

        finish();
        // Applies the slide transition for the activity being finished.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    private void parserApisData(DocumentReaderResults results) {

        // The document type comes from the caller's extra, not from the scan.
        apisEntity.doc_type = m_documentType;

        String m_first_name = results.getTextFieldValueByType(9);
        // Spaces and hyphens are removed, so "JEAN-LUC" becomes "JEANLUC"; a missing value becomes
        // "".
        apisEntity.first_name = (m_first_name != null ? m_first_name.replace(" ", "").replace("-", "") : "");

        String m_last_name = results.getTextFieldValueByType(8);
        apisEntity.last_name = (m_last_name != null ? m_last_name.replace(" ", "").replace("-", "") : "");

        String s_sex = results.getTextFieldValueByType(12);
        // Any value other than "M" in any case, including null, is stored as "F".
        if("M".equalsIgnoreCase(s_sex)) {
            apisEntity.sex = "M";
        }else{
            apisEntity.sex = "F";
        }
        apisEntity.birthday = results.getTextFieldValueByType(5);

        apisEntity.resident_city = results.getTextFieldValueByType(26);
        apisEntity.nationality = results.getTextFieldValueByType(26);

        // The caller's document type picks the field: "CU" reads one and strips hyphens, "C" reads
        // another, and every other type reads a third. A null type leaves doc_no untouched.
        if(m_documentType != null){
            if(m_documentType.equals("CU")){
                String strDocNo = results.getTextFieldValueByType(285);
                strDocNo = (strDocNo != null?strDocNo.replace("-",""):"");
                apisEntity.doc_no = strDocNo;
            }else if(m_documentType.equals("C")){
                apisEntity.doc_no = results.getTextFieldValueByType(7);
            }else{
                apisEntity.doc_no = results.getTextFieldValueByType(2);
            }
        }

        apisEntity.issue_country = results.getTextFieldValueByType(1);
        apisEntity.doc_expired_date = results.getTextFieldValueByType(3);

        // The counter grows once for each parse whose name matches.
        if (checkName()) {
            setOcrCount1();
        }

    }


    /**
     * Case-sensitive exact match; a null m_name from the extras makes this false through
     * Objects.equals.
     */
    private boolean checkName() {
        String toStr = apisEntity.first_name + " " + apisEntity.last_name;

        return Objects.equals(m_name, toStr);
    }

    private static final String DEF_OCR_SP_TAG = "Ocr_SharedPreferences_V2";
    private static final String DEF_OCR_SP_COUNT_TAG = "Ocr_Count";

    /**
     * Uses the application context, so it needs no activity. It reads the stored count (0 when
     * absent), adds one, and saves with apply: the first match stores 1.
     */
    public static void setOcrCount1() {
        SharedPreferences sp = CIApplication.getContext().getSharedPreferences(DEF_OCR_SP_TAG, Context.MODE_PRIVATE);
        if (sp == null) return;

        int ocrCount = sp.getInt(DEF_OCR_SP_COUNT_TAG, 0);
        ocrCount = ocrCount + 1;

        sp.edit()
                .putInt(DEF_OCR_SP_COUNT_TAG, ocrCount)
                .apply();
    }

}
