/*
 * Robolectric tests drive the travel-document activity through its steps: it is opened with intent
 * extras carrying a machine-readable zone, start is tapped to reach the chip step, and a simulated
 * chip is then read over NFC. The Kiosk rule records the messages the activity sends and can hold
 * back its document answers. readChip puts the chip built by passportChip into the static
 * AppTestSupport.s_chip before handing the activity a discovered-tag intent. Each step waits on
 * the main looper or polls with waitFor before checking views, dialogs or the activity's result.
 */
package com.zenlabex.sbd.RetrieveTravelDocument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import ci.function.AppTestSupport;
import com.zenlabex.sbd.R;

import net.sf.scuba.data.Gender;

import org.jmrtd.PassportService;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.icao.COMFile;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.MRZInfo;
import org.jmrtd.lds.iso19794.FaceImageInfo;
import org.jmrtd.lds.iso19794.FaceInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import stubs.chip.PassportChip;

/**
 * The travel-document reader's scan step, on the screens laid out through the hand-written
 * com.zenlabex.sbd.R (its ids pinned in public.xml).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestSupport.ChipIsoDep.class, AppTestSupport.ChipTagTechnology.class})
public class RetrieveTravelDocumentTest {

    // Gives each test its own kiosk; get() exposes the messages it received and a latch that can
    // hold back its document answers.
    @Rule
    public final AppTestSupport.Kiosk m_kioskRule = new AppTestSupport.Kiosk();

    // Two zone lines joined by a newline; passportChip strips the newline for MRZInfo, and the
    // chip's number K12345678, birth date 900101 and expiry 331231 match this zone, so an access
    // key derived from the zone fits the chip.
    static final String MRZ = "P<HKGCHAN<<TAI<MAN<<<<<<<<<<<<<<<<<<<<<<<<<<\nK123456784HKG9001011M3312315<<<<<<<<<<<<<<00";
    // Kept so readChip can deliver a new intent to the same running activity.
    private ActivityController<RetrieveTravelDocumentActivity> controller;

    // setup() runs the activity through create, start and resume, and the header check makes every
    // test begin on the scan step.
    private RetrieveTravelDocumentActivity open(String mrz) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RetrieveTravelDocumentActivity.class)
                .putExtra("appId", "ssbd-test-app").putExtra("hashedAPIKey", "9f95ceab125ed4fc").putExtra("timestamp", "20270115083000")
                .putExtra("lang", "ENG").putExtra("mrz", mrz);
        controller = Robolectric.buildActivity(RetrieveTravelDocumentActivity.class, intent).setup();
        RetrieveTravelDocumentActivity activity = controller.get();
        assertEquals(activity.getString(R.string.frs_message_scanIntroHeader), ((TextView) activity.findViewById(R.id.scan_header_text)).getText().toString());
        return activity;
    }

    @Test
    public void zoneWithWrongCheckDigitIsRefused() {
        // Differs from MRZ only in the digit after birth date 900101 (2 instead of 1), so the zone
        // fails its check and must be refused.
        RetrieveTravelDocumentActivity activity = open("P<HKGCHAN<<TAI<MAN<<<<<<<<<<<<<<<<<<<<<<<<<<\nK123456784HKG9001012M3312315<<<<<<<<<<<<<<00");
        activity.findViewById(R.id.startBtn).performClick();
        // Runs work posted to the main thread so the refusal dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.frs_message_invalidTravelDocument), shadowOf(alert).getMessage().toString());
        // A null readChipBtn shows the chip step was never reached.
        assertNull(activity.findViewById(R.id.readChipBtn));
    }

    /** Started as the README says, against the kiosk stand-in: each step shows the animation the gateway serves. */
    @Test
    public void stepsShowTheGatewaysAnimations() throws Exception {
        RetrieveTravelDocumentActivity activity = open(MRZ);
        LottieAnimationView scan = activity.findViewById(R.id.scanMRZAnimationView);
        // The animation composition arrives asynchronously, so waitFor polls until it is set
        // instead of asserting at once.
        AppTestSupport.waitFor("scan animation", () -> null != scan.getComposition());
        activity.findViewById(R.id.startBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LottieAnimationView read = activity.findViewById(R.id.readChipAnimationView);
        AppTestSupport.waitFor("chip animation", () -> null != read.getComposition());
        // the chip step is reported for the document
        assertTrue(m_kioskRule.get().received().stream().anyMatch(m -> m.contains("\"Function\":\"UploadEventLog\"") && m.contains("\"DocNo\":\"K12345678\"")));
    }

    /** Start tapped before the scan animation has come: its late answer leaves the chip step showing. */
    @Test
    public void startTappedBeforeScanAnimationCame() throws Exception {
        // The latch keeps the kiosk's document answers back until countDown, so start is tapped
        // while the scan animation has not yet come.
        CountDownLatch answers = m_kioskRule.get().holdDocumentAnswers();
        RetrieveTravelDocumentActivity activity = open(MRZ);
        activity.findViewById(R.id.startBtn).performClick();
        // Releasing only after the tap makes the scan animation's answer arrive late; the chip
        // animation must still end up showing.
        answers.countDown();
        LottieAnimationView read = activity.findViewById(R.id.readChipAnimationView);
        AppTestSupport.waitFor("chip animation", () -> null != read.getComposition());
    }

    /** NFC switched off on the chip step: the user is told to turn it on instead of a scanning sheet that never reads. */
    @Test
    public void nfcSwitchedOffIsTold() {
        // NFC feature present but switched off, so tapping read must raise the dialog.
        RetrieveTravelDocumentActivity activity = readOnChipStep(false);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        // The expected text comes from a second resource class, not the one used for the layout
        // ids.
        assertEquals(activity.getString(com.obvonia.ssbd.R.string.lbl_sp_scan_passport_nfc_title), shadowOf(alert).getMessage().toString());
    }

    /** A BAC chip with COM, DG1, DG2 (a JPEG face, or without withFace none) and an SOD signed over DG1 and DG2. */
    private static PassportChip passportChip(boolean withFace) throws Exception {
        // A blank 48 by 64 image encoded as JPEG; the same size and the JPEG's byte count are
        // passed to FaceImageInfo below.
        BufferedImage face = new BufferedImage(48, 64, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(face, "jpg", jpeg);
        FaceImageInfo image = new FaceImageInfo(Gender.MALE, FaceImageInfo.EyeColor.UNSPECIFIED, 0, FaceImageInfo.HAIR_COLOR_UNSPECIFIED, 0,
                new int[3], new int[3], FaceImageInfo.FACE_IMAGE_TYPE_BASIC, FaceImageInfo.IMAGE_COLOR_SPACE_RGB24, 0, 0, 0,
                new FaceImageInfo.FeaturePoint[0], 48, 64, new ByteArrayInputStream(jpeg.toByteArray()), jpeg.size(), FaceImageInfo.IMAGE_DATA_TYPE_JPEG);
        byte[] dg1 = new DG1File(new MRZInfo(MRZ.replace("\n", ""))).getEncoded();
        // Without a face the DG2 file is still written, holding a FaceInfo with an empty image
        // list.
        byte[] dg2 = new DG2File(Collections.singletonList(new FaceInfo(withFace ? Collections.singletonList(image) : Collections.emptyList()))).getEncoded();
        // Hashes are keyed by data group number and taken over the same encoded bytes stored as
        // DG1 and DG2 below, with SHA-256 matching the SOD's digest algorithm.
        Map<Integer, byte[]> hashes = new HashMap<>();
        hashes.put(1, MessageDigest.getInstance("SHA-256").digest(dg1));
        hashes.put(2, MessageDigest.getInstance("SHA-256").digest(dg2));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // Loads the signing key and certificate, both under the alias "ds", from a test-classpath
        // PKCS12 store.
        keyStore.load(RetrieveTravelDocumentTest.class.getResourceAsStream("/com/zenlabex/sbd/test_document_signer.p12"), "testpass".toCharArray());
        SODFile sod = new SODFile("SHA-256", "SHA256withRSA", hashes, (PrivateKey) keyStore.getKey("ds", "testpass".toCharArray()),
                (X509Certificate) keyStore.getCertificate("ds"));
        Map<Short, byte[]> files = new HashMap<>();
        // COM lists only DG1 and DG2, the two data groups this chip holds.
        files.put(PassportService.EF_COM, new COMFile("1.7", "4.0.0", new int[]{COMFile.EF_DG1_TAG, COMFile.EF_DG2_TAG}).getEncoded());
        files.put(PassportService.EF_DG1, dg1);
        files.put(PassportService.EF_DG2, dg2);
        files.put(PassportService.EF_SOD, sod.getEncoded());
        // Number, birth date and expiry are the access-key inputs, all matching MRZ.
        return new PassportChip(files, "K12345678", "900101", "331231");
    }

    /** On a device with NFC, switched on or off, the document opened, its chip step reached and read tapped. */
    private RetrieveTravelDocumentActivity readOnChipStep(boolean nfcEnabled) {
        // The NFC feature is declared before the default adapter is fetched and its enabled state
        // set.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(nfcEnabled);
        RetrieveTravelDocumentActivity activity = open(MRZ);
        activity.findViewById(R.id.startBtn).performClick();
        // Idling lets the chip step appear so readChipBtn can be found; without it the lookup
        // could return null.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.readChipBtn).performClick();
        return activity;
    }

    /** The document's chip tapped on the chip step, the reader waited for to finish; returns its result. */
    private Intent readChip(PassportChip chip) throws Exception {
        RetrieveTravelDocumentActivity activity = readOnChipStep(true);
        // Set before the tag intent is delivered, so the chip is in place when the read begins.
        AppTestSupport.s_chip = chip;
        // A mock tag with a four-byte id offering only ISO_DEP, with one empty extras bundle for
        // that technology.
        Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 0);
        // Hands the activity the tag as a discovered-technology intent, the way NFC dispatch
        // would.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        // The read completes by finishing the activity, so polling isFinishing waits for the whole
        // read.
        AppTestSupport.waitFor("the chip read", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void readsChipWithAccessKeyFromZone() throws Exception {
        // Uses the zone-derived key on a chip carrying a face image.
        Intent result = readChip(passportChip(true));
        assertEquals("K12345678", result.getStringExtra("documentNumber"));
        // CHAN is the surname part of the zone's name field, before its double filler.
        assertEquals("CHAN", result.getStringExtra("surname"));
        // The security object must be passed on in the result alongside the data read.
        assertNotNull(result.getStringExtra("SOD"));
    }

    /** A chip without a face image still gives the data read, with no photo. */
    @Test
    public void readsChipWithoutFaceImage() throws Exception {
        // Same chip and zone, but DG2 carries no image.
        Intent result = readChip(passportChip(false));
        assertEquals("K12345678", result.getStringExtra("documentNumber"));
        // No face image gives no photo extra, while the text data read is still returned.
        assertNull(result.getStringExtra("photo"));
    }
}
