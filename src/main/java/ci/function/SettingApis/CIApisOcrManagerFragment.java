/*
 * Runs a document-scanning step for a screen that collects passenger document details and hands
 * the parsed fields back through a caller-supplied callback. A tap on the camera image shows a
 * blocking progress dialog, loads the license and database bytes, and initialises the document
 * reader asynchronously. On success it opens the scanner, whose completion listener either maps
 * the results into a CIApisEntity or reports a cancel. A shared-preferences counter, readable and
 * resettable through static methods, goes up by one after each successful parse that reaches a
 * callback.
 */
package ci.function.SettingApis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import ci.function.Base.BaseFragment;
import ci.function.Core.CIApplication;
import ci.ui.define.ViewScaleDef;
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

public class CIApisOcrManagerFragment extends BaseFragment implements View.OnClickListener
{
    private static final String TAG = "OCRFragment";
    /**
     * Preferences file that holds only the scan counter; the static count methods below all open
     * this same file.
     */
    private static final String DEF_OCR_SP_TAG = "Ocr_SharedPreferences_V2";
    private static final String DEF_OCR_SP_COUNT_TAG = "Ocr_Count";  //打開相機計數
    /**
     * Bundle key under which newInstance stores the callback and onCreateView reads it back.
     */
    private static final String DEF_OCR_CALLBACK_TAG = "Ocr_Callback";
    private static final int PERMISSION_REQUEST_CODE = 1001;

    //view
    private ImageView m_ivCamera = null;

    private ProgressDialog progressDialog;
    /**
     * Extends Parcelable so an implementation can travel inside the fragment's argument Bundle
     * instead of being set on the instance.
     */
    public interface OcrDataCallback extends Parcelable
    {
        @Override
        int describeContents();

        void onOcrCancel(String strType, String strErrorMsg);

        void onOcrSuccess(CIApisEntity data);

        @Override
        void writeToParcel(Parcel dest, int flags);
    }

    /**
     * Stays null when the fragment is created without arguments; every callback use below checks
     * for null, so the scan then runs but reports nothing.
     */
    private OcrDataCallback m_Callback = null;


    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.layout_apis_item_camera;
    }


    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view)
    {
        m_ivCamera = (ImageView) view.findViewById(R.id.iv_camera);
        m_ivCamera.setOnClickListener(this);
    }

    @Override
    public void onLanguageChangeUpdateUI()
    {

    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef scaleDef)
    {
        scaleDef.selfAdjustAllView(view);
    }

    @Override
    protected void setOnParameterAndListener(View view)
    {

    }

    @Override
    protected void registerFragment(FragmentManager manager)
    {

    }

    @Override
    protected boolean bOtherHandleMessage(Message msg)
    {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage()
    {

    }

    /**
     * The callback is kept in the arguments, which is how it reaches onCreateView on this
     * fragment.
     */
    public static CIApisOcrManagerFragment newInstance(OcrDataCallback callback)
    {
        Bundle args = new Bundle();
        args.putParcelable(DEF_OCR_CALLBACK_TAG, callback);

        CIApisOcrManagerFragment fragment = new CIApisOcrManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            // Read here, before the base view setup, so m_Callback is set before any click can
            // start a scan.
            m_Callback = bundle.getParcelable(DEF_OCR_CALLBACK_TAG);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    //對外介面,取值
    public static int getOcrCount()
    {
        // Uses the application context rather than the fragment's, so the count can be read while
        // no fragment is attached; returns 0 when nothing was stored yet.
        Context context = CIApplication.getContext();
        SharedPreferences OcrSP = context.getSharedPreferences(DEF_OCR_SP_TAG, Context.MODE_PRIVATE);
        if(OcrSP == null) {return 0;}
        int iCount = OcrSP.getInt(DEF_OCR_SP_COUNT_TAG, 0);
        return iCount;
    }

    //對外介面,+1
    public static void setOcrCount1()
    {
        Context context = CIApplication.getContext();
        SharedPreferences OcrSP = context.getSharedPreferences(DEF_OCR_SP_TAG, Context.MODE_PRIVATE);
        if(OcrSP == null) {return;}
        // Read-modify-write: a stored 4 becomes 5, and a missing entry counts as 0 and becomes 1.
        int iOldCount = OcrSP.getInt(DEF_OCR_SP_COUNT_TAG, 0);
        int iNewCount = iOldCount+1;
        OcrSP.edit().putInt(DEF_OCR_SP_COUNT_TAG, iNewCount).apply();
    }

    //對外介面,設0
    public static void setOcrCountZero()
    {
        Context context = CIApplication.getContext();
        SharedPreferences OcrSP = context.getSharedPreferences(DEF_OCR_SP_TAG, Context.MODE_PRIVATE);
        if(OcrSP == null) {return;}
        // Writes 0 explicitly rather than removing the key; getOcrCount returns 0 either way.
        OcrSP.edit().putInt(DEF_OCR_SP_COUNT_TAG, 0).apply();
    }


    //region 拍照callback

    private void parserApisData(DocumentReaderResults results)
    {
        //處理
        CIApisEntity entity = new CIApisEntity();
        // The document type is always left empty; no result field is mapped to it.
        entity.doc_type = "";

        //拿掉空格
        String first = results.getTextFieldValueByType(9);
        // Spaces are removed inside the name, so "AB CD" becomes "ABCD"; a missing first name
        // stays null.
        if(first != null)
        {
            first = first.replace(" ", "");
        }
        entity.first_name = first;

        String last = results.getTextFieldValueByType(8);
        if(last != null) {last = last.replace(" ", "");}
        // Unlike the first name, a missing last name becomes the empty string.
        entity.last_name = last != null ? last : "";

        String strGenderCode = results.getTextFieldValueByType(12);
        // Any value other than M or m, including null or an empty field, is stored as F; "m" gives
        // M.
        boolean bIsMale= "M".equalsIgnoreCase(strGenderCode);

        String sexCode = bIsMale ? "M" : "F";
        entity.sex = sexCode;

        entity.birthday = results.getTextFieldValueByType(5);
        entity.resident_city = results.getTextFieldValueByType(26);
        entity.nationality = results.getTextFieldValueByType(26);

        //永久居民證: 加拿大取欄位7, 其他取欄位285並移除"-"
        String docNo = "";
        // Only the first recognised document type is checked; with an empty list the name is null
        // and the plain document number field (type 2) is used.
        String strCountryName= results.documentType.isEmpty()? null:results.documentType.get(0).name;
        if(strCountryName != null && strCountryName.contains("Permanent Resident Card"))
        {
            // The number source depends on substrings of the type name: a name with both
            // "Permanent Resident Card" and "Canada" uses type 7, any other permanent resident
            // card uses type 285.
            if(strCountryName.contains("Canada"))
            {
                docNo = results.getTextFieldValueByType(7);
            }
            else
            {
                docNo = results.getTextFieldValueByType(285);
                // Hyphens are stripped, so "A-12-3" becomes "A123"; a missing value becomes ""
                // instead of null.
                docNo = (docNo != null) ? docNo.replace("-",""):"";
            }
        }
        else
        {
            docNo = results.getTextFieldValueByType(2);
        }

        entity.doc_no = docNo;
        entity.issue_country = results.getTextFieldValueByType(1);
        entity.doc_expired_date = results.getTextFieldValueByType(3);

        // The counter is only increased when a callback exists to receive the result.
        if(m_Callback != null)
        {
            setOcrCount1(); //+1
            m_Callback.onOcrSuccess(entity);
        }
    }


    /**
     * Completion listener passed to showScanner; each handled action code ends in either
     * onOcrSuccess or onOcrCancel with empty strings, and any other code reports nothing.
     */
    private IDocumentReaderCompletion completion = new IDocumentReaderCompletion()
    {
        @Override
        public void onCompleted(int action, DocumentReaderResults results, DocumentReaderException error)
        {
            // Even for action 0 a scan without results or text results is reported as a cancel,
            // not passed to the parser.
            if (action == 0)
            {
                if ((results != null)&&(results.textResult != null))
                {
                    parserApisData(results);
                }
                else
                {
                    if(m_Callback != null)
                    {

                        m_Callback.onOcrCancel("","");
                    }
                }

            }else if (action == 3)
            {
                if(m_Callback != null)
                {

                    m_Callback.onOcrCancel("","");
                }
            }
            else if (action == 4)
            {
                // Shows the reader's error message before reporting the cancel; the dialog's
                // confirm button deinitialises the reader.
                showDialog(getContext(),error.getMessage());

                if(m_Callback != null)
                {

                    m_Callback.onOcrCancel("","");
                }
            }
            else if (action == 6)
            {
                // Same flow as the error case, but with the app's time-out text instead of a
                // reader message.
                showDialog(getContext(),getString(R.string.system_time_out));

                if(m_Callback != null)
                {
                    m_Callback.onOcrCancel("","");
                }
            }
        }
    };

    @Override
    public void onClick(View v)
    {
        if(R.id.iv_camera == v.getId())
        {
            // The dialog is not cancelable, so the user cannot leave while the reader initialises;
            // every path in initializeReader dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(com.tornemex.adr.R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();

            initializeReader();
        }
    }

    /**
     * Initialize Document Reader.
     * Use the license (raw/regula_live) and preloaded database (assets/Regula/db.dat)
     */
    protected void initializeReader()
    {

        // Each missing input dismisses the progress dialog and shows a message, then returns
        // without touching the reader.
        byte[] license = getLicense(getContext());
        if (license == null)
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
            showDialog(getContext(),"License is missing!");
            return;
        }


        byte[] db = getDB(getContext());
        if (db == null)
            {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
            showDialog(getContext(),"DB is missing!");
            return;
        }


        // Both byte arrays are passed to the reader, which is why both loads must succeed first.
        DocReaderConfig config = new DocReaderConfig(license,db);

        // [optional] license update
        config.setLicenseUpdate(true);

        // Initialisation finishes asynchronously; the scanner is only opened from the success
        // branch of this listener.
        DocumentReader.Instance().initializeReader(getActivity(), config, new IDocumentReaderInitCompletion()
        {

            @Override
            public void onInitCompleted(boolean success, DocumentReaderException err)
            {
                if (success)
                {

                    Log.d("OCRFragment", "Document Reader initialized.");
                    progressDialog.dismiss();
                    startPassportScan();
                }
                else
                {

                    Log.e("OCRFragment", "Initialization failed: " + err);
                    progressDialog.dismiss();
                    showDialog(getContext(),"Initialization failed: " + err);
                }
            }
        });
    }

    /**
     * Returns null for a null context or a read failure, which initializeReader treats as a
     * missing license.
     */
    public static byte[] getLicense(Context context)
    {
        byte[] RegulaLicense = null;

        if(context == null)
        {
            return null;
        }

        try
        {
            try (InputStream inputStream = context.getResources().openRawResource(R.raw.regula_live))
            {
                // The buffer is sized from available() and filled by a single read call.
                RegulaLicense = new byte[inputStream.available()];
                inputStream.read(RegulaLicense);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }

        return RegulaLicense;
    }



    /**
     * Copies the asset in 1024-byte chunks into a growing buffer; an IOException is logged and
     * yields null, while an empty asset yields a zero-length array.
     */
    public static byte[] getDB(Context context)
    {
        byte[] RegulaDB = null;

        if (context == null)
            return null;

        try (InputStream inputStream = context.getAssets().open("Regula/db.dat"))
        {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[1024];
            while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
            buffer.flush();
            RegulaDB = buffer.toByteArray();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return RegulaDB;
    }


    private void startPassportScan()
    {
        // The scenario string given to the builder is what the reader uses to choose its scan
        // mode.
        ScannerConfig config = new ScannerConfig.Builder("MrzOrOcr").build();
        // Sets the date format on the shared reader instance, so it applies to the birthday and
        // expiry values parsed afterwards.
        com.regula.documentreader.api.DocumentReader.Instance().processParams().dateFormat = "yyyy-MM-dd"; //OCR日期格式
        DocumentReader.Instance().showScanner(getContext(), config, completion);
    }


    private void showDialog(Context context, String strMsg)
    {
        // A null message is replaced with an empty one, so the dialog always has content text.
        if (strMsg == null)
        {
            strMsg = "";
        }

        CIAlertDialog myDialog = new CIAlertDialog(context,
                new CIAlertDialog.OnAlertMsgDialogListener()
                {
                    @Override
                    public void onAlertMsgDialog_Confirm()
                    {
                        // Confirming any message from this fragment deinitialises the shared
                        // reader, so the next tap initialises it again from scratch.
                        if(com.regula.documentreader.api.DocumentReader.Instance() != null)
                        {
                            com.regula.documentreader.api.DocumentReader.Instance().deinitializeReader();
                        }
                    }

                    @Override
                    public void onAlertMsgDialogg_Cancel()
                    {

                    }
                });

        //內容文字
        myDialog.uiSetContentText(strMsg);

        //按鈕文字
        myDialog.uiSetConfirmText(getString(R.string.confirm));

        //show
        myDialog.show();
    }


}
