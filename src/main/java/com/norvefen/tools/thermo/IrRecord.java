/*
 * Holds one reading in Celsius and Fahrenheit together with its date (yyyyMMdd) and time (HHmmss)
 * strings. Records sort by a numeric seed built from the date and time, with larger seeds first.
 */
package com.norvefen.tools.thermo;

public class IrRecord
        implements Comparable<IrRecord>
{
    private float fFThermo;
    private float fThermo;
    private String sDate;
    private String sTime;

    @Override
    public int compareTo(IrRecord record)
    {
        // Comparing against null returns 1. Otherwise it compares the other record's seed with
        // this one's, so later timestamps sort ahead of earlier ones.
        int result = 1;
        if (record != null)
            result = Long.compare(record.getSeed(), getSeed());
        return result;
    }

    public String getDate()
    {
        return this.sDate;
    }

    public long getSeed()
    {
        // Returns -1 when either the date or the time is unset. Otherwise it drops the first two
        // year digits and appends HHmmss, so 20240315 and 143005 give 240315143005. It throws if
        // the strings are shorter than that layout.
        long seed = -1L;
        if ((this.sDate != null) && (this.sTime != null))
            seed = Long.parseLong(new StringBuilder(String.valueOf(this.sDate.substring(2))).append(this.sTime.substring(0, 2)).append(this.sTime.substring(2, 4)).append(this.sTime.substring(4, 6)).toString());
        return seed;
    }

    public float getThermoC()
    {
        return this.fThermo;
    }

    public float getThermoF()
    {
        return this.fFThermo;
    }

    public String getTime()
    {
        return this.sTime;
    }

    public void setDate(String sDate)
    {
        this.sDate = sDate;
    }

    public void setThermoC(float fThermo)
    {
        this.fThermo = fThermo;
    }

    public void setThermoF(float fFThermo)
    {
        this.fFThermo = fFThermo;
    }

    public void setTime(String sTime)
    {
        this.sTime = sTime;
    }
}
