package com.galtetix.ts.client.messaging;

/**
 * This class encapsulates an agent feature.
 */
public class GenericFeature {

  private int groupId;
  private int featureId;
  /**
   * The value is kept as a string, and getIntValue converts it on each call.
   */
  private String value;
  
  /**
   * Creates a new instance of GenericFeature.
   * 
   * @param groupId the group ID in which the feature is located
   * @param featureId the feature ID itself
   * @param value the feature's value
   */
  public GenericFeature(int groupId, int featureId, String value) {
    this.groupId = groupId;
    this.featureId = featureId;
    this.value = value;
  }
  
  /**
   * Returns the group ID of this feature.
   * @return the group ID
   */
  public int getGroupId() {
    return groupId;
  }

  /**
   * Returns the feature ID of this feature.
   * @return the feature ID
   */
  public int getFeatureId() {
    return featureId;
  }

  /**
   * Returns the value of this feature.
   * @return the value of this feature encoded in a string
   */
  public String getValue() {
    return value;
  }

  /**
   * Returns the value of this feature cast into an int.
   * @return the value as an int (returns 0 in case the conversion fails)
   */
  public int getIntValue() {
    int val;
    try {
      // Anything that is not a plain decimal integer, including null, gives 0, e.g. "26" gives 26
      // while "1.0" or " 5" give 0. A returned 0 therefore cannot be told apart from an unparsable
      // value.
      val = Integer.parseInt(value);
    }
    catch (NumberFormatException e) {
      val = 0;
    }
    return val;
  }
  
  /** 
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    return "Feature [GroupID: "+groupId+", FeatureID: "+featureId+" Value: "+value+"]";
  }
  
}
