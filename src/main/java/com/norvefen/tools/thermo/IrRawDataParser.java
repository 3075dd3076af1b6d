/*
 * Turns a raw byte dump into an IrHeader and an IrValues list of IrRecord readings, and offers hex
 * helpers for converting between bytes and text. Callers take an instance from getInstance, call
 * parseHeaderHexData first, then pass that header to parseValuesHexData. Each slot's temperature
 * comes from two big-endian bytes at offset 2*index+4, and its date fields from byte tables
 * starting at offset 128. The message and hex-digit strings in stringTable are built once when the
 * class loads.
 */
package com.norvefen.tools.thermo;

import com.norvefen.tools.DataFormatException;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class IrRawDataParser
{

    private static final String[] stringTable;

    private IrRawDataParser()
    {
    }

    /**
     * Returns null for a slot whose bytes are both 0xFF, or when any step throws, such as an index
     * past the array end. In that case the stack trace is printed and the error is swallowed, so
     * callers only see a missing record.
     */
    private IrRecord decodeOneRecord(int index, byte[] data)
            throws DataFormatException
    {
        if (data == null)
        {
            throw new DataFormatException(stringTable[3]);
        }
        IrRecord record = new IrRecord();
        try
        {
            // a slot whose value bytes are both 0xFF holds no record
            if (((0xFF & data[(2 * index + 4)]) == 255) && ((0xFF & data[(2 * index + 5)]) == 255))
            {
                return null;
            }
            int highByte = 0xFF & data[(2 * index + 4)];
            int lowByte = 0xFF & data[(2 * index + 5)];
            // Big-endian: bytes 0x0E and 0x74 give 14 * 256 + 116 = 3700.
            int rawValue = highByte * 256 + lowByte;
            System.out.println(new StringBuilder(stringTable[1]).append(rawValue).toString());
            // The raw value is in hundredths of a degree Celsius and is rounded half-up to one
            // decimal, so 3700 gives 37.0.
            record.setThermoC(new BigDecimal(rawValue).divide(new BigDecimal(100)).setScale(1, RoundingMode.HALF_UP).floatValue());
            // Fahrenheit is raw * 9 / 500 (hundredths times 9/5, then divided by 100), rounded
            // half-up to one decimal, then offset by 32. So 3700 gives 66.6 + 32 = 98.6.
            record.setThermoF(new BigDecimal(rawValue * 9).divide(new BigDecimal(500), 1, RoundingMode.HALF_UP).add(new BigDecimal(32)).floatValue());
            // Each date field has its own table. The year byte sits at 128+index and adds to 2000.
            // Month, day, hour and minute follow at 13-byte steps, and the seconds byte sits 64
            // past the year byte.
            int year = 2000 + (0xFF & data[(index + 128)]);
            System.out.println(new StringBuilder(stringTable[2]).append(year).toString());
            int month = 0xFF & data[(13 + (index + 128))];
            int day = 0xFF & data[(26 + (index + 128))];
            int hour = 0xFF & data[(39 + (index + 128))];
            int minute = 0xFF & data[(52 + (index + 128))];
            int second = 0xFF & data[(64 + (index + 128))];
            String monthText;
            // Each part is zero-padded to two digits, so the date reads yyyyMMdd and the time
            // HHmmss, the layout that IrRecord.getSeed slices by position.
            if (month < 10)
                monthText = "0" + month;
            else
                monthText = "" + month;
            String dayText;
            if (day < 10)
                dayText = "0" + day;
            else
                dayText = "" + day;
            String hourText;
            if (hour < 10)
                hourText = "0" + hour;
            else
                hourText = "" + hour;
            String minuteText;
            if (minute < 10)
                minuteText = "0" + minute;
            else
                minuteText = "" + minute;
            String secondText;
            if (second < 10)
                secondText = "0" + second;
            else
                secondText = "" + second;
            record.setDate(year + monthText + dayText);
            record.setTime(hourText + "" + minuteText + "" + secondText);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            record = null;
        }
        return record;
    }

    /**
     * Copies end - start bytes; System.arraycopy throws if the bounds fall outside either array.
     */
    public static void getBytes(byte[] source, int start, int end, byte[] target, int targetOffset)
    {
        System.arraycopy(source, start, target, targetOffset, end - start);
    }

    public static String getHex(byte value)
    {
        StringBuilder builder = new StringBuilder(2);
        builder.append(stringTable[4].charAt((value & 0xF0) >> 4)).append(stringTable[5].charAt(value & 0xF));
        return builder.toString();
    }

    /**
     * Returns null for null data. Otherwise it emits two characters per byte for the first length
     * bytes, high nibble first, with each nibble indexing into a digit string.
     */
    public static String getHex(byte[] data, int length)
    {
        String hex = null;
        if (data != null)
        {
            StringBuilder builder = new StringBuilder(2 * length);
            for (int i = 0; ; i++)
            {
                if (i >= length)
                {
                    hex = builder.toString();
                    break;
                }
                builder.append(stringTable[7].charAt((data[i] & 0xF0) >> 4)).append(stringTable[6].charAt(data[i] & 0xF));
            }
        }
        return hex;
    }

    public static IrRawDataParser getInstance()
    {
        return new IrRawDataParser();
    }

    /**
     * Parses two hex characters per byte and drops any odd trailing character. It returns null if
     * any pair fails to parse. Values above 128 are shifted down by 256 before the byte cast.
     */
    public static byte[] getStringHexToByte(String hexText)
    {
        int length = hexText.length()/2;
        byte[] bytes = new byte[length];
        try
        {
            for (int j = 0; ; j++)
            {
                if (j >= length)
                    break;
                String pair = hexText.substring(0, 2);
                hexText = hexText.substring(2);
                int value = Integer.parseInt(pair, 16);
                if (value > 128)
                    value -= 256;
                bytes[j] = (byte)value;
            }
                return bytes;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * With only an offset, the copy runs to the end of the array.
     */
    public static byte[] subbytes(byte[] data, int offset)
    {
        return subbytes(data,offset,data.length);
    }

    public static byte[] subbytes(byte[] data, int start, int en)
    {
        byte[] res = new byte[en-start];
        getBytes(data, start, en, res, 0);
        return res;
    }

    /**
     * Returns null if byte 30 cannot be read. An array that does reach byte 30 but is shorter than
     * 32 bytes still fails in checkEmpty with a DataFormatException.
     */
    public IrHeader parseHeaderHexData(byte[] data)
            throws DataFormatException
    {
        IrHeader os = new IrHeader();
        try{
            os.setIndex(data[30] & 0xFF);
        }catch(Exception ex){
            ex.printStackTrace();
            return null;
        }
        os.setEmpty(IrHeader.checkEmpty(data));
        // Only the low bit of byte 2 is kept, giving UNIT_C or UNIT_F.
        os.setDefaultUnit(0x1 & data[2]);
        return os;
    }

    public IrValues parseValuesHexData(IrHeader header, byte[] data)
            throws DataFormatException
    {
        IrValues values;
        values = new IrValues();
        // Slots are visited from the header index down to 0, then from 11 down to index + 1, so
        // the list wraps around. For example, index 3 visits 3, 2, 1, 0, 11, 10 and so on down to
        // 4.
        int index = header.getIndex();
        // An empty header yields an empty IrValues without reading the data at all.
        if (!header.getEmpty())
        {
            try
            {
                for (int k = index; k >= 0; k--)
                {
                    IrRecord record = decodeOneRecord(k, data);
                    if (record != null)
                        values.addRecord(record);
                }
                for (int j = 11; j > index; j--)
                {
                    IrRecord record = decodeOneRecord(j, data);
                    if (record != null)
                        values.addRecord(record);
                }
            }
            catch (Exception e)
            {
                        // decodeOneRecord catches its own errors, so this mainly rewraps the
                        // DataFormatException it throws for null data, giving it this message
                        // instead.
                        throw new DataFormatException(stringTable[0]);
            }

        }
        return values;
    }

    static final String HEXES;

    /**
     * Runs once at class load. Entries 0 and 3 serve as exception messages, 1 and 2 as log
     * prefixes, and 4 to 7 as digit strings for getHex.
     */
    static
    {
        HEXES = decode("");
        String[] strings = new String[8];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        stringTable = strings;
    }

    // each character is XORed with a repeating five-value key
    private static String decode(String text)
    {
        // Returns an interned string, so equal results share one instance.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 124;
                break;
            case 1:
                key = 19;
                break;
            case 2:
                key = 117;
                break;
            case 3:
                key = 83;
                break;
            default:
                key = 55;
                break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }
}
