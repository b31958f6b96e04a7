// Stand-in for the chip of an electronic passport (a device). It answers ISO 7816-4 APDUs the way
// an unprotected eMRTD chip does: SELECT of the eMRTD application, SELECT of an elementary file by
// its file id and READ BINARY, over files in jmrtd's own formats (EF.COM, DG1, DG2, EF.SOD ...)
// that the caller builds. It offers no access control (no BAC or PACE), so a reader finds EF.COM
// readable without it; files it does not hold answer "file not found".
package stubs.chip;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PassportChip {
    private static final byte[] MRTD_AID = {(byte) 0xA0, 0x00, 0x00, 0x02, 0x47, 0x10, 0x01};

    private final Map<Short, byte[]> files = new HashMap<>();
    private boolean appletSelected;
    private byte[] selected;

    /**
     * @param files encoded files keyed by file id, e.g. PassportService.EF_DG1 -> DG1File.getEncoded()
     */
    public PassportChip(Map<Short, byte[]> files) {
        this.files.putAll(files);
    }

    /** Answers one command APDU with response data followed by the status word. */
    public byte[] transceive(byte[] apdu) {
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
        if (lc == 0 || 5 + lc > apdu.length) {
            return new byte[0];
        }
        return Arrays.copyOfRange(apdu, 5, 5 + lc);
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }
}
