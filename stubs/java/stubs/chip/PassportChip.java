// Stand-in for the chip of an electronic passport (a device). It answers ISO 7816-4 APDUs the way
// an eMRTD chip does: SELECT of the eMRTD application, SELECT of an elementary file by its file id
// and READ BINARY, over files in jmrtd's own formats (EF.COM, DG1, DG2, EF.SOD ...) that the caller
// builds. A chip made with an MRZ access key is protected by Basic Access Control: its files stay
// closed until GET CHALLENGE and MUTUAL AUTHENTICATE succeed with the key derived from document
// number, date of birth and date of expiry, and from then on every APDU is in 3DES secure messaging
// (ICAO Doc 9303 part 11). A chip made without a key has no access control. PACE is not offered:
// the chip holds no EF.CardAccess.
package stubs.chip;

import org.jmrtd.BACKey;
import org.jmrtd.Util;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class PassportChip {
    private static final byte[] MRTD_AID = {(byte) 0xA0, 0x00, 0x00, 0x02, 0x47, 0x10, 0x01};

    private final Map<Short, byte[]> files = new HashMap<>();
    private boolean appletSelected;
    private byte[] selected;
    /** BAC key seed; null for a chip without access control */
    private final byte[] keySeed;
    private byte[] rndICC;
    private SecretKey ksEnc;
    private SecretKey ksMac;
    private long ssc;

    /**
     * A chip without access control.
     *
     * @param files encoded files keyed by file id, e.g. PassportService.EF_DG1 -> DG1File.getEncoded()
     */
    public PassportChip(Map<Short, byte[]> files) {
        this.files.putAll(files);
        this.keySeed = null;
    }

    /**
     * A chip protected by BAC with the key of these MRZ fields (dates as YYMMDD).
     */
    public PassportChip(Map<Short, byte[]> files, String documentNumber, String dateOfBirth, String dateOfExpiry) {
        this.files.putAll(files);
        this.keySeed = new BACKey(documentNumber, dateOfBirth, dateOfExpiry).getKey();
    }

    /** Answers one command APDU with response data followed by the status word. */
    public byte[] transceive(byte[] apdu) {
        try {
            if (ksEnc != null) {
                return secureTransceive(apdu);
            }
            if (keySeed != null && apdu.length >= 2 && (apdu[1] & 0xFF) == 0x84) {
                rndICC = new byte[8];
                new SecureRandom().nextBytes(rndICC);
                return concat(rndICC, sw(0x9000));
            }
            if (keySeed != null && apdu.length >= 2 && (apdu[1] & 0xFF) == 0x82) {
                return mutualAuthenticate(commandData(apdu));
            }
            if (keySeed != null && !((apdu[1] & 0xFF) == 0xA4 && (apdu[2] & 0xFF) == 0x04)) {
                // only the application may be selected before access control
                return sw(0x6982);
            }
            return plainTransceive(apdu);
        } catch (Exception e) {
            return sw(0x6F00);
        }
    }

    private byte[] mutualAuthenticate(byte[] data) throws Exception {
        if (rndICC == null || data.length != 40) {
            return sw(0x6985);
        }
        SecretKey kEnc = Util.deriveKey(keySeed, Util.ENC_MODE);
        SecretKey kMac = Util.deriveKey(keySeed, Util.MAC_MODE);
        byte[] eIFD = Arrays.copyOfRange(data, 0, 32);
        byte[] mIFD = Arrays.copyOfRange(data, 32, 40);
        if (!Arrays.equals(mac(kMac, Util.pad(eIFD, 8)), mIFD)) {
            return sw(0x6300);
        }
        byte[] s = crypt(Cipher.DECRYPT_MODE, kEnc, eIFD);
        if (!Arrays.equals(Arrays.copyOfRange(s, 8, 16), rndICC)) {
            return sw(0x6300);
        }
        byte[] rndIFD = Arrays.copyOfRange(s, 0, 8);
        byte[] kIFD = Arrays.copyOfRange(s, 16, 32);
        byte[] kICC = new byte[16];
        new SecureRandom().nextBytes(kICC);
        byte[] eICC = crypt(Cipher.ENCRYPT_MODE, kEnc, concat(rndICC, rndIFD, kICC));
        byte[] mICC = mac(kMac, Util.pad(eICC, 8));
        byte[] seed = new byte[16];
        for (int i = 0; i < 16; i++) {
            seed[i] = (byte) (kIFD[i] ^ kICC[i]);
        }
        ksEnc = Util.deriveKey(seed, Util.ENC_MODE);
        ksMac = Util.deriveKey(seed, Util.MAC_MODE);
        ssc = 0;
        for (int i = 4; i < 8; i++) {
            ssc = (ssc << 8) | (rndICC[i] & 0xFF);
        }
        for (int i = 4; i < 8; i++) {
            ssc = (ssc << 8) | (rndIFD[i] & 0xFF);
        }
        return concat(eICC, mICC, sw(0x9000));
    }

    /** Unwraps a secure-messaging command, answers it and wraps the answer. */
    private byte[] secureTransceive(byte[] apdu) throws Exception {
        byte[] header = {(byte) (apdu[0] & 0xFF), apdu[1], apdu[2], apdu[3]};
        byte[] body = commandData(apdu);
        byte[] do87 = new byte[0];
        byte[] do87Value = null;
        byte[] do97 = new byte[0];
        byte[] cc = null;
        int i = 0;
        while (i < body.length) {
            int tag = body[i] & 0xFF;
            int len = body[i + 1] & 0xFF;
            int start = i + 2;
            if (len == 0x81) {
                len = body[i + 2] & 0xFF;
                start = i + 3;
            } else if (len == 0x82) {
                len = ((body[i + 2] & 0xFF) << 8) | (body[i + 3] & 0xFF);
                start = i + 4;
            }
            byte[] whole = Arrays.copyOfRange(body, i, start + len);
            if (tag == 0x87) {
                do87 = whole;
                do87Value = Arrays.copyOfRange(body, start + 1, start + len);
            } else if (tag == 0x97) {
                do97 = whole;
            } else if (tag == 0x8E) {
                cc = Arrays.copyOfRange(body, start, start + len);
            }
            i = start + len;
        }
        ssc++;
        byte[] n = Util.pad(concat(sscBytes(), Util.pad(header, 8), do87, do97), 8);
        if (cc == null || !Arrays.equals(mac(ksMac, n), cc)) {
            ksEnc = null;
            return sw(0x6988);
        }
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        plain.write(apdu[0] & ~0x0C);
        plain.write(header, 1, 3);
        if (do87Value != null) {
            byte[] data = Util.unpad(crypt(Cipher.DECRYPT_MODE, ksEnc, do87Value));
            plain.write(data.length);
            plain.write(data);
        }
        if (do97.length > 0) {
            plain.write(do97[do97.length - 1]);
        }
        byte[] answer = plainTransceive(plain.toByteArray());
        byte[] data = Arrays.copyOfRange(answer, 0, answer.length - 2);
        byte[] sw = Arrays.copyOfRange(answer, answer.length - 2, answer.length);
        byte[] rDo87 = new byte[0];
        if (data.length > 0) {
            byte[] enc = concat(new byte[]{0x01}, crypt(Cipher.ENCRYPT_MODE, ksEnc, Util.pad(data, 8)));
            rDo87 = concat(new byte[]{(byte) 0x87}, berLength(enc.length), enc);
        }
        byte[] do99 = concat(new byte[]{(byte) 0x99, 0x02}, sw);
        ssc++;
        byte[] rMac = mac(ksMac, Util.pad(concat(sscBytes(), rDo87, do99), 8));
        return concat(rDo87, do99, new byte[]{(byte) 0x8E, 0x08}, rMac, sw(0x9000));
    }

    private byte[] plainTransceive(byte[] apdu) {
        if (apdu.length < 4) {
            return sw(0x6700);
        }
        int ins = apdu[1] & 0xFF;
        int p1 = apdu[2] & 0xFF;
        int p2 = apdu[3] & 0xFF;
        switch (ins) {
            case 0xA4:
                return select(apdu, p1);
            case 0xB0:
                return readBinary(apdu, p1, p2);
            // INTERNAL AUTHENTICATE, the command of Active Authentication, gets 6D00 here, unlike
            // a chip that offers Active Authentication.
            default:
                return sw(0x6D00);
        }
    }

    private byte[] select(byte[] apdu, int p1) {
        byte[] data = commandData(apdu);
        if (p1 == 0x04) {
            appletSelected = Arrays.equals(data, MRTD_AID);
            return sw(appletSelected ? 0x9000 : 0x6A82);
        }
        if (!appletSelected || data.length != 2) {
            return sw(0x6A82);
        }
        short fid = (short) (((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
        selected = files.get(fid);
        return sw(selected != null ? 0x9000 : 0x6A82);
    }

    private byte[] readBinary(byte[] apdu, int p1, int p2) {
        if ((p1 & 0x80) != 0) {
            short fid = (short) (0x0100 | (p1 & 0x1F));
            selected = files.get(fid);
            p1 = 0;
        }
        if (selected == null) {
            return sw(0x6986);
        }
        // P1 bit 8 marks a short file id, so an offset here reaches at most 32767 (P1 0x7F, P2
        // 0xFF); eMRTD chips read beyond that with READ BINARY of odd INS B1, which this chip
        // answers with 6D00.
        int offset = (p1 << 8) | p2;
        int le = apdu.length > 4 ? (apdu[apdu.length - 1] & 0xFF) : 0;
        if (apdu.length == 7 && apdu[4] == 0) {
            le = ((apdu[5] & 0xFF) << 8) | (apdu[6] & 0xFF);
        }
        if (le == 0) {
            le = 256;
        }
        if (offset >= selected.length) {
            return sw(0x6B00);
        }
        int n = Math.min(le, selected.length - offset);
        byte[] out = new byte[n + 2];
        System.arraycopy(selected, offset, out, 0, n);
        out[n] = (byte) 0x90;
        out[n + 1] = 0x00;
        return out;
    }

    private static byte[] commandData(byte[] apdu) {
        if (apdu.length <= 5) {
            return new byte[0];
        }
        int lc = apdu[4] & 0xFF;
        int start = 5;
        if (lc == 0 && apdu.length > 7) {
            lc = ((apdu[5] & 0xFF) << 8) | (apdu[6] & 0xFF);
            start = 7;
        }
        if (lc == 0 || start + lc > apdu.length) {
            return new byte[0];
        }
        return Arrays.copyOfRange(apdu, start, start + lc);
    }

    private static byte[] crypt(int mode, SecretKey key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(mode, key, new IvParameterSpec(new byte[8]));
        return cipher.doFinal(data);
    }

    private static byte[] mac(SecretKey key, byte[] paddedData) throws Exception {
        Mac mac = Mac.getInstance("ISO9797Alg3Mac", Util.getBouncyCastleProvider());
        mac.init(key);
        return mac.doFinal(paddedData);
    }

    private byte[] sscBytes() {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (ssc >> (56 - 8 * i));
        }
        return b;
    }

    private static byte[] berLength(int len) {
        return len < 0x80 ? new byte[]{(byte) len} : len < 0x100 ? new byte[]{(byte) 0x81, (byte) len} : new byte[]{(byte) 0x82, (byte) (len >> 8), (byte) len};
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }
}
