/*
 * Reads raw infrared measurement data from an ISO 15693 (NfcV) tag and converts it with
 * IrRawDataParser, using an IrHeader the caller already has. getDataObject sends two Read Multiple
 * Blocks commands, gathers each reply's payload into one buffer and passes it to
 * parseValuesHexData. The class also offers hex formatting backed by decodedStrings, tag UID
 * formatting and byte-slicing helpers. The static initializer fills decodedStrings and HEXES
 * before any of this runs.
 */
package com.norvefen.android.thermo.nfc;

import android.nfc.Tag;
import android.nfc.tech.NfcV;

import com.galvevo.android.tools.HexCodec;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.thermo.IrHeader;
import com.norvefen.tools.thermo.IrRawDataParser;
import com.norvefen.tools.thermo.IrValues;

import java.nio.ByteBuffer;

public class NfcThermoValue {
    private static NfcThermoValue aInstance = null;

    static final String HEXES;

    private NfcThermoValue() { }

    public static NfcThermoValue getInstance() {
        if(null==aInstance) {
            aInstance = new NfcThermoValue();
        }
        return aInstance;
    }


    /**
     * The high nibble indexes decodedStrings[0] and the low nibble decodedStrings[1], giving two
     * characters per byte.
     */
    public static String getHex(byte b) {
        StringBuilder r = new StringBuilder(2);
        r.append(decodedStrings[0].charAt((b & 0xF0) >> 4)).append(decodedStrings[1].charAt((b & 0x0F)));

        return r.toString();
    }

    /**
     * Formats the first len bytes, so len must not exceed ba.length; a null array returns null.
     */
    public static String getHex(byte[] ba, int len) {
        String s = null;
        boolean number = enabled;
        if(ba != null) {
            StringBuilder sb = new StringBuilder(len * 2);
            int i = 0;
            if(number || i < len) {
                do {
                    sb.append(decodedStrings[3].charAt((ba[i] & 0xF0) >> 4)).append(decodedStrings[2].charAt((ba[i] & 0x0F)));
                    ++i;
                } while(i < len);
            }
            s = sb.toString();
        }

        return s;
    }

    /**
     * The tag UID comes from Tag.getId and is rendered as hex by HexCodec.
     */
    public String getUUID(Tag tag) {
        return HexCodec.toHexString(tag.getId());
    }

    /**
     * Exceptions are printed and then rethrown, so the caller still sees every failure.
     */
    public IrValues getDataObject(NfcV nfcTag, IrHeader nfcThermoHeader) throws Exception {

        boolean jj = enabled;
        byte[] sendDataCmd = new byte[]{0x0A, 0x23, 0x00, 0x00, 0x00};
        IrValues irDataValues = new IrValues();
        try {
            // Count byte 0x1f asks for 32 blocks per command, and each of the two passes starts 32
            // blocks further on.
            sendDataCmd[4] = 0x1f;
            byte data[] = new byte[4000];
            int i = 0;
            int j = 0;

            // Reads two 32-block slots and collects the payload bytes after each status byte
            boolean flag = jj;
            while(flag || j < 2) {
                // ByteBuffer writes big-endian, so index 1 is the low byte and goes first in the
                // frame; for example, j = 1 gives 32 = {0x00, 0x20}, so cmd[2] = 0x20 and cmd[3] =
                // 0x00.
                byte sendSlotData[] = wrap((short)(j * 32));
                sendDataCmd[2] = sendSlotData[1];
                sendDataCmd[3] = sendSlotData[0];
                byte respone64[] = nfcTag.transceive(sendDataCmd);
                System.out.println(decodedStrings[4] + respone64.length);
                int l = 1;

                boolean b2 = jj;
                // Copies each reply from index 1 onward, skipping the status byte, and appends it
                // at data[i]; bytes of the 4000-byte buffer that are never filled stay zero.
                while(b2 || l < respone64.length) {
                    data[i++] = respone64[l++];
                    b2 = false;
                }

                j++;
                flag = false;
            }
            return parseValuesHexData(nfcThermoHeader, data);

        }catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Copies end - start bytes, treating end as an exclusive index.
     */
    public static void getBytes(byte data[], int start, int end, byte dest[], int destPos) {
        System.arraycopy(data, start, dest, destPos, end - start);
    }

    public static byte[] subbytes(byte data[], int st) {
        return subbytes(data, st, data.length);
    }

    /**
     * Despite its name, len is an end index: subbytes(d, 2, 6) returns the four bytes d[2] to
     * d[5].
     */
    public static byte[] subbytes(byte data[], int st, int len) {
        byte r[] = new byte[len - st];
        getBytes(data, st, len, r, 0);
        return r;
    }

    /**
     * Returns the two-byte big-endian form of value.
     */
    private byte[] wrap(short value) {
        return ByteBuffer.allocate(2).putShort(value).array();
    }

    /**
     * Passes the header and the raw bytes to IrRawDataParser without changing them.
     */
    public IrValues parseValuesHexData(IrHeader irHeader, byte[] rawIrData) throws DataFormatException {
        return IrRawDataParser.getInstance().parseValuesHexData(irHeader, rawIrData );

    }

    private static final String[] decodedStrings;
    /**
     * Read once at the start of getHex and getDataObject; when true it forces the first pass of
     * their loops regardless of the loop condition.
     */
    public static boolean enabled;

    // Decodes the XOR-masked string constants.
    static {
        String[] strings = new String[5];
        String decoded = "";
        // Starting at state 4 stores HEXES first, then strings[0] through strings[4].
        int idx = 0, state = 4;
        String hexes = null;
        out:
        while(true) {
            char[] chars = decoded.toCharArray();
            int len = chars.length;
            int pos = 0;
            boolean continueOp = len == 1;

            while(true) {
                if (continueOp) {
                    char decodedChar = chars[pos];
                    int key;
                    // Uses the same five-position key cycle as NfcValue, but with its own key
                    // values.
                    switch (pos % 5) {
                        case 0:
                            key = 16;
                            break;
                        case 1:
                            key = 123;
                            break;
                        case 2:
                            key = 26;
                            break;
                        case 3:
                            key = 60;
                            break;
                        default:
                            key = 126;
                    }

                    decodedChar ^= key;
                    chars[pos] = decodedChar;
                    pos++;
                    continueOp = false;
                    continue;
                }

                if (len <= pos) {
                    String value = new String(chars).intern();
                    // State 3 fills the last of the five slots and leaves both loops.
                    switch (state) {
                        case 0:
                            strings[idx] = value;
                            idx = 2;
                            decoded = "";
                            state = 1;
                            continue out;
                        case 1:
                            strings[idx] = value;
                            idx = 3;
                            decoded = "";
                            state = 2;
                            continue out;
                        case 2:
                            strings[idx] = value;
                            idx = 4;
                            decoded = "";
                            state = 3;
                            continue out;
                        case 3:
                            strings[idx] = value;
                            break out;
                        case 4:
                            hexes = value;
                            decoded = "";
                            state = -1;
                            continue out;
                        default:
                            strings[idx] = value;
                            idx = 1;
                            decoded = "";
                            state = 0;
                            continue out;
                    }
                }
                continueOp = true;
            }
        }

        HEXES = hexes;
        decodedStrings = strings;
        aInstance = null;
    }

}
