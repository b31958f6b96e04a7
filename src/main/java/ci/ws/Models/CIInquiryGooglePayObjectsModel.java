/*
 * Asks the server for the Google Wallet flight pass that belongs to one wallet key and turns the
 * reply into FlightClass and FlightObject models from the walletobjects library.
 * InquiryGooglePayObjects puts the key into the base class's JSON body and calls DoConnection.
 * DecodeResponse_Success and DecodeResponse_Error are the base-class hooks for the reply. The
 * success path parses the payload and copies the response fields into the library models through
 * the make and set helpers, which nest one level at a time. A parse failure or a missing class or
 * object goes to SendError_Response_can_not_parse; with a callback set, so does a non-success
 * result code, and otherwise onSuccess gets both models.
 */
package ci.ws.Models;

import android.text.TextUtils;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIInquiryGooglePayObjectsReq;
import ci.ws.Models.entities.CIInquiryGooglePayObjectsResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;
import ci.ws.define.CIWSResultCode;
import ci.ws.define.WSConfig;

import com.google.api.services.walletobjects.model.AirportInfo;
import com.google.api.services.walletobjects.model.Barcode;
import com.google.api.services.walletobjects.model.BoardingAndSeatingInfo;
import com.google.api.services.walletobjects.model.FlightCarrier;
import com.google.api.services.walletobjects.model.FlightClass;
import com.google.api.services.walletobjects.model.FlightHeader;
import com.google.api.services.walletobjects.model.FlightObject;
import com.google.api.services.walletobjects.model.FrequentFlyerInfo;
import com.google.api.services.walletobjects.model.Image;
import com.google.api.services.walletobjects.model.ImageModuleData;
import com.google.api.services.walletobjects.model.ImageUri;
import com.google.api.services.walletobjects.model.LocalizedString;
import com.google.api.services.walletobjects.model.ReservationInfo;
import com.google.api.services.walletobjects.model.TranslatedString;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CIInquiryGooglePayObjectsModel extends CIWSBaseModel
{

    /**
     * Endpoint path that getAPINAME hands to the base class for the connection.
     */
    private static final String API_NAME = "/CIAPP/api/InquiryGooglePayObjects";

    @Override
    public String getAPINAME()
    {
        return API_NAME;
    }

    /**
     * Keys of the request body; name() gives the JSON key, so walletUniKey is sent as
     * "walletUniKey".
     */
    private enum eParaTag
    {
        walletUniKey
    }

    // region - [Callback]
    public interface CallBack
    {
        /**
         * Receives the fully built models together with the rt_code and rt_msg of the result;
         * onError gets the connection error's code and message outside test mode.
         */
        void onSuccess(String rtCode, String rtMsg, FlightClass flightClass, FlightObject flightObject);
        void onError(String errorCode, String errorMsg);
    }
    // endregion

    // region [Member Variables]
    private CallBack m_Callback;
    // endregion


    public CIInquiryGooglePayObjectsModel(CallBack callBack)
    {
        // The callback may be null; both reply paths check it before calling it.
        m_Callback = callBack;
    }

    public void InquiryGooglePayObjects(CIInquiryGooglePayObjectsReq req)
    {
        try
        {
            // A JSONException is only printed; DoConnection still runs with whatever the body
            // holds.
            m_jsBody.put(eParaTag.walletUniKey.name(), req.walletUniKey);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        DoConnection();
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult result, String org_string)
    {
        // wrap the payload under rt_data to fit the response class
        CIInquiryGooglePayObjectsResp resp = null;
        try
        {
            // The bare payload becomes a field of a wrapper, e.g.
            // {"FlightClass":{...},"FlightObject":{...}} turns into {"rt_data":
            // {"FlightClass":{...},"FlightObject":{...}}}.
            String strJson = "{\"rt_data\": " + result.strData + "}";
            resp = GsonTool.toObject(strJson, CIInquiryGooglePayObjectsResp.class);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            SendError_Response_can_not_parse();
            return;
        }
        // GsonTool.toObject may return null or leave rt_data unset, and both count as an
        // unparseable reply.
        if(resp == null || resp.rt_data == null)
        {
            SendError_Response_can_not_parse();
            return;
        }

        // Both halves are required because the object's classId is taken from FlightClass.id, so
        // an object without its class can't be built.
        if(resp.rt_data.FlightClass == null || resp.rt_data.FlightObject == null)
        {
            SendError_Response_can_not_parse();
            return;
        }
        FlightClass flightClass = makeFlightClassResource(resp.rt_data.FlightClass);
        FlightObject flightObject = makeFlightObjectResource(resp.rt_data.FlightObject, resp.rt_data.FlightClass.id);
        if(flightClass == null || flightObject == null)
        {
            SendError_Response_can_not_parse();
            return;
        }

        // The result code is checked only after both models are built. The else pairs with the
        // inner code check, so a non-success code with a callback set reports a parse error, and
        // with no callback nothing is sent at all.
        if (m_Callback != null)
            if (result.rt_code.equals(CIWSResultCode.SUCCESS))
                m_Callback.onSuccess(result.rt_code, result.rt_msg, flightClass, flightObject);
            else
                SendError_Response_can_not_parse();
    }

    @Override
    protected void DecodeResponse_Error(String errorCode, String errorMsg, Exception e)
    {
        // In test mode the network error is ignored: the reply is read with getJsonFile(""), run
        // through ResultCodeCheck and fed to the success path, so the caller sees onSuccess or a
        // parse error instead of onError.
        if (WSConfig.WS_TESTMODE)
        {
            CIWSResult result = ResultCodeCheck(getJsonFile(""));
            DecodeResponse_Success(result, "");
        }
        else
        {
            if (m_Callback != null)
            {
                m_Callback.onError(errorCode, errorMsg);
            }
        }
    }

    /**
     * Every string goes through nullToEmpty, so null arrives as "". Nested blocks are set only
     * when the server sent them, so they stay unset rather than empty.
     */
    private FlightClass makeFlightClassResource(CIInquiryGooglePayObjectsResp.RtData.FlightClass inFlightClass)
    {
        FlightClass flightClass = new FlightClass();

        flightClass.setId(nullToEmpty(inFlightClass.id));
        // Review status is the fixed value UNDER_REVIEW whatever the server sent.
        flightClass.setReviewStatus("UNDER_REVIEW");
        flightClass.setIssuerName(nullToEmpty(inFlightClass.issuerName));
        flightClass.setFlightStatus(nullToEmpty(inFlightClass.flightStatus));
        flightClass.setHexBackgroundColor(nullToEmpty(inFlightClass.hexBackgroundColor));
        flightClass.setLocalBoardingDateTime(nullToEmpty(inFlightClass.localBoardingDateTime));
        flightClass.setLocalEstimatedOrActualArrivalDateTime(nullToEmpty(inFlightClass.localEstimatedOrActualArrivalDateTime));
        flightClass.setLocalEstimatedOrActualDepartureDateTime(nullToEmpty(inFlightClass.localEstimatedOrActualDepartureDateTime));
        flightClass.setLocalScheduledArrivalDateTime(nullToEmpty(inFlightClass.localScheduledArrivalDateTime));
        flightClass.setLocalScheduledDepartureDateTime(nullToEmpty(inFlightClass.localScheduledDepartureDateTime));

        if(inFlightClass.destination != null)
            flightClass.setDestination(setFlightClassDestination(inFlightClass.destination));

        if(inFlightClass.origin != null)
            flightClass.setOrigin(setFlightClassOrigin(inFlightClass.origin));

        if(inFlightClass.flightHeader != null)
            flightClass.setFlightHeader(setFlightClassFlightHeader(inFlightClass.flightHeader));

        return flightClass;
    }

    /**
     * classId comes from the FlightClass id, so the object points at the class built alongside it.
     * The state is fixed to ACTIVE, and nested blocks are set only when the server sent them, as
     * in makeFlightClassResource.
     */
    private FlightObject makeFlightObjectResource(CIInquiryGooglePayObjectsResp.RtData.FlightObject inFlightObject, String classId)
    {
        FlightObject flightObject = new FlightObject();

        flightObject.setClassId(nullToEmpty(classId));
        flightObject.setId(nullToEmpty(inFlightObject.id));
        flightObject.setState("ACTIVE");
        flightObject.setPassengerName(nullToEmpty(inFlightObject.passengerName));

        if(inFlightObject.barcode != null)
            flightObject.setBarcode(setFlightObjectBarcode(inFlightObject.barcode));

        if(inFlightObject.boardingAndSeatingInfo != null)
            flightObject.setBoardingAndSeatingInfo(setFlightObjectBoardingAndSeatingInfo(inFlightObject.boardingAndSeatingInfo));

        // A logo is set only when both the logo and its sourceUri exist.
        // securityProgramLogo.sourceUri has the same nested SourceUri type that setLogoImage
        // takes.
        if(inFlightObject.securityProgramLogo != null && inFlightObject.securityProgramLogo.sourceUri != null)
            flightObject.setSecurityProgramLogo(setLogoImage(inFlightObject.securityProgramLogo.sourceUri));

        if(inFlightObject.reservationInfo != null)
            flightObject.setReservationInfo(setFlightObjectReservationInfo(inFlightObject.reservationInfo));

        Gson gson = new Gson();
        String json = gson.toJson(flightObject);

        return flightObject;
    }

    /**
     * Code, gate and terminal are copied with null as "". The name override is built only when
     * both airportNameOverride and its defaultValue exist, e.g. language "en" with a null value
     * gives a TranslatedString of ("en", "").
     */
    private AirportInfo setFlightClassDestination(CIInquiryGooglePayObjectsResp.RtData.FlightClass.Destination inDestination)
    {
        AirportInfo destination = new AirportInfo();

        destination.setAirportIataCode(nullToEmpty(inDestination.airportIataCode));
        destination.setGate(nullToEmpty(inDestination.gate));
        destination.setTerminal(nullToEmpty(inDestination.terminal));
        if (inDestination.airportNameOverride != null && inDestination.airportNameOverride.defaultValue != null)
        {
            LocalizedString airportName = new LocalizedString();
            TranslatedString defaltAirportName = new TranslatedString();
            defaltAirportName.setLanguage(nullToEmpty(inDestination.airportNameOverride.defaultValue.language));
            defaltAirportName.setValue(nullToEmpty(inDestination.airportNameOverride.defaultValue.value));
            airportName.setDefaultValue(defaltAirportName);
            destination.setAirportNameOverride(airportName);
        }

        return destination;
    }

    /**
     * Same mapping as setFlightClassDestination, applied to the origin airport.
     */
    private AirportInfo setFlightClassOrigin(CIInquiryGooglePayObjectsResp.RtData.FlightClass.Origin inOrigin)
    {
        AirportInfo origin = new AirportInfo();

        origin.setAirportIataCode(nullToEmpty(inOrigin.airportIataCode));
        origin.setGate(nullToEmpty(inOrigin.gate));
        origin.setTerminal(nullToEmpty(inOrigin.terminal));

        if (inOrigin.airportNameOverride != null && inOrigin.airportNameOverride.defaultValue != null)
        {
            LocalizedString airportName = new LocalizedString();
            TranslatedString defaltAirportName = new TranslatedString();
            defaltAirportName.setLanguage(nullToEmpty(inOrigin.airportNameOverride.defaultValue.language));
            defaltAirportName.setValue(nullToEmpty(inOrigin.airportNameOverride.defaultValue.value));
            airportName.setDefaultValue(defaltAirportName);
            origin.setAirportNameOverride(airportName);
        }

        return origin;
    }

    /**
     * Carrier and operatingCarrier share the Carrier type and both go through
     * setFlightClassCarrier; each is set only when present.
     */
    private FlightHeader setFlightClassFlightHeader(CIInquiryGooglePayObjectsResp.RtData.FlightClass.FlightHeader inFlightHeader)
    {
        FlightHeader flightHeader = new FlightHeader();

        flightHeader.setFlightNumber(nullToEmpty(inFlightHeader.flightNumber));

        if(inFlightHeader.carrier != null)
            flightHeader.setCarrier(setFlightClassCarrier(inFlightHeader.carrier));

        if(inFlightHeader.operatingCarrier != null)
            flightHeader.setOperatingCarrier(setFlightClassCarrier(inFlightHeader.operatingCarrier));

        return flightHeader;
    }

    /**
     * The airline name follows the same rule as the airport name override: it is built only when
     * both airlineName and its defaultValue exist.
     */
    private FlightCarrier setFlightClassCarrier(CIInquiryGooglePayObjectsResp.RtData.FlightClass.FlightHeader.Carrier inCarrier)
    {
        FlightCarrier carrier = new FlightCarrier();

        carrier.setCarrierIataCode(nullToEmpty(inCarrier.carrierIataCode));

        if(inCarrier.airlineName != null && inCarrier.airlineName.defaultValue != null)
        {
            LocalizedString airlineName = new LocalizedString();
            TranslatedString defaltAirlineName = new TranslatedString();
            defaltAirlineName.setLanguage(nullToEmpty(inCarrier.airlineName.defaultValue.language));
            defaltAirlineName.setValue(nullToEmpty(inCarrier.airlineName.defaultValue.value));
            airlineName.setDefaultValue(defaltAirlineName);

            carrier.setAirlineName(airlineName);
        }

        // Alliance logo and airline logo are each set only when the logo and its sourceUri are
        // both present, otherwise they stay unset.
        if(inCarrier.airlineAllianceLogo != null && inCarrier.airlineAllianceLogo.sourceUri != null)
            carrier.setAirlineAllianceLogo(setLogoImage(inCarrier.airlineAllianceLogo.sourceUri));

        if(inCarrier.airlineLogo != null && inCarrier.airlineLogo.sourceUri != null)
            carrier.setAirlineLogo(setLogoImage(inCarrier.airlineLogo.sourceUri));

        return carrier;
    }

    /**
     * Wraps one image URI and id into a single-element list of ImageModuleData; neither value
     * passes through nullToEmpty, so null stays null.
     */
    private List<ImageModuleData> setFlightClassImageModulesData(String uri, String id)
    {
        List<ImageModuleData> imageModulesDataList = new ArrayList<>();
        ImageModuleData imageModulesData = new ImageModuleData();
        Image airlineLogoImage = new Image();
        ImageUri airlineLogoImageUri = new ImageUri();

        airlineLogoImageUri.setUri(uri);
        airlineLogoImage.setSourceUri(airlineLogoImageUri);
        imageModulesData.setMainImage(airlineLogoImage);
        imageModulesData.setId(id);

        imageModulesDataList.add(imageModulesData);

        return imageModulesDataList;
    }

    /**
     * All three seating strings are copied with null as "".
     */
    private BoardingAndSeatingInfo setFlightObjectBoardingAndSeatingInfo(CIInquiryGooglePayObjectsResp.RtData.FlightObject.BoardingAndSeatingInfo inBoardingAndSeatingInfo)
    {
        BoardingAndSeatingInfo boardingAndSeatingInfo = new BoardingAndSeatingInfo();

        boardingAndSeatingInfo.setBoardingGroup(nullToEmpty(inBoardingAndSeatingInfo.boardingGroup));
        boardingAndSeatingInfo.setSeatClass(nullToEmpty(inBoardingAndSeatingInfo.seatClass));
        boardingAndSeatingInfo.setSeatNumber(nullToEmpty(inBoardingAndSeatingInfo.seatNumber));

        return boardingAndSeatingInfo;
    }

    private Barcode setFlightObjectBarcode(CIInquiryGooglePayObjectsResp.RtData.FlightObject.Barcode inBarcode)
    {
        Barcode barcode = new Barcode();

        barcode.setRenderEncoding(nullToEmpty(inBarcode.renderEncoding));
        barcode.setType(nullToEmpty(inBarcode.type));
        barcode.setValue(nullToEmpty(inBarcode.value));
        // alternateText is copied as is, so a null stays null, unlike the other three barcode
        // strings.
        barcode.setAlternateText(inBarcode.alternateText);

        return barcode;
    }

    /**
     * Builds an Image whose source URI is the given uri with null as ""; callers pass a SourceUri
     * only after checking it is not null.
     */
    private Image setLogoImage(CIInquiryGooglePayObjectsResp.RtData.FlightClass.FlightHeader.Carrier.AirlineAllianceLogo.SourceUri inLogoSourceUri)
    {
        Image image = new Image();
        ImageUri logoSourceUri = new ImageUri();
        logoSourceUri.setUri(nullToEmpty(inLogoSourceUri.uri));

        image.setSourceUri(logoSourceUri);

        return image;
    }

    /**
     * Confirmation code and e-ticket number become "" when null; frequent-flyer data is added only
     * when present.
     */
    private ReservationInfo setFlightObjectReservationInfo(CIInquiryGooglePayObjectsResp.RtData.FlightObject.ReservationInfo inReservationInfo)
    {
        ReservationInfo reservationInfo = new ReservationInfo();

        reservationInfo.setConfirmationCode(nullToEmpty(inReservationInfo.confirmationCode));
        reservationInfo.setEticketNumber(nullToEmpty(inReservationInfo.eticketNumber));

        if(inReservationInfo.frequentFlyerInfo != null)
            reservationInfo.setFrequentFlyerInfo(setFlightObjectFrequentFlyerInfo(inReservationInfo.frequentFlyerInfo));

        return reservationInfo;
    }

    /**
     * The program name is built only when both frequentFlyerProgramName and its defaultValue
     * exist; the number is always set, with null as "".
     */
    private FrequentFlyerInfo setFlightObjectFrequentFlyerInfo(CIInquiryGooglePayObjectsResp.RtData.FlightObject.ReservationInfo.FrequentFlyerInfo inFrequentFlyerInfo)
    {
        FrequentFlyerInfo frequentFlyerInfo = new FrequentFlyerInfo();

        frequentFlyerInfo.setFrequentFlyerNumber(nullToEmpty(inFrequentFlyerInfo.frequentFlyerNumber));

        if(inFrequentFlyerInfo.frequentFlyerProgramName != null && inFrequentFlyerInfo.frequentFlyerProgramName.defaultValue != null)
        {
            LocalizedString frequentFlyerProgramName = new LocalizedString();
            TranslatedString defaltAirlineName = new TranslatedString();
            defaltAirlineName.setLanguage(nullToEmpty(inFrequentFlyerInfo.frequentFlyerProgramName.defaultValue.language));
            defaltAirlineName.setValue(nullToEmpty(inFrequentFlyerInfo.frequentFlyerProgramName.defaultValue.value));
            frequentFlyerProgramName.setDefaultValue(defaltAirlineName);
            frequentFlyerInfo.setFrequentFlyerProgramName(frequentFlyerProgramName);
        }

        return frequentFlyerInfo;
    }

    /**
     * Returns "" for null or "" and the input otherwise, e.g. null -> "", "A1" -> "A1".
     */
    private String nullToEmpty(String input)
    {
        return TextUtils.isEmpty(input) ? "" : input;
    }
}
