/*
 * Immutable description of one fast apply tuning parameter. It holds a numeric id, a localized
 * name, description and error text, a value type, a backing property name and a validator. The
 * getters unwrap the enums to their raw ids and to the property name string, and isValid passes
 * the value to the validator.
 */
package com.galtetix.ts.target.apply;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.properties.FastApplyParameterValidator;

/**
 * Parameter option of a fast apply type.
 * 
 */

public class FastApplyParameter {
  private final FastApplyParameterIDs id;
  private final LocalizableString name;
  private final LocalizableString description;
  private final LocalizableString error;
  private final FastApplyParamTypeEnum type;
  private final FastApplyPropertyNameEnum propertyName;
  private final FastApplyParameterValidator validator;
  
  public FastApplyParameter(FastApplyParameterIDs id, LocalizableString name, LocalizableString description, 
      LocalizableString error, FastApplyParamTypeEnum type,
      FastApplyPropertyNameEnum propertyName, FastApplyParameterValidator validator) {
    this.id = id;
    this.name = name;
    this.description = description;
    this.error = error;
    this.type = type;
    this.propertyName = propertyName;
    this.validator = validator;
  }
  
  public String getPropertyName() {
    // the property name string held by the enum that identifies the property
    return propertyName.getName();
  }
  
  public int getId() {
    return id.getId();
  }
  
  public LocalizableString getName() {
    return name;
  }
  
  public LocalizableString getDescription() {
    return description;
  }
  
  public LocalizableString getError() {
    return error;
  }
  
  /**
   * Returns the byte code from FastApplyParamTypeEnum rather than the enum itself, for example 2
   * for STRING_TYPE.
   */
  public byte getType() {
    return type.getId();
  }
  
  public boolean isValid(String value) {
    return validator.isValid(value);
  }
  
  public FastApplyParameterValidator getValidator() {
    return this.validator;
  }
}
