package com.zenlabex.sbd.RetrieveTravelDocument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenlabex.sbd.Domain.TDType;
import com.zenlabex.sbd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The travel-document reader's scan step, on the screens laid out through the hand-written
 * com.zenlabex.sbd.R (its ids pinned in public.xml).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetrieveTravelDocumentTest {

    private RetrieveTravelDocumentActivity open(String mrz) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RetrieveTravelDocumentActivity.class)
                .putExtra("appId", "ssbd-test-app").putExtra("lang", "ENG").putExtra("mrz", mrz);
        RetrieveTravelDocumentActivity activity = Robolectric.buildActivity(RetrieveTravelDocumentActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.frs_message_scanIntroHeader), ((TextView) activity.findViewById(R.id.scan_header_text)).getText().toString());
        return activity;
    }

    @Test
    public void validZoneMovesToChipStepWithItsDocumentType() {
        RetrieveTravelDocumentActivity activity = open("CSCHNCHAN<<TAI<MAN<<<<<<<<<<<<<<<<<<<<<<<<<<\nK123456784CHN9001011M3312315<<<<<<<<<<<<<<00");
        activity.findViewById(R.id.startBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.readChipBtn));
        assertEquals(activity.getString(R.string.frs_message_readIntroHeader), ((TextView) activity.findViewById(R.id.read_header_text)).getText().toString());
        assertEquals(TDType.ExitEntryPermit, activity.getDocumnetType());
    }

    @Test
    public void zoneWithWrongCheckDigitIsRefused() {
        RetrieveTravelDocumentActivity activity = open("P<HKGCHAN<<TAI<MAN<<<<<<<<<<<<<<<<<<<<<<<<<<\nK123456784HKG9001012M3312315<<<<<<<<<<<<<<00");
        activity.findViewById(R.id.startBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.frs_message_invalidTravelDocument), shadowOf(alert).getMessage().toString());
        assertNull(activity.findViewById(R.id.readChipBtn));
    }
}
