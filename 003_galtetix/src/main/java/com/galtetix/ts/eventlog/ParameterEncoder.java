package com.galtetix.ts.eventlog;

import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Class is responsible for converting array of Objects provided as event message parameters
 * to the array of bytes that can be stored in database. The array of parameters can then be
 * converted back to its original form. If the array of parameters has large size in its
 * encoded form, its longest <code>String</code> parameters are substituted with their
 * shorter variant plus {@link #TRUNCATED_PARAMETER_SUFFIX} text. If that doesn't suffice, the
 * <code>String</code> parameters are dropped, and if the size still is too large, an empty
 * array is returned.
 */
public class ParameterEncoder {

  /**
   * The maximum allowed size of encoded event log message parameters.
   */
  private int maxEncodedSize;

  /**
   * Returned for every failed or unsatisfiable encoding. A zero-length array has no elements to
   * change, so one instance is shared.
   */
  private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

  /**
   * This <code>String</code> is added to the substituted string if a <code>String</code> event
   * message parameter has been truncated due to its exceeding storage limits set by
   * {@link #maxEncodedSize} property.
   */
  private final String TRUNCATED_PARAMETER_SUFFIX;

  /**
   * Constructor for the <code>ParameterEncoder</code> creates an object with specified properties
   * 
   * @param maxEncodedSize the maximum allowed size of encoded event log message parameters
   * @param truncatedParameterSuffix a <code>String</code> added after truncation of a string
   *        parameter, can be the empty string, but not <code>null</code>
   */
  public ParameterEncoder(int maxEncodedSize, String truncatedParameterSuffix) {
    // The size is not validated. A limit below the size of the serialization header makes every
    // encode return the empty array.
    this.maxEncodedSize = maxEncodedSize;
    if(null == truncatedParameterSuffix) {
      throw new IllegalArgumentException("NULL can not be used as parameter suffix.");
    }
    TRUNCATED_PARAMETER_SUFFIX = truncatedParameterSuffix;
  }

  /**
   * Encodes the message parameters. If the encoded form exceeds the maximum size, the
   * longest <code>String</code> parameters are truncated until the size fits.
   * 
   * @param parameters to be encoded
   * @return array of <code>byte</code> representing event message parameters, or an empty
   *         byte array if the size limit could not be met
   */
  public byte[] encode(Object[] parameters) {
    byte[] encodedParms = encodeInternal(parameters);
    // When over the limit, the Strings are captured before truncation, because the truncation
    // steps overwrite entries of the caller's array in place.
    if(encodedParms.length > maxEncodedSize) {
      // make a note of the string types values if required
      List<String> possibleTruncatedValues = getStringTypes(parameters);

      // if the encodedParms are too large 
      // message parameters need to be encoded again after truncation steps
      encodedParms = getTruncatedEncodedParams(parameters, maxEncodedSize);

      // Report the strings if truncation could not meet the size limit
      if(encodedParms.length == 0 && possibleTruncatedValues.size() > 0) {
        // This is reported only when Strings existed. An empty result with no String parameters is
        // returned without any report.
        Trace.traceErrorAlways("Could not truncate event message parameters. These are the Strings: " + possibleTruncatedValues);
      }
    }

    return encodedParms;
  }

  /*
   * Populate a list with the <code>String</code> types that are present in the parameter
   * array.
   */
  private List<String> getStringTypes(Object[] parameters) {
    List<String> strings = new ArrayList<String>();
    for(Object ob : parameters) {
      if(ob instanceof String) {
        strings.add((String) ob);
      }
    }
    return strings;
  }

  /**
   * @param encodedParms the array of encoded message parameters, can be <code>null</code>
   * @return restores previously encoded array of objects, or <code>null</code> if
   *         <code>encodedParms</code> array is empty or <code>null</code>
   */
  public Object[] decode(byte[] encodedParms) {
    // Null and empty input both decode to null, so the empty array from a failed encode comes back
    // as null rather than an empty array.
    if(encodedParms != null && encodedParms.length > 0) {
      ByteArrayInputStream bistr = new ByteArrayInputStream(encodedParms);
      try {
        ObjectInputStream oistr = new ObjectInputStream(bistr);
        return (Object[]) oistr.readObject();
      } catch(Exception e) {
        Trace.traceAlways(e);
        // This fails under assertions. Otherwise the error is only traced and null is returned.
        assert false;
        // ignore exception - just save the fact of it occurred
      }
    }
    return null;
  }

  /*
   * Encoding simple converts an <code>Object[]</code> into <code>byte[]</code> using
   * standard encoding from an <code>ObjectOutputStream</code>.
   */
  private byte[] encodeInternal(Object[] parameters) {
    ByteArrayOutputStream bostr = new ByteArrayOutputStream();
    try {
      ObjectOutputStream ostr = new ObjectOutputStream(bostr);
      ostr.writeObject(parameters);
      // flush pushes the stream's buffered data into bostr. Without it, toByteArray can miss the
      // tail.
      ostr.flush();
      return bostr.toByteArray();
    } catch(IOException e) {
      Trace.traceAlways(e);
      assert false;
      // ignore exception - just save the fact of it occurred
    }
    // The empty result has length 0, so encode returns it as is unless the limit is negative.
    return EMPTY_BYTE_ARRAY;
  }

  /**
   * Truncate the parameters in an effort to return a <code>byte[]</code> that satisfies the
   * size requirement set by <code>maxEncodedSize</code>. If the size can not be met, an empty
   * array is returned.
   * @param parameters
   * @param maxEncodedSize
   * @return the encoded parameters, or an empty array
   */
  private byte[] getTruncatedEncodedParams(Object[] parameters, int maxEncodedSize) {

    byte[] newlyEncoded;
    boolean wasDivided;
    boolean keepTrying = true;
    // Halve the longest String and re-encode until the result fits. When no String can be
    // shortened further, all Strings become null and one last encode decides.
    do {
      // divide the largest string repeatedly until the target size is met.
      wasDivided = divideAndTruncateTheLargestString(parameters, TRUNCATED_PARAMETER_SUFFIX);
      if(wasDivided) {
        // re-encode and see if the result is good enough
        newlyEncoded = encodeInternal(parameters);
        if(newlyEncoded.length <= maxEncodedSize) {
          keepTrying = false;
        }
      } else {
        // No more dividing is possible
        removeStringParameters(parameters);
        // Strings already shortened with the suffix were discarded too. This encode is the final
        // attempt.
        newlyEncoded = encodeInternal(parameters);
        keepTrying = false;
      }
    } while(keepTrying);
    // The result can be oversize here only after the removal step, since the loop otherwise stops
    // as soon as the size fits.
    if(newlyEncoded.length > maxEncodedSize) {
      // can't satisfy - return an empty byte array
      newlyEncoded = EMPTY_BYTE_ARRAY;
    }
    return newlyEncoded;
  }

  /*
   * If truncating the <code>String</code> parameters didn't bring the encoded parameter array
   * down to the desired size. Next step is to set all <code>String</code>s to <code>null</code>.
   * If this step doesn't do the trick, the entire <code>byte[]</code> will have to be set to
   * size 0 before storing it in the database.
   */
  private void removeStringParameters(Object[] parameters) {
    for(int i = 0; i < parameters.length; i++) {
      Object current = parameters[i];
      if(current instanceof String) {
        parameters[i] = null;
      }
    }
  }

  /*
   * Truncate the largest string by half.
   * A suffix is added to the substituted string in order to signal to a user
   * that a <code>String</code> message parameter has been truncated due to its exceeding
   * storage limits.
   */
  private boolean divideAndTruncateTheLargestString(Object[] parameters, String suffix) {

    int max = -1;
    // This is -1 when there is no String, which leaves max at -1 so nothing is divided.
    int positionOfMax =  getPositionOfLargestString(parameters);
    if(positionOfMax >= 0) {
      max = ((String) parameters[positionOfMax]).length();
    }

    int charactersTruncated = 0;
    final int suffixLen = suffix.length();
    // Strings no longer than the suffix are left alone, which ends the loop: a string cut down to
    // just the suffix is never shortened again.
    if(max > suffixLen) {
      final int DIVISION_FACTOR = 2;
      charactersTruncated = divideAndTruncateString(parameters, positionOfMax, 
          suffix, DIVISION_FACTOR);
    }
    return charactersTruncated > 0;
  }

  /*
   * Truncate the <code>String</code> at the given position to its length divided by
   * <code>division</code> and include a suffix to identify the truncated parameter.
   */
  protected int divideAndTruncateString(Object[] parameters, int position, String suffix,
        final int division) {
    String param = (String) parameters[position];
    final int suffixLen = suffix.length();
    final int max = param.length();

    // Example: length 100 with a 3-character suffix and division 2 gives point 47, a new string of
    // 50 characters and 50 removed. Length 5 gives 2 - 3, which is negative, so point 0: the
    // string becomes the suffix alone and 2 are removed.
    int truncationPoint = (max/division) - suffixLen;
    if (truncationPoint < 0)
    {
        truncationPoint = 0;
    }

    // This is always positive when the length exceeds the suffix length, so the caller sees a
    // successful division.
    int charactersTruncated = (max - truncationPoint - suffixLen);
    parameters[position] = param.substring(0, truncationPoint) + suffix;
    return charactersTruncated;
  }

  /*
   * Iterate through the parameters array and return the position of the 
   * largest (longest) String parameter value.
   */
  protected int getPositionOfLargestString(Object[] parameters) {
    int max = -1;
    int positionOfMax = -1;
    for(int i = 0; i < parameters.length; i++) {
      Object current = parameters[i];
      if(current instanceof String) {
        String param = (String) current;
        int length = param.length();
        // The strict comparison keeps the first of several equally long Strings.
        if(length > max) {
          max = length;
          positionOfMax = i;
        }
      }
    }
    return positionOfMax;
  }

}
