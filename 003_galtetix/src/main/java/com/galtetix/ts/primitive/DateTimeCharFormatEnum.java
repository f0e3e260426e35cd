/*
 * Lists the supported character date and time layouts. Each has a lookup code and zero-based
 * offsets and lengths for its year, month, day, hour, minute and second fields, with -1 marking a
 * field or part the layout lacks. fromString maps a code to its constant. isDateFormat and
 * isTimeFormat tell, from whether the total lengths are -1, whether a layout has a date part, a
 * time part or both.
 */
package com.galtetix.ts.primitive;

import com.galtetix.ts.assertion.NecessityException;

public enum DateTimeCharFormatEnum
    {
    // FORMAT	 DateLength YearOff YearLen MonthOff DayOff DayLen  TimeLen   HrOff	  MinOff   SecOff
    JUL(          "*JUL",        6,     0,       2,      -1,     3,      3,     -1,      -1,      -1,    -1), // 6 char julian
    /**
     * Traced numbers: in this 10-character date the year covers offsets 0 to 3, the month starts
     * at 5 and the day covers 8 and 9; the 8-character time has its hour at 0, minute at 3 and
     * second at 6.
     */
    ISO(          "*ISO",       10,     0,       4,       5,     8,      2,      8,       0,       3,     6), // 10 char iso date yyyy-mm-dd
    USA(          "*USA",       10,     6,       4,       0,     3,      2,      8,       0,       3,    -1), // 10 char date with time mm/dd/yyyy hh:mm
    EUR(          "*EUR",       10,     6,       4,       3,     0,      2,      8,       0,       3,     6), // 10 byte date dd.mm.yyyy plus time hh.mm.ss
    JIS(          "*JIS",       10,     0,       4,       5,     8,      2,      8,       0,       3,     6), // 10 byte date yyyy-mm-dd plus time hh:mm:ss
    MDY(          "*MDY",        8,     6,       2,       0,     3,      2,     -1,      -1,      -1,    -1), // (yy is 2-byte year) mm/dd/yy
    DMY(          "*DMY",        8,     6,       2,       3,     0,      2,     -1,      -1,      -1,    -1), // dd.mm.yy
    YMD(          "*YMD",        8,     0,       2,       3,     6,      2,     -1,      -1,      -1,    -1), // yy/mm/dd
    /**
     * Year at 0 to 3, month from 4 and day at 6 to 7 fill all 8 characters back to back, so this
     * date layout has no separator positions.
     */
    TS_DATE_FORMAT( "*777",        8,     0,       4,       4,     6,      2,     -1,      -1,      -1,    -1),
    TS_TIME_FORMAT("*888"  ,      -1,    -1,      -1,      -1,    -1,     -1,      6,       0,       2,       4),
    SEP(          "*SEP",       -1,    -1,      -1,      -1,    -1,     -1,      8,       0,       3,    6),
    HMS(          "*HMS",      -1,    -1,      -1,      -1,    -1,     -1,      8,       0,       3,    6);

    // Offsets are Zero based

    private final String format;
    /**
     * No month, hour, minute or second length is stored; only the year and day lengths and the two
     * totals are kept.
     */
    private final int totalDateLength;

    private final int yearOffset;
    private final int yearLength;
    private final int monthOffset;
    private final int dayOffset;
    private final int dayLength;

    private final int totalTimeLength;
    private final int hourOffset;
    private final int minuteOffset;
    private final int secondOffset;

    private DateTimeCharFormatEnum(
            String format,
            int totalDateLenth,
            int yearOffset,
            int yearLength,
            int monthOffset,
            int dayOffset,
            int dayLength,
            int totalTimeLength,
            int hourOffset,
            int minuteOffset,
            int secondOffset)
        {
        this.format = format;
        this.totalDateLength = totalDateLenth;

        this.yearOffset = yearOffset;
        this.yearLength = yearLength;
        this.monthOffset = monthOffset;
        this.dayOffset = dayOffset;
        this.dayLength = dayLength;

        this.totalTimeLength = totalTimeLength;

        this.hourOffset = hourOffset;
        this.minuteOffset = minuteOffset;
        this.secondOffset = secondOffset;
        }

    /**
     * Private, so the code string is only read by fromString.
     */
    private String getFormat()
        {
        return this.format;
        }

    public int getYearOffset()
        {
        return this.yearOffset;
        }

    public int getYearLength()
        {
        return this.yearLength;
        }

    public int getMonthOffset()
        {
        return this.monthOffset;
        }

    public int getDayOffset()
        {
        return this.dayOffset;
        }

    public int getDayLength()
        {
        return this.dayLength;
        }

    public int getTotalDateLength()
        {
        return this.totalDateLength;
        }

    /**
     * Exactly four constants, ISO, USA, EUR and JIS, have both a date and a time part and pass
     * both checks.
     */
    public boolean isDateFormat()
        {
        return this.totalDateLength != -1;
        }

    public boolean isTimeFormat()
        {
        return this.totalTimeLength != -1;
        }

    public int getTotalTimeLength()
        {
        return this.totalTimeLength;
        }

    public int getHourOffset()
        {
        return this.hourOffset;
        }

    public int getMinuteOffset()
        {
        return this.minuteOffset;
        }

    public int getSecondOffset()
        {
        return this.secondOffset;
        }

    /**
     * Matches exactly and case-sensitively, so "*ISO" gives ISO, while "*iso" or null throws
     * NecessityException with the input in its message.
     */
    public static DateTimeCharFormatEnum fromString(String s)
        {
        for (DateTimeCharFormatEnum format : values())
            {
            if (format.getFormat().equals(s)) { return format; }
            }
        throw new NecessityException("Unsupported format: " + s);
        }
    }
