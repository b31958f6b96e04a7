package com.obvonia.ssbd.common.util.bcbp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.obvonia.ssbd.common.model.MRZObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;

/**
 * The boarding-pass barcode decoder on IATA BCBP strings, and the MRZ access-key reader.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardingPassDecodeTest {
    /** one leg with version-6 conditional items and security data */
    static final String ONE_LEG = "M1CHAN/TAI MAN MR     EABC123 HKGTPECI 0920 349Y012A0025 148>6180WW5348BCI 02971234560012A297212345678900CI CI 1234567890       20KN^164GIWVC5EH7JNT684FVNJ91W2QA4DVN5J8K4F0L0GE";
    static final String TWO_LEGS = "M2WONG/MEI LING MS    EXYZ789 HKGTPECI 0902 349Y034C0107 100XYZ789 TPELAXCI 0006 350Y051K0044 100";

    private final BPDecodeEngine engine = new BPDecodeEngine();

    @Test
    public void decodesPassengerAndFirstLegOfRealBarcodes() {
        BoardingPass one = engine.decode(ONE_LEG, false);
        assertEquals("CHAN", one.getPax_lastname());
        assertEquals("TAI MAN MR", one.getPax_firstname());
        assertEquals("25", one.getFlight_segment_for_validation().getCheck_in_seq_no());

        BoardingPass two = engine.decode(TWO_LEGS, false);
        assertEquals("WONG", two.getPax_lastname());
        assertEquals("107", two.getFlight_segment_for_validation().getCheck_in_seq_no());
    }

    @Test
    public void decodesCompressedBarcode() {
        Deflater deflater = new Deflater();
        deflater.setInput(TWO_LEGS.getBytes(StandardCharsets.ISO_8859_1));
        deflater.finish();
        byte[] buf = new byte[512];
        int n = deflater.deflate(buf);
        String compressed = Base64.encodeToString(buf, 0, n, Base64.NO_WRAP);
        assertEquals("MEI LING MS", engine.decode(compressed, true).getPax_firstname());
    }

    @Test
    public void rejectsMalformedBarcodes() {
        assertNull(engine.decode("S" + ONE_LEG.substring(1), false));          // not format M
        assertNull(engine.decode("M0" + ONE_LEG.substring(2), false));         // no leg
        assertNull(engine.decode(ONE_LEG.substring(0, 55), false));            // truncated leg
        assertNull(engine.decode("M3" + TWO_LEGS.substring(2), false));        // third leg missing
        assertNull(engine.decode(ONE_LEG.substring(0, 57) + "FF" + ONE_LEG.substring(59), false)); // conditional size past the end
        assertNull(engine.decode(null, false));
    }

    @Test
    public void readsAccessKeyOfMrzAndChecksItsDigits() {
        MRZObj td3 = BCBPUtil.MRZInformation("P<HKGCHAN<<TAI<MAN<<<<<<<<<<<<<<<<<<<<<<<<<<\nK123456784HKG9001011M3312315<<<<<<<<<<<<<<00");
        assertEquals("K12345678", td3.getDocumentNumber());
        assertEquals("900101", td3.getDateOfBirth());
        assertEquals("331231", td3.getExpiryDate());

        MRZObj td1 = BCBPUtil.MRZInformation("I<UTOD231458907<<<<<<<<<<<<<<<7408122F3004124UTO<<<<<<<<<<<0ERIKSSON<<ANNA<MARIA<<<<<<<<<<");
        assertEquals("D23145890", td1.getDocumentNumber());
        assertEquals("300412", td1.getExpiryDate());

        try {
            BCBPUtil.MRZInformation("P<HKGCHAN<<TAI<MAN<<<<<<<<<<<<<<<<<<<<<<<<<<K123456785HKG9001011M3312315<<<<<<<<<<<<<<00");
            fail("a wrong document-number check digit must be refused");
        } catch (IllegalArgumentException expected) {
        }
        try {
            BCBPUtil.MRZInformation("P<HKGCHAN<<TAI<MAN");
            fail("a short MRZ must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
