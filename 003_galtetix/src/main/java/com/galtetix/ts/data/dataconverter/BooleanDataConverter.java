/*
 * Converts numbers, strings, text numbers and booleans into a boolean for a target column. Each
 * setter that takes a Column first calls its two-argument counterpart to fill the shared
 * booleanDataWrapper, then writes the result through setBoolean with a Column. That method tracks
 * changes for source-image values, runs the implicit transformations, and then marks the column
 * identical to source, sets it to null, or sets the boolean. Every two-argument setter passes null
 * through as null. Numbers become true when they are not zero, and strings follow the table in
 * setString with a String.
 */
package com.galtetix.ts.data.dataconverter;

import com.galtetix.ts.data.datawrapper.BooleanDataWrapper;
import com.galtetix.ts.data.datawrapper.ByteDataWrapper;
import com.galtetix.ts.data.datawrapper.DataOrigin;
import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.DoubleDataWrapper;
import com.galtetix.ts.data.datawrapper.FloatDataWrapper;
import com.galtetix.ts.data.datawrapper.IntDataWrapper;
import com.galtetix.ts.data.datawrapper.LongDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.ShortDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.datawrapper.TextNumericDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;

import java.math.BigDecimal;
import java.util.List;

/**
 * Convert any incoming value to a boolean at the target end.
 *
 * The source value is evaluated as follows:
 *
 * number: not 0 -> true;
 * text: "FALSE", "N" and "0" -> false, any other text -> true.
 *
 */
public class BooleanDataConverter extends ImplicitDataConverter {


  /**
   * Package-private and shared by all the setters that take a Column, so each call overwrites the
   * value left by the previous one.
   */
  BooleanDataWrapper booleanDataWrapper = new BooleanDataWrapper();

  /**
   * A null goes through the full setBoolean path, so implicit transformations still see it.
   */
  @Override
  public void setToNull(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
                        List<LocalizableString> implicitTransformationsWarning)
      throws ConversionException {
      booleanDataWrapper.setNull();
      setBoolean(targetColumn,dmlOp,imageType,implicitTransformationsWarning,booleanDataWrapper);
  }

  @Override
  public void setBoolean(Column targetColumn,
                         TargetDataManipulationOperation dmlOp,
                         ImageType imageType,
                         List<LocalizableString> implicitTransformationsWarning,
                         BooleanDataWrapper bool)
      throws ConversionException {
    // Tracking is switched on only for source-image values; for these, isChanged afterwards shows
    // whether the transformation altered the value.
    if (bool.getDataOrigin() == DataOrigin.SOURCE_IMAGE) {
      // we need to set up for default change tracking if necessary
      bool.trackChanges();
    }
    
    executeImplicitTransformation(targetColumn, bool, implicitTransformationsWarning);

    int columnIndex = targetColumn.getColumnIndex();
    // A source value the transformation left unchanged is not rewritten; the operation only
    // records that the target matches the source.
    if (bool.getDataOrigin() == DataOrigin.SOURCE_IMAGE && !bool.isChanged() ) {
      dmlOp.setTgtIdenticalToSrc(columnIndex, imageType);
    }
    else if (bool.isNull()) {
      dmlOp.setNull(columnIndex, imageType);
    }
    else {
      dmlOp.setBoolean(columnIndex, imageType, bool.getBoolean());
    }
  }

  /**
   * The target wrapper must be a BooleanDataWrapper, or the cast fails.
   */
  @Override
  public void setBoolean(ReusableDataWrapper intoValue, BooleanDataWrapper value) throws ConversionException {
    if (value.isNull()) {
      intoValue.setNull();
    }
    else {
      ((BooleanDataWrapper) intoValue).setBoolean(value.getBoolean());
    }
  }

  @Override
  public void setByte(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
                      List<LocalizableString> implicitTransformationsWarning, ByteDataWrapper value)
      throws ConversionException {
    setByte(booleanDataWrapper, value);
    setBoolean(targetColumn, dmlOp, imageType, implicitTransformationsWarning, booleanDataWrapper);
  }

  @Override
  public void setByte(ReusableDataWrapper intoValue, ByteDataWrapper value) throws ConversionException {
    // Any non-zero byte, negative ones included, becomes true; for example -1 gives true and 0
    // gives false.
    if (value.isNull()) {
      intoValue.setNull();
    }
    else {
      ((BooleanDataWrapper) intoValue).setBoolean(value.getByte() != 0);
    }
  }

  @Override
  public void setDecfloat(Column targetColumn,
                          TargetDataManipulationOperation dmlOp,
                          ImageType imageType,
                          List<LocalizableString> implicitTransformationsWarning,
                          DecfloatDataWrapper value)
      throws ConversionException {
    setDecfloat(booleanDataWrapper, value);
    setBoolean(targetColumn, dmlOp, imageType, implicitTransformationsWarning, booleanDataWrapper);
  }

  /**
   * The decfloat is compared with BigDecimalDecfloat.ZERO using equals, and any value that isn't
   * equal becomes true.
   */
  @Override
  public void setDecfloat(ReusableDataWrapper intoValue, DecfloatDataWrapper value) throws ConversionException {
    if (value.isNull()) {
      intoValue.setNull();
    }
    else {
      ((BooleanDataWrapper) intoValue).setBoolean(! value.getDecfloat().equals(BigDecimalDecfloat.ZERO));
    }
  }

  @Override
  public void setDecimal(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
                         List<LocalizableString> implicitTransformationsWarning, DecimalDataWrapper value)
      throws ConversionException {
    setDecimal(booleanDataWrapper, value);
    setBoolean(targetColumn, dmlOp, imageType, implicitTransformationsWarning, booleanDataWrapper);
  }

  @Override
  public void setDecimal(ReusableDataWrapper intoValue, DecimalDataWrapper value) throws ConversionException {
    if (value.isNull()) {
      intoValue.setNull();
    }
    else {
      // compareTo ignores the scale, so 0.00 counts as zero
      ((BooleanDataWrapper) intoValue).setBoolean(value.getDecimal().compareTo(BigDecimal.ZERO) != 0);
    }
  }

  @Override
  public void setDouble(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
                         List<LocalizableString> implicitTransformationsWarning, DoubleDataWrapper value)
      throws ConversionException {
    setDouble(booleanDataWrapper, value);
    setBoolean(targetColumn, dmlOp, imageType, implicitTransformationsWarning, booleanDataWrapper);
  }

  /**
   * Uses plain != 0, so NaN becomes true because NaN != 0 holds, and -0.0 becomes false because
   * -0.0 == 0.
   */
  @Override
  public void setDouble(ReusableDataWrapper intoValue, DoubleDataWrapper value) throws ConversionException {
    if (value.isNull()) {
      intoValue.setNull();
    }
    else {
      ((BooleanDataWrapper) intoValue).setBoolean(value.getDouble() != 0);
    }
  }

  @Override
  public void setFloat(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
                       List<LocalizableString> implicitTransformationsWarning, FloatDataWrapper value)
      throws ConversionException {
    setFloat(booleanDataWrapper, value);
    setBoolean(targetColumn, dmlOp, imageType, implicitTransformationsWarning, booleanDataWrapper);
  }

  /**
   * Same test as for doubles: NaN gives true, and 0.0f or -0.0f give false.
   */
  @Override
  public void setFloat(ReusableDataWrapper intoValue, FloatDataWrapper value) throws ConversionException {
    if (value.isNull()) {
      intoValue.setNull();
    }
    else {
      ((BooleanDataWrapper) intoValue).setBoolean(value.getFloat() != 0);
    }
  }

  @Override
  public void setInt(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
                     List<LocalizableString> implicitTransformationsWarning, IntDataWrapper value)
      throws ConversionException {
    setInt(booleanDataWrapper, value);
    setBoolean(targetColumn, dmlOp, imageType, implicitTransformationsWarning, booleanDataWrapper);
  }

  /**
   * Any non-zero int is true; for example 5 gives true and 0 gives false.
   */
  @Override
  public void setInt(ReusableDataWrapper intoValue, IntDataWrapper value) throws ConversionException {
    if (value.isNull()) {
      intoValue.setNull();
    }
    else {
      ((BooleanDataWrapper) intoValue).setBoolean(value.getInt() != 0);
    }
  }

  @Override
  public void setLong(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
                      List<LocalizableString> implicitTransformationsWarning, LongDataWrapper value)
      throws ConversionException {
    setLong(booleanDataWrapper, value);
    setBoolean(targetColumn, dmlOp, imageType, implicitTransformationsWarning, booleanDataWrapper);
  }

  /**
   * Any non-zero long is true, negatives included.
   */
  @Override
  public void setLong(ReusableDataWrapper intoValue, LongDataWrapper value) throws ConversionException {
    if (value.isNull()) {
      intoValue.setNull();
    }
    else {
      ((BooleanDataWrapper) intoValue).setBoolean(value.getLong() != 0);
    }
  }

  @Override
  public void setShort(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
                       List<LocalizableString> implicitTransformationsWarning, ShortDataWrapper value)
      throws ConversionException {
    setShort(booleanDataWrapper, value);
    setBoolean(targetColumn, dmlOp, imageType, implicitTransformationsWarning, booleanDataWrapper);
  }

  /**
   * Any non-zero short is true, negatives included.
   */
  @Override
  public void setShort(ReusableDataWrapper intoValue, ShortDataWrapper value) throws ConversionException {
    if (value.isNull()) {
      intoValue.setNull();
    }
    else {
      ((BooleanDataWrapper) intoValue).setBoolean(value.getShort() != 0);
    }
  }

  @Override
  public void setString(Column targetColumn,
                        TargetDataManipulationOperation dmlOp,
                        ImageType imageType,
                        List<LocalizableString> implicitTransformationsWarning,
                        StringDataWrapper value)
      throws ConversionException
  {
    // A null string takes the setToNull path; a non-null one is mapped into the shared wrapper and
    // then written.
    if (value.isNull()) {
      setToNull(targetColumn, dmlOp, imageType, implicitTransformationsWarning);
    }
    else {
      setString(booleanDataWrapper, value);
      setBoolean(targetColumn, dmlOp, imageType, implicitTransformationsWarning, booleanDataWrapper);
    }
  }

  /**
   * This overload does not check for null and passes the raw String straight to the mapping below.
   */
  @Override
  public void setString(Column targetColumn,
                        TargetDataManipulationOperation dmlOp,
                        ImageType imageType,
                        List<LocalizableString> implicitTransformationsWarning,
                        String value)
      throws ConversionException
  {
    setString(booleanDataWrapper, value);
    setBoolean(targetColumn, dmlOp, imageType, implicitTransformationsWarning, booleanDataWrapper);
  }

  @Override
  public void setString(ReusableDataWrapper intoValue, StringDataWrapper value) throws ConversionException {
    // A null wrapper value is propagated; otherwise its text is mapped by the String overload.
    if (value.isNull()) {
      intoValue.setNull();
    }
    else {
      setString(intoValue, value.getString());
    }
  }

  @Override
  public void setString(ReusableDataWrapper intoValue, String value) throws ConversionException {
    // The assert runs only when assertions are enabled; without it a null value fails with a
    // NullPointerException at the first equalsIgnoreCase.
    assert value != null;
    // Matching ignores case but not whitespace, and must match the whole text. For example "true"
    // and "y" give true, "false", "n" and "0" give false, while "no", " false" and "0.0" all fall
    // to the default and give true.
    boolean b = false;
    if (value.equalsIgnoreCase("TRUE")) {
      b = true;
    }
    else if (value.equalsIgnoreCase("FALSE")) {
      b = false;
    }
    else if (value.equalsIgnoreCase("Y")) {
      b = true;
    }
    else if (value.equalsIgnoreCase("N")) {
      b = false;
    }
    else if (value.equalsIgnoreCase("0")) {
      b = false;
    }
    else {
      // any other text is going to be true.
      b = true;
    }
    ((BooleanDataWrapper) intoValue).setBoolean(b);
  }

  /**
   * Text numbers are parsed to BigDecimal before the zero test.
   */
  @Override
  public void setTextNumber(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
                            List<LocalizableString> implicitTransformationsWarning, TextNumericDataWrapper value)
      throws ConversionException {
    setTextNumber(booleanDataWrapper, value);
    setBoolean(targetColumn, dmlOp, imageType, implicitTransformationsWarning, booleanDataWrapper);
  }

  @Override
  public void setTextNumber(ReusableDataWrapper intoValue, TextNumericDataWrapper value)
      throws ConversionException {
    // compareTo ignores scale, so a text number such as "0.00" gives false and "0.01" gives true.
    if (value.isNull()) {
      intoValue.setNull();
    }
    else {
      ((BooleanDataWrapper) intoValue).setBoolean(value.getTextNumberAsBigDecimal().compareTo(BigDecimal.ZERO) != 0);
    }
  }

  /**
   * Zero maps to false, which is then written through the usual setBoolean path.
   */
  @Override
  public void setToZero(Column targetColumn,
                        TargetDataManipulationOperation dmlOp,
                        ImageType imageType,
                        List<LocalizableString> implicitTransformationsWarning)
      throws ConversionException {
    booleanDataWrapper.setBoolean(false);
    setBoolean(targetColumn, dmlOp, imageType, implicitTransformationsWarning, booleanDataWrapper);
  }

}
