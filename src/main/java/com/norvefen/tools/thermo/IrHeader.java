/*
 * Describes a block of stored readings: the slot index to start from, the default temperature unit
 * and whether the block is empty. IrRawDataParser.parseHeaderHexData fills it from a raw byte
 * array. checkEmpty validates the array length and tests two marker bytes. A static counter rises
 * on construction when BTCommands.counter is nonzero, and checkEmpty in turn bumps
 * BTCommands.counter when this counter is nonzero.
 */
package com.norvefen.tools.thermo;

import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.tools.DataFormatException;

public class IrHeader
{

    /**
     * Unit codes. The parser takes the unit from the low bit of byte 2, so only these two values
     * arise there.
     */
    public static final int UNIT_C = 0;
    public static final int UNIT_F = 1;
    public static int counter;
    private int iIndex;
    private int iUnit;
    private boolean isEmpty;

    public IrHeader()
    {
        iIndex = 0;
        iUnit = UNIT_C;
        if (BTCommands.counter != 0)
        {
            counter++;
        }
    }

    /**
     * Throws on a null array or one shorter than 32 bytes. Returns true when bytes 4 and 5 are
     * both 0xFF, which is the same pattern the parser treats as an empty slot 0.
     */
    public static boolean checkEmpty(byte[] data) throws DataFormatException
    {
        if ((data == null) || (data.length < 32))
        {
            throw new DataFormatException(errorMessage);
        }
        if (((0xFF & data[4]) == 255) && ((0xFF & data[5]) == 255))
        {
            return true;
        }
        if (counter != 0)
        {
            BTCommands.counter++;
        }
        return false;
    }

    public int getDefaultUnit()
    {
        return this.iUnit;
    }

    public boolean getEmpty()
    {
        return this.isEmpty;
    }

    public int getIndex()
    {
        return this.iIndex;
    }

    public void setDefaultUnit(int iUnit)
    {
        this.iUnit = iUnit;
    }

    public void setEmpty(boolean isEmpty)
    {
        this.isEmpty = isEmpty;
    }

    public void setIndex(int iIndex)
    {
        this.iIndex = iIndex;
    }

    /**
     * Assigned once in the static block below and used only as the checkEmpty exception message.
     */
    private static final String errorMessage;

    static
    {
        char[] chars = "".toCharArray();
        // each character is XORed with a repeating five-value key
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 51;
                break;
            case 1:
                key = 119;
                break;
            case 2:
                key = 111;
                break;
            case 3:
                key = 49;
                break;
            default:
                key = 53;
                break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        errorMessage = (new String(chars)).intern();
    }

}
