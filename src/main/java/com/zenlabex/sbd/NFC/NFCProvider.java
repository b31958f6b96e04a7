/*
 * Reads an electronic passport chip over NFC on a background AsyncTask and hands the results to an
 * NFCHandler. start builds a BAC key from the document number and dates given to the constructor
 * and launches NFCOpeningChipTask. The task authenticates with PACE when EF.CardAccess lists it,
 * and otherwise with BAC when EF.COM cannot be read plainly. It then reads DG1, DG2 and the SOD,
 * plus extra data groups when the issuing state is CHN. Parsed values land in the outer fields,
 * progress and errors go out through publishProgress, and onPostExecute sends the collected map
 * and face bitmap only after isDone is set.
 */
package com.zenlabex.sbd.NFC;

import android.graphics.Bitmap;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.AsyncTask;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;

import com.zenlabex.sbd.utils.ImageUtilsManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.sf.scuba.smartcards.CardFileInputStream;
import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;

import org.jmrtd.BACKey;
import org.jmrtd.BACKeySpec;
import org.jmrtd.PACEKeySpec;
import org.jmrtd.PassportService;
import org.jmrtd.lds.CardAccessFile;
import org.jmrtd.lds.LDSFileUtil;
import org.jmrtd.lds.PACEInfo;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.SecurityInfo;
import org.jmrtd.lds.icao.DG11File;
import org.jmrtd.lds.icao.DG12File;
import org.jmrtd.lds.icao.DG14File;
import org.jmrtd.lds.icao.DG15File;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.iso19794.FaceImageInfo;
import org.jmrtd.lds.iso19794.FaceInfo;
import org.jmrtd.protocol.PACEResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds one tag and one key set. The fields after nfcHandler are output slots that
 * the task fills, and any slot whose read never runs stays null in the result map.
 */
public class NFCProvider {

    private final String TAG = "NFCProvider";
    private String passportNumber;
    private String birthDate;
    private String expirationDate;
    private Tag tag ;
    private NFCHandler nfcHandler;
    /**
     * Becomes true only after every mandatory read and the face image step have finished.
     * onPostExecute checks it before sending any data.
     */
    private boolean isDone = false;
    private String surname;
    private String dateOfBirth;
    private String expiryDate;

    private String MRZ;
    private String documentCode;
    private String documentType;
    private String gender;
    private String issuingState;
    private String nationality;
    private String personalNumber;
    private String givenName;
    private String documentNumber;
    private boolean showReading = true;
    private String DG1;
    private String DG2;
    private String SOD;

    /**
     * Filled only on the CHN path, from DG11, so for other issuing states it reaches the output
     * map as null.
     */
    private String placeOfBirth;

    public NFCProvider(Tag tagFromIntent, String passportNumber, String birthDate, String expirationDate, NFCHandler nfcHandler){
        this.tag = tagFromIntent;
        this.passportNumber = passportNumber;
        this.birthDate = birthDate;
        this.expirationDate = expirationDate;
        this.nfcHandler = nfcHandler;
    }
    /**
     * Each call starts a new task on the same tag. IsoDep.get returns null for a tag without
     * IsoDep support, and the resulting failure is reported by the task's generic exception
     * handler.
     */
    public void start(){
        BACKey bacKey = new BACKey(passportNumber, birthDate, expirationDate);
        new NFCOpeningChipTask(IsoDep.get(tag), bacKey).execute();
    }

    /**
     * The task's result is the exception from closing the card service, or null. Progress values
     * are (code, text) pairs: 2 carries a percentage, 1 signals completion, 3 an authentication
     * failure and 0 any other error.
     */
    private class NFCOpeningChipTask extends AsyncTask<Void, Pair<Integer, String>, Exception> {
        /**
         * The DG2 and face image loops check this flag to stop early. doInBackground resets it to
         * false at the start.
         */
        public boolean bCancelJob;
        private IsoDep isoDep;
        private BACKeySpec bacKeySpec;
        private Bitmap bitmap;
        private String imageBase64;

        PassportService ps = null;
        CardService cs = null;
        InputStream dg1Stream = null;
        InputStream dg2Stream = null;
        InputStream dg3Stream = null;
        InputStream dg4Stream = null;
        InputStream dg5Stream = null;
        InputStream dg6Stream = null;
        InputStream dg7Stream = null;
        InputStream dg8Stream = null;
        InputStream dg9Stream = null;
        InputStream dg10Stream = null;
        InputStream dg11Stream = null;
        InputStream dg12Stream = null;
        InputStream dg13Stream = null;
        InputStream dg14Stream = null;
        InputStream dg15Stream = null;
        InputStream sodStream = null;
        /**
         * hasSAC records that EF.CardAccess lists a PACEInfo. isSACSucceeded records that PACE
         * actually completed, and it decides both how the applet is selected and whether BAC is
         * tried.
         */
        boolean hasSAC = false;
        boolean isSACSucceeded = false;
        PACEResult paceResult = null;

        FeatureStatus features;

        private NFCOpeningChipTask(IsoDep isoDep, BACKeySpec bacKeySpec){
            this.isoDep = isoDep;
            this.bacKeySpec = bacKeySpec;
        }
        @Override
        protected Exception doInBackground(Void... params) {
            Integer errCode = 0;
            Log.d(TAG, "Reading...");

            bCancelJob = false;
            showReading = true;
            try {
                isoDep.setTimeout(15000);
                cs = CardService.getInstance(isoDep);
                ps = new PassportService(cs, PassportService.NORMAL_MAX_TRANCEIVE_LENGTH, PassportService.DEFAULT_MAX_BLOCKSIZE, false, false);
                ps.open();

                features = new FeatureStatus();
                publishProgress(new Pair<Integer, String>(2, "0%"));

                try{
                    Log.i(TAG, "Inspecting card access file");
                    // A missing or unreadable EF.CardAccess is only logged. The chip is then
                    // treated as having no PACE, and the BAC path is used.
                    CardAccessFile cardAccessFile = new CardAccessFile(ps.getInputStream(PassportService.EF_CARD_ACCESS, PassportService.DEFAULT_MAX_BLOCKSIZE));
                    Collection<SecurityInfo> securityInfoCollection = cardAccessFile.getSecurityInfos();
                    for (SecurityInfo securityInfo : securityInfoCollection) {
                        if (securityInfo instanceof PACEInfo) {
                            // One PACEInfo among the security infos is enough to mark the feature
                            // present.
                            features.setSAC(FeatureStatus.Verdict.PRESENT);
                        }
                    }
                }catch(Exception e){
                    Log.i(TAG, "DEBUG: failed to get card access file: " + e.getMessage());
                    e.printStackTrace();
                }
                hasSAC = (features.hasSAC() == FeatureStatus.Verdict.PRESENT);

                if(hasSAC) {
                    try {
                        // doPACE throws instead of returning null when no PACE variant works, so
                        // the catch below is the usual way this flag ends up false.
                        paceResult = doPACE(ps, bacKeySpec, PassportService.DEFAULT_MAX_BLOCKSIZE);
                        isSACSucceeded = paceResult != null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i(TAG, "PACE failed, falling back to BAC");
                        isSACSucceeded = false;
                    }
                }


                Log.i(TAG, "isSACSucceeded: " + isSACSucceeded);
                // Selection must come after the PACE attempt because it receives that attempt's
                // outcome.
                ps.sendSelectApplet(isSACSucceeded);

                if (!isSACSucceeded) {
                    // Only fall back to BAC when EF.COM cannot be read without it
                    try {
                        ps.getInputStream(PassportService.EF_COM, PassportService.DEFAULT_MAX_BLOCKSIZE).read();
                    } catch (Exception e) {
                        // Any failure of the probe read triggers BAC, not just an access error. A
                        // CardServiceException from BAC goes to the handler further down.
                        ps.doBAC(bacKeySpec);
                    }
                }

                dg1Stream = ps.getInputStream(PassportService.EF_DG1, PassportService.DEFAULT_MAX_BLOCKSIZE);
                // Every field below is taken from the MRZInfo in DG1. A null result, such as a
                // missing gender, throws here and ends the read as an NFC exception.
                DG1File dg1File = (DG1File) LDSFileUtil.getLDSFile(PassportService.EF_DG1, dg1Stream);
                surname = dg1File.getMRZInfo().getPrimaryIdentifier();
                dateOfBirth = dg1File.getMRZInfo().getDateOfBirth();
                expiryDate = dg1File.getMRZInfo().getDateOfExpiry();
                documentCode = dg1File.getMRZInfo().getDocumentCode();
                // Holds the same document code as documentCode, converted with String.valueOf.
                documentType = String.valueOf(dg1File.getMRZInfo().getDocumentCode());
                gender = dg1File.getMRZInfo().getGender().toString();
                issuingState = dg1File.getMRZInfo().getIssuingState();
                nationality = dg1File.getMRZInfo().getNationality();
                personalNumber = dg1File.getMRZInfo().getPersonalNumber();
                documentNumber = dg1File.getMRZInfo().getDocumentNumber();
                givenName = dg1File.getMRZInfo().getSecondaryIdentifier();
                // Newlines are removed so the MRZ is one continuous string. fineTuneMRZ depends on
                // fixed offsets into this string.
                MRZ = dg1File.getMRZInfo().toString().replace("\n","");

                dg2Stream = ps.getInputStream(PassportService.EF_DG2, PassportService.DEFAULT_MAX_BLOCKSIZE);
                // getDG2Size opens its own stream on DG2 to read the header, so dg2Stream still
                // starts at the first byte. The size is used only to scale the percentage shown.
                int dg2length = getDG2Size();
                DG2File dg2File = readWithProgress(dg2Stream, dg2length);

                sodStream = ps.getInputStream(PassportService.EF_SOD, PassportService.DEFAULT_MAX_BLOCKSIZE);
                SODFile sodFile = (SODFile) LDSFileUtil.getLDSFile(PassportService.EF_SOD, sodStream);

                MessageDigest digest = MessageDigest.getInstance("SHA-256");

                // The raw encodings are kept as Base64 so they can travel in the string map that
                // onPostExecute sends.
                DG1 = Base64.getEncoder().encodeToString(dg1File.getEncoded());
                DG2 = Base64.getEncoder().encodeToString(dg2File.getEncoded());
                SOD = Base64.getEncoder().encodeToString(sodFile.getEncoded());

                // Extra checks and data groups apply only when DG1 gives CHN as the issuing state.
                if(issuingState.equals("CHN")){
                    try {
                        // The SOD maps data group numbers to their stored hashes. DG1's entry is
                        // compared with a fresh SHA-256 of the DG1 encoding.
                        Map<Integer, byte[]> dgs = sodFile.getDataGroupHashes();
                        byte[] dg1sodHash = dgs.get(1);
                        byte[] dg1Hash = digest.digest(dg1File.getEncoded());
                        // The hashes are compared as hex strings, and a match leaves MRZ
                        // unchanged. A missing DG1 entry makes bytesToHex throw, and the empty
                        // outer catch absorbs that failure.
                        if (bytesToHex(dg1Hash).equals(bytesToHex(dg1sodHash))) {
                        } else {
                            // Retry the DG1 hash with an adjusted MRZ behind the DG1/MRZ tag header
                            String fixedMRZ = fineTuneMRZ(MRZ);
                            byte[] preamble = new byte[]{0x61, 0x5B, 0x5F, 0x1F, 0x58};
                            // The buffer is 5 bytes plus the UTF-8 length of the MRZ. MRZ
                            // characters are ASCII, so an 88-character fixedMRZ gives a 93-byte
                            // input.
                            byte[] input = new byte[5 + fixedMRZ.getBytes("UTF-8").length];
                            System.arraycopy(preamble, 0, input, 0, 5);
                            System.arraycopy(fixedMRZ.getBytes("UTF-8"), 0, input, 5, fixedMRZ.getBytes("UTF-8").length);
                            byte[] dg1HashFixed = digest.digest(input);
                            if (bytesToHex(dg1HashFixed).equals(bytesToHex(dg1sodHash))) {
                                // MRZ is replaced only on a hash match, so the adjusted form is
                                // reported only when the SOD confirms it.
                                MRZ = fixedMRZ;
                            }
                        }

                        // Logs the SOD hashes for groups 1 to 15. A group absent from the SOD
                        // makes bytesToHex fail on null, and the inner catch logs that and moves
                        // on.
                        for (int i = 1; i < 16; i++) {
                            try {
                                Log.e("SODDGHash", i + " " + bytesToHex(dgs.get(i)));
                            } catch (Exception e) {
                                Log.e("SODDGHash", "Failed to retrieve " + i + " SODDGHash " + e.getMessage());
                            }
                        }

                    } catch (Exception e) {

                    }


                    // DG12, DG14 and DG15 are read only for logging. They share one try block, so
                    // the first group that is absent or fails skips the ones after it.
                    try {
                        dg12Stream = ps.getInputStream(PassportService.EF_DG12, PassportService.DEFAULT_MAX_BLOCKSIZE);
                        DG12File dg12File = (DG12File) LDSFileUtil.getLDSFile(PassportService.EF_DG12, dg12Stream);
                        Log.d("DG testing", "DG12 " + Base64.getEncoder().encodeToString(dg12File.getEncoded()));
                        dg14Stream = ps.getInputStream(PassportService.EF_DG14, PassportService.DEFAULT_MAX_BLOCKSIZE);
                        DG14File dg14File = (DG14File) LDSFileUtil.getLDSFile(PassportService.EF_DG14, dg14Stream);
                        Log.d("DG testing", "DG14 " + Base64.getEncoder().encodeToString(dg14File.getEncoded()));
                        dg15Stream = ps.getInputStream(PassportService.EF_DG15, PassportService.DEFAULT_MAX_BLOCKSIZE);
                        DG15File dg15File = (DG15File) LDSFileUtil.getLDSFile(PassportService.EF_DG15, dg15Stream);
                        Log.d("DG testing", "DG15 " + Base64.getEncoder().encodeToString(dg15File.getEncoded()));

                    } catch (Exception e) {

                    }

                    try{
                        // Reset to empty first, so it stays empty rather than stale when DG11 is
                        // missing or lists no place of birth.
                        placeOfBirth = "";
                        dg11Stream = ps.getInputStream(PassportService.EF_DG11, PassportService.DEFAULT_MAX_BLOCKSIZE);
                        DG11File dg11File = (DG11File) LDSFileUtil.getLDSFile(PassportService.EF_DG11, dg11Stream);
                        Log.d("DG 11", Base64.getEncoder().encodeToString(dg11File.getEncoded()));
                        Log.d("PlaceOfBirth", dg11File.getPlaceOfBirth().get(0));
                        placeOfBirth = dg11File.getPlaceOfBirth().get(0);

                    }catch (Exception e){

                    }


                }



                // Only the first face image of the first FaceInfo is decoded, and empty lists are
                // just logged.
                List<FaceInfo> faceInfos = dg2File.getFaceInfos();
                if(faceInfos.isEmpty()){
                    Log.d(TAG, "FaceInfos is empty.");
                }
                else {
                    List<FaceImageInfo> allFaceImageInfos = faceInfos.get(0).getFaceImageInfos();
                    if (allFaceImageInfos.isEmpty()) {
                        Log.d(TAG, "FaceImageInfos is empty.");
                    } else {
                        FaceImageInfo faceImageInfo = allFaceImageInfos.get(0);
                        int length = faceImageInfo.getImageLength();
                        String mimeType = faceImageInfo.getMimeType();
                        InputStream im = faceImageInfo.getImageInputStream();
                        DataInputStream dataInputStream = new DataInputStream(im);
                        byte[] buffer = new byte[length];
                        int oldProgress = 0;
                        // Reads the image in ten steps of about 10% each. With length 1005, step
                        // i=10 reads bytes 0 to 99, and step i=100 reaches progress 1005, so the
                        // last step ends exactly at length. readFully throws if the stream ends
                        // early.
                        for (int i = 10; i <= 100 && bCancelJob == false; i+=10) {
                            int progress = (i * length) / 100;
                            dataInputStream.readFully(buffer, oldProgress, progress - oldProgress);
                            // Decoding happens only on the final step. If bCancelJob turns true
                            // earlier, the loop exits and bitmap and imageBase64 stay null.
                            if(i == 100) {
                                bitmap = ImageUtilsManager.read(new ByteArrayInputStream(buffer, 0, progress), length, mimeType);
                                if (bitmap == null) {
                                    Log.w(TAG, "chip photo is null.");
                                }
                                else{
                                    ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
                                    // The image is re-encoded as PNG whatever the chip's mime type
                                    // was. PNG is lossless, so it ignores the quality value of
                                    // 100.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageStream);
                                    imageBase64 = Base64.getEncoder().encodeToString(imageStream.toByteArray());
                                }
                            }
                            oldProgress = progress;
                        }
                    }
                }
                // Reached only when every step above has succeeded, which is what lets
                // onPostExecute send the data.
                isDone = true;
                showReading = false;
                publishProgress(new Pair<Integer, String>(1, ""));
            } catch (CardServiceException e) {
                e.printStackTrace();
                // If the exception message mentions "auth" in any case, the error gets code 3 and
                // asks for the MRZ to be captured again. The keys come from the entered document
                // number and dates, so a wrong capture gives wrong keys.
                if(e.getMessage().toLowerCase().contains("auth")){
                    showReading = false;
                    errCode = 3;
                    publishProgress(new Pair<Integer, String>(errCode, "Please recapture the MRZ of passport."));
                }else{
                    showReading = false;
                    Log.d("NFC exception:", e.getMessage());
                    System.out.println("NFC exception:" + e.getMessage());
                    publishProgress(new Pair<Integer, String>(errCode, "NFC exception: " + e.getMessage()));
                }

            } catch (Exception e) {
                // Any other failure, including a parse error or a null from a getter, is published
                // with code 0 and the exception message.
                e.printStackTrace();
                showReading = false;
                Log.d("NFC exception:", String.valueOf(e.getMessage()));
                System.out.println("NFC exception:" + e.getMessage());
                publishProgress(new Pair<Integer, String>(errCode, "NFC exception: " + e.getMessage()));
            } finally {
                // Closes the DG1 stream, the DG2 stream, the passport service and then the card
                // service, each in its own try so one failure does not stop the others.
                try {
                    if (dg1Stream != null) dg1Stream.close();
                } catch (Exception ignored) {
                    // don't add exception in finally
                }
                try {
                    if (dg2Stream != null) dg2Stream.close();
                } catch (Exception ignored) {
                    // don't add exception in finally
                }
                try {
                    if (ps != null && ps.isOpen()) ps.close();
                } catch (Exception ignored) {
                    // don't add exception in finally
                }
                try {
                    if (cs != null && cs.isOpen()) cs.close();
                } catch (Exception e) {
                    // Only a failure to close the card service becomes the task's result. Errors
                    // from the other closes are ignored.
                    return e;
                }
            }

            return null;
        }


        @Override
        protected void onProgressUpdate(Pair<Integer, String>... params) {
            // Runs on the UI thread. Each pair is forwarded as activeResult(0, code, text, null,
            // null), and the same pairs fill a JSONObject under key, value, key1, value1 and so
            // on.
            JSONObject jsonObject = new JSONObject();
            try {
                for(int i = 0; i<params.length; i++)
                {
                    String numberSuffix = "";
                    if(i != 0){
                        numberSuffix += i;
                    }
                    jsonObject.put("key" + numberSuffix, params[i].first);
                    jsonObject.put("value" + numberSuffix, params[i].second);
                    nfcHandler.activeResult(0, params[i].first, params[i].second, null,null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        protected void onPostExecute(Exception exception) {
            // Sends data only on success. On failure the error was already published from
            // doInBackground, so nothing is sent here. Values that were never read, such as photo
            // when decoding failed, go in as null.
            try {
                if (isDone) {
                    ArrayMap<String, String> nfcOutput = new ArrayMap<String, String>();
                    nfcOutput.put("photo",imageBase64);
                    nfcOutput.put("surname",surname);
                    nfcOutput.put("dateOfBirth",dateOfBirth);
                    nfcOutput.put("expiryDate",expiryDate);
                    nfcOutput.put("documentCode",documentCode);
                    nfcOutput.put("documentType",documentType);
                    nfcOutput.put("gender",gender);
                    nfcOutput.put("issuingState",issuingState);
                    nfcOutput.put("nationality",nationality);
                    nfcOutput.put("personalNumber",personalNumber);
                    nfcOutput.put("givenName",givenName);
                    nfcOutput.put("documentNumber",documentNumber);
                    nfcOutput.put("MRZ",MRZ);
                    nfcOutput.put("DG1",DG1);
                    nfcOutput.put("DG2",DG2);
                    nfcOutput.put("SOD",SOD);
                    nfcOutput.put("placeOfBirth",placeOfBirth);

                    Log.d("callAPI", "surname: " + nfcOutput.get("surname"));

                    nfcHandler.activeResult(1, 1, "", nfcOutput, bitmap);
                }

            }catch(Exception e){
                Log.e("Error", e.toString());
                System.out.println("NFC exception:" + e.getMessage());
            }
        }

        /**
         * Keeps the first 72 characters, takes characters 72 to 87, drops the first '<' in that
         * slice and puts a '<' between the two parts, giving 88 characters. For the slice
         * "1234<5678<<<<<<<", the result ends "<12345678<<<<<<<". An MRZ shorter than 88
         * characters, or a slice without '<', throws, and the CHN catch absorbs that.
         */
        private String fineTuneMRZ( String fixedMRZ){
            String firstLineWithoutLastCharacter = fixedMRZ.substring(0, 72);
            String lastTwoLinesWithoutFirstAndLastCharacters = fixedMRZ.substring(72, 88);
            int indexOfASCII60inLastTwoLines = lastTwoLinesWithoutFirstAndLastCharacters.indexOf("<");
            String lastTwoLinesWithASCII60Removed = lastTwoLinesWithoutFirstAndLastCharacters.substring(0, indexOfASCII60inLastTwoLines)
                    + lastTwoLinesWithoutFirstAndLastCharacters.substring(indexOfASCII60inLastTwoLines + 1);
            fixedMRZ = firstLineWithoutLastCharacter + "<" + lastTwoLinesWithASCII60Removed;
            return fixedMRZ;
        }
        private String bytesToHex(byte[] bytes) {
            // Writes two lowercase hex digits per byte, padding single digits. For example, 0x0A
            // becomes "0a" and -1 becomes "ff" through the 0xFF mask.
            StringBuilder result = new StringBuilder(2 * bytes.length);

            for (int i = 0; i < bytes.length; i++) {
                String part = Integer.toHexString(0xFF & bytes[i]);
                if (part.length() == 1) {
                    result.append('0');
                }
                result.append(part);
            }

            return result.toString();
        }

        /**
         * Rereads EF.CardAccess, collects its PACEInfos and returns the first successful PACE
         * result. It throws when none succeeds, and doInBackground treats that as the signal to
         * fall back to BAC.
         */
        private PACEResult doPACE(PassportService service, BACKeySpec bacKey, int maxTranceiveLength) throws Exception {
            CardFileInputStream cardFileInputStream = null;

            PACEResult result;

            try {
                // The PACE key is built from the same MRZ-based BAC key material.
                PACEKeySpec paceKey = PACEKeySpec.createMRZKey(bacKey);

                cardFileInputStream = service.getInputStream(PassportService.EF_CARD_ACCESS, maxTranceiveLength);
                CardAccessFile cardAccessFile = new CardAccessFile(cardFileInputStream);
                List<PACEInfo> paceInfos = new ArrayList<PACEInfo>();
                Collection<SecurityInfo> securityInfoCollection = cardAccessFile.getSecurityInfos();
                for (SecurityInfo securityInfo : securityInfoCollection) {
                    if (securityInfo instanceof PACEInfo) {
                        paceInfos.add((PACEInfo) securityInfo);
                    }
                }
                if (!paceInfos.isEmpty()) {
                    result = null;
                    // Tries each advertised PACEInfo in order, with its own object identifier and
                    // parameters, and stops at the first success. A failed variant is printed and
                    // the next one is tried.
                    for (PACEInfo p: paceInfos) {
                        try {
                            result = service.doPACE(paceKey,
                                    p.getObjectIdentifier(), PACEInfo.toParameterSpec(p.getParameterId()), p.getParameterId());
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {  // no PACEInfos
                    result = null;
                }


            } catch (GeneralSecurityException e) {
                // I/O and security errors are rethrown as unchecked exceptions. The caller catches
                // any exception, so the effect is the same as a failed PACE.
                throw new RuntimeException(e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            } finally {
                // The card access stream is closed whether PACE worked or not.
                if (cardFileInputStream != null) {
                    cardFileInputStream.close();
                }
            }
            // A null result means either that no PACEInfo was listed or that every attempt failed.
            if (result != null) {
                return result;
            } else {
                throw new Exception("PACE authentication failed");
            }
        }

        /**
         * Copies the whole DG2 stream into memory while publishing percentages, then parses the
         * bytes as a DG2File.
         */
        private DG2File readWithProgress(InputStream inputStream, int length) throws Exception {
            int bufferSize = 256;
            byte[] tempBuffer = new byte[bufferSize];
            int bytesRead = 0;
            int totalBytesRead = 0;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            // Reads in 256-byte chunks until the end of the stream or cancellation. After
            // cancellation, whatever was collected so far is parsed.
            while ((bytesRead = inputStream.read(tempBuffer)) != -1 && !bCancelJob) {
                outputStream.write(tempBuffer, 0, bytesRead);
                totalBytesRead += bytesRead;
                // Percentage of the expected length: with length 10000, after 2560 bytes it is 25,
                // and a "25%" pair is published. The cap holds it at 100 when the chip delivers
                // more than the estimate.
                int progress = (int) (((float) totalBytesRead / length) * 100);
                if(progress >= 100) progress = 100;

                publishProgress(new Pair<Integer, String>(2, String.valueOf(progress) + "%"));
            }
            byte[] dg2Bytes = outputStream.toByteArray();
            outputStream.close();
            // Also closes the caller's DG2 stream here. The later close in doInBackground's
            // finally block has its own try.
            inputStream.close();

            ByteArrayInputStream finalData = new ByteArrayInputStream(dg2Bytes);
            return (DG2File) LDSFileUtil.getLDSFile(PassportService.EF_DG2, finalData);
        }

        // Reads the DG2 length from its TLV header, falling back to a default size
        public int getDG2Size() throws Exception {
            // The fallback covers a short read, an unrecognised header, a length field over four
            // bytes, or any exception.
            int DEFAULT_SIZE = 12704;
            try {
                InputStream ins = ps.getInputStream(PassportService.EF_DG2, PassportService.DEFAULT_MAX_BLOCKSIZE);
                byte[] b = new byte[20];
                // Reads up to 20 header bytes from a fresh DG2 stream. Fewer than 2 bytes cannot
                // hold both a tag and a length.
                int d = ins.read(b);
                if (d < 2) return DEFAULT_SIZE;
                int l = 2;
                // If the first byte is 0x75, the length starts at index 1. If the first bytes are
                // 0x5F 0x02, it starts at index 2. Any other start uses the default.
                if (b[0] == 0x75) {
                    l = 1;
                } else if (b[0] != 0x5F || b[1] != 2) {
                    return DEFAULT_SIZE;
                }
                byte c = b[l];
                int k = 0;
                // A length byte below 0x80 is the length itself, so 0x40 gives 64. Otherwise its
                // low seven bits count the length bytes that follow: 0x75 0x82 0x12 0x34 means two
                // bytes, and k = 0x1234 = 4660.
                if ((c & 0xFF) < 0x80)
                    k = c & 0xFF;
                else {
                    c = (byte) (c & 0x7F);
                    if ((c & 0xFF) > 4)
                        return DEFAULT_SIZE;
                    // Rejects a length field that runs past the bytes actually read.
                    if (l + 1 + c > d)
                        return DEFAULT_SIZE;
                    for (int n = 0; n < c; n++)
                        k = k << 8 | b[l + 1 + n] & 0xFF;
                }
                // k counts only the value bytes after the tag and length, not the header itself.
                return k;
            } catch (Exception e) {

            }
            return DEFAULT_SIZE;
        }

    }


}
