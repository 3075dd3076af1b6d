/*
 * Holds a calendar date and time as six plain int fields, filled either through the setters or by
 * decodeDateTime from a seven-byte array. Each construction bumps the shared BTCommands.counter,
 * but only while the static countEnabled flag is set.
 */
package com.norvefen.tools.gatt.characteristic.date_time;

import com.norvefen.android.bt.command.BTCommands;

public class DateTime
{
    /**
     * Static, so setting it affects every later construction of any instance, not just one object.
     */
    public static boolean countEnabled;
    private int iYear;
    private int iMonth;
    private int iDay;
    private int iHour;
    private int iMin;
    private int iSec;

    public DateTime()
    {
        iYear = 0;
        iMonth = 0;
        iDay = 0;
        iHour = 0;
        iMin = 0;
        iSec = 0;
        if (countEnabled)
        {
            BTCommands.counter++;
        }
    }

    /**
     * Returns null unless the array is exactly seven bytes long. Each byte is masked with 0xFF so
     * it reads as 0 to 255 rather than negative. For example, bytes 0xE8 and 0x07 give a year of
     * 232 + 256 * 7 = 2024.
     */
    public static DateTime decodeDateTime(byte[] bytes)
    {
        DateTime time = null;
        if ((bytes != null) && (bytes.length == 7))
        {
            time = new DateTime();
            // the year is stored little-endian in the first two bytes
            time.setYear((0xFF & bytes[0]) + 256 * (0xFF & bytes[1]));
            // Month, day, hour, minute and second each take one unsigned byte, in that order, with
            // no range check on the values.
            time.setMonth(0xFF & bytes[2]);
            time.setDay(0xFF & bytes[3]);
            time.setHour(0xFF & bytes[4]);
            time.setMinutes(0xFF & bytes[5]);
            time.setSeconds(0xFF & bytes[6]);
        }
        return time;
    }

    public int getDay()
    {
        return this.iDay;
    }

    public int getHour()
    {
        return this.iHour;
    }

    public int getMinutes()
    {
        return this.iMin;
    }

    public int getMonth()
    {
        return this.iMonth;
    }

    public int getSeconds()
    {
        return this.iSec;
    }

    public int getYear()
    {
        return this.iYear;
    }

    public void setDay(int iDay)
    {
        this.iDay = iDay;
    }

    public void setHour(int iHour)
    {
        this.iHour = iHour;
    }

    public void setMinutes(int iMin)
    {
        this.iMin = iMin;
    }

    public void setMonth(int iMonth)
    {
        this.iMonth = iMonth;
    }

    public void setSeconds(int iSec)
    {
        this.iSec = iSec;
    }

    public void setYear(int iYear)
    {
        this.iYear = iYear;
    }
}
