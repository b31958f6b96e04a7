/*
 * Publishes flight passes and loyalty cards to the Google Wallet objects service, and turns each
 * one into a signed JWT for the save flow. A public do* method stores the class and object in
 * fields, then starts an AsyncTask. Its background step builds a service-account credential,
 * inserts or updates the class and then the object over REST, and signs a reduced object reference
 * through WobUtils with the value from setIatDate. On the UI thread the task hides progress and
 * reports a save link, an "update"/"open" pair, or error 9996 to the GooglePayListener.
 * CheckExistTask separately probes whether a flight class exists.
 */
package ci.ws.GoogleApi;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import ci.ws.define.CIWSResultCode;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.walletobjects.Walletobjects;
import com.google.api.services.walletobjects.model.FlightClass;
import com.google.api.services.walletobjects.model.FlightObject;
import com.google.api.services.walletobjects.model.LoyaltyClass;
import com.google.api.services.walletobjects.model.LoyaltyObject;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GooglePayApi {

    /**
     * Static, so every instance shares it. Each REST helper and CheckExistTask replace it with a
     * fresh NetHttpTransport before building a client, and makeOauthCredential hands whichever
     * transport is current to the credential builder.
     */
    private static HttpTransport httpTransport;
    /**
     * Null when GooglePayConfig lacks scopes, the private key or the account address. It is
     * rebuilt before every service call, so the JWT signing step uses the credential from the last
     * REST call in the same task.
     */
    private GoogleCredential m_credential = null;
    private Context m_context;
    private Handler m_hdUIThreadhandler = null;
    private GooglePayListener m_Listener = null;
    /**
     * The flight pair is read by the flight tasks when their background step runs, not when the
     * do* method is called. A second do* call made before then replaces the pair the first task
     * sees.
     */
    private FlightClass m_FlightClass = null;
    private FlightObject m_FlightObject = null;

    // Google Pay 資訊
    private GooglePayConfig m_GooglePayConfig = null;
    /**
     * Passed unchanged to WobUtils.generateJwt by every signing method. Nothing here fills it in,
     * so call setIatDate before starting any save or update.
     */
    private String m_strIatDate = null;

    //Member Google Pay
    private LoyaltyClass m_LoyaltyClass = null;
    /**
     * The loyalty pair follows the same rule as the flight pair: the member tasks read it on their
     * background thread when they run.
     */
    private LoyaltyObject m_LoyaltyObject = null;
    private String passId = null;

    /**
     * The shared transport is created before the credential because makeOauthCredential passes
     * httpTransport to the credential builder. The Handler is bound to the main looper whatever
     * thread constructs the object.
     */
    public GooglePayApi(Context ctx) {
        this.m_context = ctx;
        m_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        this.httpTransport = new NetHttpTransport();
        m_credential = makeOauthCredential();
    }

    //取得結果事件
    public interface GooglePayListener {
        /**
         * strStatus is "Success" with a save link for the store flows, or "update" with "open" for
         * the update-only flows.
         */
        void onSuccess(String strStatus, String strURL);

        /**
         * The tasks here only ever send code 9996, with the message CIWSResultCode gives for it.
         */
        void onError(String strCode, String strMsg);

        void showProgress();

        /**
         * Called first in every save or update completion, before onSuccess or onError.
         */
        void hideProgress();
    }

    /**
     * Must be set before starting a save or update, because their completion callbacks call it
     * directly. checkExist takes its own listener instead.
     */
    public void setListener(GooglePayListener listener) {
        this.m_Listener = listener;
    }

    //設定 Google Pay 使用 IatDate
    public void setIatDate(String _strIatDate) {
        this.m_strIatDate = _strIatDate;
    }

    //產生 OAuth
    private GoogleCredential makeOauthCredential() {
        // Reassigns m_GooglePayConfig on every call, so each credential is built from the config
        // instance returned at that moment.
        m_GooglePayConfig = GooglePayConfig.getInstance(m_context);
        // Without scopes, private key and service account e-mail no credential can be built
        if (m_GooglePayConfig.getScopes() == null
                || m_GooglePayConfig.getServiceAccountPrivateKey() == null
                || m_GooglePayConfig.getServiceAccountEmailAddress() == null) {
            // Returning null lets the caller go on building a client with no credential rather
            // than throwing here.
            return null;
        }

        GsonFactory jsonFactory = new GsonFactory();

        // Only builds a service-account credential. The client library fetches access tokens when
        // a request is executed, not at this point.
        return new GoogleCredential.Builder()
                .setTransport(httpTransport)
                .setJsonFactory(jsonFactory)
                .setServiceAccountId(m_GooglePayConfig.getServiceAccountEmailAddress())
                .setServiceAccountScopes(m_GooglePayConfig.getScopes())
                .setServiceAccountPrivateKey(m_GooglePayConfig.getServiceAccountPrivateKey())
                .build();
    }

    //查詢 Ticket Class 是否存在
    public void checkExist(String _strClassID, OnCheckExistListener _Listener) {
        // The lookup runs off the UI thread. _Listener receives the result on the UI thread and
        // may be null.
        CheckExistTask mTask = new CheckExistTask(_Listener);
        mTask.execute(_strClassID);
    }

    //更新 Google Pay to SERVER
    public void doJwtUpdate(FlightClass _FlightClass, FlightObject _FlightObject) {

        // Runs makeUpdateSkinnyJwt in updateGooglePayJwt. On success the listener gets
        // "update"/"open" instead of a save link.
        this.m_FlightClass = _FlightClass;
        this.m_FlightObject = _FlightObject;

        //進行JWT更新
        new updateGooglePayJwt().execute();
    }

    //更新 Flight class
    private GenericJson updateFlightClass(FlightClass classResource) {
        // Replaces the class stored under classResource.getId() with a full update. A
        // GoogleJsonResponseException becomes its error details, so a rejection from the service
        // still returns non-null; any other failure returns null.
        GsonFactory JSON_FACTORY = new GsonFactory();
        m_credential = makeOauthCredential();
        httpTransport = new NetHttpTransport();

        final GenericJson[] response = new GenericJson[1];

        Walletobjects client = new Walletobjects.Builder(httpTransport, JSON_FACTORY, m_credential)
                .setApplicationName("com.miletra.mobile30").build();
        try {
            response[0] = client.flightclass().update(classResource.getId(), classResource).execute();
        } catch (GoogleJsonResponseException ex) {
            // Keeps the service's error body so the caller's log line shows the reason for the
            // failure.
            response[0] = ex.getDetails();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return response[0];
    }

    //更新 Flight object
    private GenericJson updateFlightObject(FlightObject objectResource) {
        // Same pattern as updateFlightClass, applied to the object and keyed by
        // objectResource.getId().
        GsonFactory JSON_FACTORY = new GsonFactory();
        m_credential = makeOauthCredential();
        httpTransport = new NetHttpTransport();

        final GenericJson[] response = new GenericJson[1];

        Walletobjects client = new Walletobjects.Builder(httpTransport, JSON_FACTORY, m_credential)
                .setApplicationName("com.miletra.mobile30").build();
        try {
            response[0] = client.flightobject().update(objectResource.getId(), objectResource).execute();
        } catch (GoogleJsonResponseException ex) {
            response[0] = ex.getDetails();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return response[0];
    }

    /**
     * Updates the class, then the object, logs both responses, and signs a JWT only when both
     * calls succeeded. The token depends only on the object's fields and the current credential,
     * so an empty result is the only failure the tasks can detect.
     */
    private String makeUpdateSkinnyJwt(FlightClass flightClass, FlightObject flightObject) {
        GenericJson flightClassResponse = updateFlightClass(flightClass);
        passId = flightClass.getId();

        // Embeds the class in the object before the object call, so the object request carries its
        // class with it.
        flightObject.setClassReference(flightClass);

        GenericJson flightObjectResponse = updateFlightObject(flightObject);

        Log.d("Google Pay class", flightClassResponse != null ? flightClassResponse.toString() : "Update failed");

        Log.d("Google Pay object", flightObjectResponse != null ? flightObjectResponse.toString() : "Update failed");

        // A refused or failed call wrote nothing, so no token is signed and the task reports it.
        if (!isWritten(flightClassResponse, false) || !isWritten(flightObjectResponse, false)) {
            return "";
        }

        // create flightobject json object
        JsonObject objectJson = new JsonObject();
        // A skinny payload: only the type, state, id and classId of the stored object, not the
        // full resource, since the object itself was already written over REST.
        objectJson.addProperty("kind", "walletobjects#flightObject");
        objectJson.addProperty("state", flightObject.getState());
        objectJson.addProperty("id", flightObject.getId());
        objectJson.addProperty("classId", flightObject.getClassId());

        String strJWTUpdate = generateUpdateJWT(objectJson);
        // Both branches return a non-null string, so a null or empty token from WobUtils reaches
        // the task as "".
        if (!TextUtils.isEmpty(strJWTUpdate)) {
            return strJWTUpdate;
        } else {
            return "";
        }
    }

    /**
     * False when a REST call wrote nothing: no response came back (the network failed) or the
     * service sent its error details. An insert refused because the id is already held (409)
     * leaves the resource there, so bInsert accepts that refusal.
     */
    private static boolean isWritten(GenericJson response, boolean bInsert) {
        if (response instanceof GoogleJsonError) {
            return bInsert && ((GoogleJsonError) response).getCode() == 409;
        }
        return response != null;
    }

    // GenerateJWT
    private String generateUpdateJWT(JsonObject objectJson) {
        // Signs with m_credential, which updateFlightObject has just rebuilt on this same
        // background thread.
        WobUtils mWobUtils = new WobUtils(m_credential);
        mWobUtils.addFlightObject(objectJson);
        return mWobUtils.generateJwt(m_strIatDate);
    }

    //儲存 Google Pay to SERVER
    public void doJwtSave(FlightClass _FlightClass, FlightObject _FlightObject) {

        // Insert path. The task then URL-encodes the JWT into a save link for the listener.
        this.m_FlightClass = _FlightClass;
        this.m_FlightObject = _FlightObject;

        //進行JWT儲存
        new storeGooglePayJwt().execute();
    }

    //新增 Flight class
    private GenericJson insertFlightClass(FlightClass classResource) {
        // Creates a new class. If the service rejects it, for example because the id is already in
        // use, its error details come back and the flow still goes on to the object insert; the
        // JWT follows only when the id was already in use.
        GsonFactory JSON_FACTORY = new GsonFactory();
        m_credential = makeOauthCredential();
        httpTransport = new NetHttpTransport();

        final GenericJson[] response = new GenericJson[1];

        Walletobjects client = new Walletobjects.Builder(httpTransport, JSON_FACTORY, m_credential)
                .setApplicationName("com.miletra.mobile30").build();
        try {
            response[0] = client.flightclass().insert(classResource).execute();
        } catch (GoogleJsonResponseException ex) {
            response[0] = ex.getDetails();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return response[0];
    }

    //新增 Flight object
    private GenericJson insertFlightObject(FlightObject objectResource) {
        GsonFactory JSON_FACTORY = new GsonFactory();
        m_credential = makeOauthCredential();
        httpTransport = new NetHttpTransport();

        final GenericJson[] response = new GenericJson[1];

        Walletobjects client = new Walletobjects.Builder(httpTransport, JSON_FACTORY, m_credential)
                .setApplicationName("com.miletra.mobile30").build();
        try {
            response[0] = client.flightobject().insert(objectResource).execute();
        } catch (GoogleJsonResponseException ex) {
            response[0] = ex.getDetails();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return response[0];
    }

    /**
     * Insert counterpart of makeUpdateSkinnyJwt: the class first, then the object with its class
     * embedded, then a JWT built from the object's reference fields.
     */
    private String makeSkinnyJwt(FlightClass flightClass, FlightObject flightObject) {
        GenericJson flightClassResponse = insertFlightClass(flightClass);

        flightObject.setClassReference(flightClass);

        GenericJson flightObjectResponse = insertFlightObject(flightObject);

        Log.d("Google Pay class", flightClassResponse != null ? flightClassResponse.toString() : "Insert failed");

        Log.d("Google Pay object ", flightObjectResponse != null ? flightObjectResponse.toString() : "Insert failed");

        if (!isWritten(flightClassResponse, true) || !isWritten(flightObjectResponse, true)) {
            return "";
        }

        // create flightobject json object
        JsonObject objectJson = new JsonObject();
        objectJson.addProperty("kind", "walletobjects#flightObject");
        objectJson.addProperty("state", flightObject.getState());
        objectJson.addProperty("id", flightObject.getId());
        objectJson.addProperty("classId", flightObject.getClassId());

        String strJWT = generateJWT(objectJson);
        if (!TextUtils.isEmpty(strJWT)) {
            return strJWT;
        } else {
            return "";
        }
    }

    // GenerateJWT
    private String generateJWT(JsonObject objectJson) {
        // Same signing steps as generateUpdateJWT, using the credential left by
        // insertFlightObject.
        WobUtils mWobUtils = new WobUtils(m_credential);
        mWobUtils.addFlightObject(objectJson);
        return mWobUtils.generateJwt(m_strIatDate);
    }

    //更新 Google Pay to SERVER
    public void doJwtSaveAndUpdate(FlightClass _FlightClass, FlightObject _FlightObject) {

        // Runs storeThenUpdateGooglePayJwt. It updates the class and object as doJwtUpdate does,
        // but hands the listener a save link as doJwtSave does.
        this.m_FlightClass = _FlightClass;
        this.m_FlightObject = _FlightObject;

        //進行JWT儲存
        new storeThenUpdateGooglePayJwt().execute();
    }

    //儲存 Member Google Pay to server
    public void doMemberJwtSave(LoyaltyClass m_LoyaltyClass, LoyaltyObject m_LoyaltyObject) {

        // The parameters shadow the fields, so the this. prefix is what stores them for
        // storeMemberGooglePayJwt.
        this.m_LoyaltyClass = m_LoyaltyClass;
        this.m_LoyaltyObject = m_LoyaltyObject;

        //進行JWT儲存
        new storeMemberGooglePayJwt().execute();
    }

    //新增 Member class
    private GenericJson insertMemberClass(LoyaltyClass classResource) {
        // Same insert-and-catch pattern as insertFlightClass, run against the loyalty class
        // collection.
        GsonFactory JSON_FACTORY = new GsonFactory();
        m_credential = makeOauthCredential();
        httpTransport = new NetHttpTransport();

        final GenericJson[] response = new GenericJson[1];

        Walletobjects client = new Walletobjects.Builder(httpTransport, JSON_FACTORY, m_credential)
                .setApplicationName("com.miletra.mobile30").build();
        try {
            response[0] = client.loyaltyclass().insert(classResource).execute();
        } catch (GoogleJsonResponseException ex) {
            response[0] = ex.getDetails();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return response[0];
    }

    //新增 Member Object
    private GenericJson insertMemberObject(LoyaltyObject objectResource) {
        GsonFactory JSON_FACTORY = new GsonFactory();
        m_credential = makeOauthCredential();
        httpTransport = new NetHttpTransport();

        final GenericJson[] response = new GenericJson[1];

        Walletobjects client = new Walletobjects.Builder(httpTransport, JSON_FACTORY, m_credential)
                .setApplicationName("com.miletra.mobile30").build();
        try {
            response[0] = client.loyaltyobject().insert(objectResource).execute();
        } catch (GoogleJsonResponseException ex) {
            response[0] = ex.getDetails();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return response[0];
    }

    /**
     * Loyalty version of makeSkinnyJwt. Its log tags are shared with the flight flow, so the two
     * can be told apart only by the response content.
     */
    private String makeMemberSkinnyJwt(LoyaltyClass loyaltyClass, LoyaltyObject loyaltyObject) {
        GenericJson flightClassResponse = insertMemberClass(loyaltyClass);

        loyaltyObject.setClassReference(loyaltyClass);

        GenericJson flightObjectResponse = insertMemberObject(loyaltyObject);

        Log.d("Google Pay class", flightClassResponse != null ? flightClassResponse.toString() : "Insert failed");

        Log.d("Google Pay object ", flightObjectResponse != null ? flightObjectResponse.toString() : "Insert failed");

        if (!isWritten(flightClassResponse, true) || !isWritten(flightObjectResponse, true)) {
            return "";
        }

        // create loyaltyobject json object
        JsonObject objectJson = new JsonObject();
        // kind marks the payload as a loyalty object, matching the addLoyaltyObject call in
        // generateMemberJWT.
        objectJson.addProperty("kind", "walletobjects#loyaltyObject");
        objectJson.addProperty("state", loyaltyObject.getState());
        objectJson.addProperty("id", loyaltyObject.getId());
        objectJson.addProperty("classId", loyaltyObject.getClassId());

        String strJWT = generateMemberJWT(objectJson);
        if (!TextUtils.isEmpty(strJWT)) {
            return strJWT;
        } else {
            return "";
        }
    }

    // GenerateJWT
    private String generateMemberJWT(JsonObject objectJson) {
        // Loyalty payloads go through addLoyaltyObject rather than addFlightObject. The rest
        // matches the flight signing.
        WobUtils mWobUtils = new WobUtils(m_credential);
        mWobUtils.addLoyaltyObject(objectJson);
        return mWobUtils.generateJwt(m_strIatDate);
    }

    //更新 Member Google Pay to server
    public void doMemberJwtUpdate(LoyaltyClass m_LoyaltyClass, LoyaltyObject m_LoyaltyObject) {

        // Runs makeUpdateMemberSkinnyJwt in storeUpdateMemberGooglePayJwt, which reports
        // "update"/"open" on success.
        this.m_LoyaltyClass = m_LoyaltyClass;
        this.m_LoyaltyObject = m_LoyaltyObject;

        //進行JWT更新
        new storeUpdateMemberGooglePayJwt().execute();
    }

    //更新 Member class
    private GenericJson updateMemberClass(LoyaltyClass classResource) {
        // Issues an update call on the loyalty class collection, with the same error handling as
        // the other helpers.
        GsonFactory JSON_FACTORY = new GsonFactory();
        m_credential = makeOauthCredential();
        httpTransport = new NetHttpTransport();

        final GenericJson[] response = new GenericJson[1];

        Walletobjects client = new Walletobjects.Builder(httpTransport, JSON_FACTORY, m_credential)
                .setApplicationName("com.miletra.mobile30").build();
        try {
            response[0] = client.loyaltyclass().update(classResource.getId(), classResource).execute();
        } catch (GoogleJsonResponseException ex) {
            response[0] = ex.getDetails();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return response[0];
    }

    //更新 Member Object
    private GenericJson updateMemberObject(LoyaltyObject objectResource) {
        // Issues an update call on the loyalty object collection, with error handling matching
        // insertMemberObject.
        GsonFactory JSON_FACTORY = new GsonFactory();
        m_credential = makeOauthCredential();
        httpTransport = new NetHttpTransport();

        final GenericJson[] response = new GenericJson[1];

        Walletobjects client = new Walletobjects.Builder(httpTransport, JSON_FACTORY, m_credential)
                .setApplicationName("com.miletra.mobile30").build();
        try {
            response[0] = client.loyaltyobject().update(objectResource.getId(), objectResource).execute();
        } catch (GoogleJsonResponseException ex) {
            response[0] = ex.getDetails();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return response[0];
    }



    /**
     * Same sequence as makeMemberSkinnyJwt, but it goes through updateMemberClass,
     * updateMemberObject and generateUpdateMemberJWT.
     */
    private String makeUpdateMemberSkinnyJwt(LoyaltyClass loyaltyClass, LoyaltyObject loyaltyObject) {
        GenericJson flightClassResponse = updateMemberClass(loyaltyClass);

        loyaltyObject.setClassReference(loyaltyClass);

        GenericJson flightObjectResponse = updateMemberObject(loyaltyObject);

        Log.d("Google Pay class", flightClassResponse != null ? flightClassResponse.toString() : "Update failed");

        Log.d("Google Pay object ", flightObjectResponse != null ? flightObjectResponse.toString() : "Update failed");

        if (!isWritten(flightClassResponse, false) || !isWritten(flightObjectResponse, false)) {
            return "";
        }

        // create loyaltyobject json object
        JsonObject objectJson = new JsonObject();
        objectJson.addProperty("kind", "walletobjects#loyaltyObject");
        objectJson.addProperty("state", loyaltyObject.getState());
        objectJson.addProperty("id", loyaltyObject.getId());
        objectJson.addProperty("classId", loyaltyObject.getClassId());

        String strJWTUpdate = generateUpdateMemberJWT(objectJson);
        if (!TextUtils.isEmpty(strJWTUpdate)) {
            return strJWTUpdate;
        } else {
            return "";
        }
    }

    // GenerateJWT
    private String generateUpdateMemberJWT(JsonObject objectJson) {
        // Signs with the credential rebuilt by updateMemberObject just before this call.
        WobUtils mWobUtils = new WobUtils(m_credential);
        mWobUtils.addLoyaltyObject(objectJson);
        return mWobUtils.generateJwt(m_strIatDate);
    }

    //更新 Google Pay to SERVER
    public void doMemberJwtSaveAndUpdate(LoyaltyClass _LoyaltyClass, LoyaltyObject _LoyaltyObject) {

        // Starts storeAndUpdateMemberGooglePayJwt, so it stores the card, updates it and returns
        // a save link.
        this.m_LoyaltyClass = _LoyaltyClass;
        this.m_LoyaltyObject = _LoyaltyObject;

        //進行JWT儲存
        new storeAndUpdateMemberGooglePayJwt().execute();
    }

    //Check Exist Listener
    public interface OnCheckExistListener {
        /**
         * bExist is true only when the get call returned normally. Every error reports false.
         */
        void onCheckCompleted(boolean bExist);
    }

    //Check exist task
    private class CheckExistTask extends AsyncTask<String, Void, Boolean> {

        private OnCheckExistListener mListener;

        public CheckExistTask(OnCheckExistListener _Listener) {
            this.mListener = _Listener;
        }

        @Override
        protected Boolean doInBackground(String... strParameter) {
            // Example: a class the service answers with 404 gives false with no stack trace, a 403
            // gives false with a logged trace, and a successful get gives true. The fetched class
            // itself is thrown away.
            Boolean isExist = false;
            String strClassId = strParameter[0];

            GsonFactory JSON_FACTORY = new GsonFactory();
            // Writes the outer instance's shared credential and transport from this background
            // thread, just as the REST helpers do.
            m_credential = makeOauthCredential();
            httpTransport = new NetHttpTransport();

            Walletobjects client = new Walletobjects.Builder(httpTransport, JSON_FACTORY, m_credential)
                    .setApplicationName("com.miletra.mobile30").build();
            try {
                client.flightclass().get(strClassId).execute();
                isExist = true;
            } catch (GoogleJsonResponseException ex) {
                isExist = false;
                // 404 means the class does not exist
                if (ex.getStatusCode() != 404)
                    ex.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return isExist;
        }

        @Override
        protected void onPostExecute(Boolean isExist) {
            // Runs on the UI thread. With a null listener the result is dropped.
            if (mListener != null) {
                mListener.onCheckCompleted(isExist);
            }
        }
    }

    //SERVER storeGooglePayJwt
    private class storeGooglePayJwt extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... input) {

            // Reads m_FlightClass and m_FlightObject at run time, on the background thread.
            return makeSkinnyJwt(m_FlightClass, m_FlightObject);
        }

        @Override
        protected void onPostExecute(String strJwt) {

            // Hidden before either outcome, so progress closes on success and error alike.
            m_Listener.hideProgress();

            // An empty JWT is the only failure signal, because REST errors are caught inside the
            // helpers and never reach this task.
            if (!TextUtils.isEmpty(strJwt)) {
                Log.d("Google Pay jwt", "JWT generated");

                String strURL = null;
                try {
                    // The token is URL-encoded as UTF-8 and appended to the save prefix. A compact
                    // JWT made only of letters, digits, '-', '_' and '.', such as abc.def.ghi,
                    // passes through unchanged.
                    strURL = "https://pay.google.com/gp/v/save/" + URLEncoder.encode(strJwt, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // strURL is null here only if the encoding step threw.
                m_Listener.onSuccess("Success", strURL);
            } else {
                // Reported under the fixed code 9996, with the message CIWSResultCode gives for
                // it.
                m_Listener.onError(CIWSResultCode.HTTP_STATE_ERROR, "[9996]Http state:" + CIWSResultCode.getResultMessage(CIWSResultCode.HTTP_STATE_ERROR));
            }
        }
    }

    //SERVER storeThenUpdateGooglePayJwt
    private class storeThenUpdateGooglePayJwt extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... input) {

            // Takes the update path, yet the completion below builds a save link as
            // storeGooglePayJwt does.
            return makeUpdateSkinnyJwt(m_FlightClass, m_FlightObject);
        }

        @Override
        protected void onPostExecute(String strJwt) {

            m_Listener.hideProgress();

            if (!TextUtils.isEmpty(strJwt)) {
                Log.d("Google Pay jwt", "JWT generated");

                String strURL = null;
                try {
                    strURL = "https://pay.google.com/gp/v/save/" + URLEncoder.encode(strJwt, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                m_Listener.onSuccess("Success", strURL);
            } else {
                m_Listener.onError(CIWSResultCode.HTTP_STATE_ERROR, "[9996]Http state:" + CIWSResultCode.getResultMessage(CIWSResultCode.HTTP_STATE_ERROR));
            }
        }
    }

    //SERVER updateGooglePayJwt
    private class updateGooglePayJwt extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... input) {

            // Same background work as storeThenUpdateGooglePayJwt; only the completion differs.
            return makeUpdateSkinnyJwt(m_FlightClass, m_FlightObject);
        }

        @Override
        protected void onPostExecute(String strJwt) {

            m_Listener.hideProgress();

            if (!TextUtils.isEmpty(strJwt)) {

                // No link is built here. The listener gets the fixed markers "update" and "open"
                // once a non-empty JWT confirms the steps ran.
                m_Listener.onSuccess("update", "open");
            } else {
                m_Listener.onError(CIWSResultCode.HTTP_STATE_ERROR, "[9996]Http state:" + CIWSResultCode.getResultMessage(CIWSResultCode.HTTP_STATE_ERROR));
            }
        }
    }

    //Member Task
    private class storeMemberGooglePayJwt extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... input) {

            // Reads m_LoyaltyClass and m_LoyaltyObject at run time, so the pair from the latest
            // doMember* call is used.
            return makeMemberSkinnyJwt(m_LoyaltyClass, m_LoyaltyObject);
        }

        @Override
        protected void onPostExecute(String strJwt) {

            m_Listener.hideProgress();

            if (!TextUtils.isEmpty(strJwt)) {
                Log.d("Google Pay jwt", "JWT generated");

                String strURL = null;
                try {
                    strURL = "https://pay.google.com/gp/v/save/" + URLEncoder.encode(strJwt, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                m_Listener.onSuccess("Success", strURL);
            } else {
                m_Listener.onError(CIWSResultCode.HTTP_STATE_ERROR, "[9996]Http state:" + CIWSResultCode.getResultMessage(CIWSResultCode.HTTP_STATE_ERROR));
            }
        }
    }

    //Update Member Task
    private class storeUpdateMemberGooglePayJwt extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... input) {

            // Update path for loyalty cards. The completion reports markers, not a link.
            return makeUpdateMemberSkinnyJwt(m_LoyaltyClass, m_LoyaltyObject);
        }

        @Override
        protected void onPostExecute(String strJwt) {

            m_Listener.hideProgress();

            if (!TextUtils.isEmpty(strJwt)) {
                Log.d("Google Pay jwt", "JWT generated");

                // The same "update"/"open" markers as the flight update, so the listener cannot
                // tell flight from loyalty by these values.
                m_Listener.onSuccess("update", "open");
            } else {
                m_Listener.onError(CIWSResultCode.HTTP_STATE_ERROR, "[9996]Http state:" + CIWSResultCode.getResultMessage(CIWSResultCode.HTTP_STATE_ERROR));
            }
        }
    }

    //Store Then Update Member Task
    private class storeAndUpdateMemberGooglePayJwt extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... input) {

            // Stores the card first, as the wallet service may not hold it yet (an id it already
            // holds is refused), then runs the same step as storeUpdateMemberGooglePayJwt, but
            // reports a save link on success, as the store tasks do.
            insertMemberClass(m_LoyaltyClass);
            m_LoyaltyObject.setClassReference(m_LoyaltyClass);
            insertMemberObject(m_LoyaltyObject);
            return makeUpdateMemberSkinnyJwt(m_LoyaltyClass, m_LoyaltyObject);
        }

        @Override
        protected void onPostExecute(String strJwt) {

            m_Listener.hideProgress();

            if (!TextUtils.isEmpty(strJwt)) {
                Log.d("Google Pay jwt", "JWT generated");

                String strURL = null;
                try {
                    // Builds the save link exactly as the other store tasks do, with the JWT
                    // URL-encoded as UTF-8.
                    strURL = "https://pay.google.com/gp/v/save/" + URLEncoder.encode(strJwt, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                m_Listener.onSuccess("Success", strURL);
            } else {
                m_Listener.onError(CIWSResultCode.HTTP_STATE_ERROR, "[9996]Http state:" + CIWSResultCode.getResultMessage(CIWSResultCode.HTTP_STATE_ERROR));
            }
        }
    }

}
