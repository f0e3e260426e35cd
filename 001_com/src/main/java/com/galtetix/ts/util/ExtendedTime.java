/*
 * A java.sql.Time that carries two hour-24 flags, both included in equals and hashCode. Only
 * isHour24Present changes toString: the value is copied, moved back one day and formatted with the
 * kk pattern, whose hour runs 1 to 24, so midnight prints as hour 24.
 */
package com.galtetix.ts.util;

import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * An ExtendedTime is a class with a built-in way to format Time objects for representing hour 24. 
 */
public class ExtendedTime extends Time implements Hour24Interface
{
  private static final long serialVersionUID = 1L;
  
  private boolean isHour24Present;
  private boolean isHour24ToBeRepresented;
 
  private static final String INTERNAL_24_HOUR_FORMAT = "kk:mm:ss";
  /**
   * Created lazily per instance by getInternal24HourDateFormat.
   */
  private DateFormat hour24Formatter;

  
  
  public ExtendedTime(long theTime)
  {
    super(theTime);

  }


  @Override
  public boolean isHour24Present()
  {
    return isHour24Present;
  }

  @Override
  public void setHour24Presence(boolean isHour24Present)
  {
   this.isHour24Present = isHour24Present;
  }
  
  @Override
  public boolean isHour24ToBeRepresented()
  {
    return isHour24ToBeRepresented;
  }

  @Override
  public void setHour24ToBeRepresented(boolean isHour24ToBeRepresented)
  {
    this.isHour24ToBeRepresented = isHour24ToBeRepresented;
  }

  

  private DateFormat getInternal24HourDateFormat() 
  {
    if (hour24Formatter == null)
    {
      hour24Formatter = new SimpleDateFormat(INTERNAL_24_HOUR_FORMAT);
    }
    return hour24Formatter;
  }

  @Override
  public String toString()
  {
    //notice that it is a 24 hours in one day in milliseconds
    final int MILLISECONDS_IN_DAY = 24 * 60 * 60 * 1000;
    String dataString;

    if ( isHour24Present())
    {
      ExtendedTime newTime = newCopy();
      // Example: a stored time at midnight minus 86,400,000 ms is still 00:00:00 on the clock, and
      // kk prints hour 0 as 24, giving "24:00:00"; the copy keeps this object's own time
      // unchanged.
      newTime.setTime(newTime.getTime()-MILLISECONDS_IN_DAY);
      dataString = getInternal24HourDateFormat().format(newTime);
    }else{
      dataString = super.toString();
      
    }
    return dataString;
  }

  private ExtendedTime newCopy()
  {
    ExtendedTime newTime = new ExtendedTime(getTime());
    newTime.setHour24Presence(isHour24Present());
    newTime.setHour24ToBeRepresented(isHour24ToBeRepresented());
    return newTime;
  }
  
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = super.hashCode();
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    result = prime * result + (isHour24Present ? 1231 : 1237);
    result = prime * result + (isHour24ToBeRepresented ? 1231 : 1237);
    return result;
  }


  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (!super.equals(obj))
    {
      return false;
    }
    // super.equals already returned false for null or a non-Date argument; this check then rejects
    // any other class, even a plain Time with the same millis.
    if (getClass() != obj.getClass())
    {
      return false;
    }
    ExtendedTime other = (ExtendedTime) obj;
    if (isHour24Present != other.isHour24Present)
    {
      return false;
    }
    if (isHour24ToBeRepresented != other.isHour24ToBeRepresented)
    {
      return false;
    }
    return true;
  }
  
}
