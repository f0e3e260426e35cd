/*
 * Handles string values for XML target columns by copying them into an XML wrapper and passing
 * that wrapper to the inherited string conversion. A single wrapper is kept and overwritten on
 * each call.
 */
package com.galtetix.ts.data.dataconverter;

import com.galtetix.ts.data.datawrapper.DataOrigin;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.datawrapper.XmlDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.List;

public class XmlDataConverter extends StringDataConverter
{					
  /**
   * Reused on every call and overwritten by each setString, so one instance serves one conversion
   * at a time.
   */
  private XmlDataWrapper xmlDataWrapper;

  public XmlDataConverter (CharsetCharacteristics charsetCharacteristics) 
  {
    super (charsetCharacteristics);
    xmlDataWrapper = new XmlDataWrapper (charsetCharacteristics, DataOrigin.OTHER);
  }
  
  // Overridden methods.
  
  // Copies the value into the XML wrapper and passes that on to the superclass.
  @Override
  public void setString (
      Column targetColumn, 
      TargetDataManipulationOperation dmlOp, 
      ImageType imageType, 
      List<LocalizableString> implicitTransformationsWarning,
      StringDataWrapper value) 
          throws ConversionException 
  {
    if (value.isNull())
    {
      xmlDataWrapper.setNull();
    } 
    else 
    {
      // The bytes keep the source wrapper's charset characteristics, so the superclass sees the
      // original encoding.
      xmlDataWrapper.setStringBytes(value.getBytes(), value.getDataCharsetCharacteristics());
    }
    super.setString (targetColumn, dmlOp, imageType, implicitTransformationsWarning, xmlDataWrapper);
  }

}
