/*
 * Converts date values to and from their network form by delegating to a DateBaseFormat. The
 * format is either handed to the constructor or built lazily from the data interchange format and
 * the network encoding, then cached in dateNetworkFormat. Both convert overloads format into the
 * output region and turn null input into a null region. Target images are read raw before the
 * format unformats them into the wrapper.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.networkformat.DateBaseFormat;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.datatype.DataInterchangeFormat;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.exception.DateAndTimeParseException;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;

public class DateDataNetworkConverter extends DataNetworkConverter {

  public static final String TS_DATE_FORMAT = "*777";

  private final EncodingScheme networkEncodingScheme;

  /**
   * This is used only to build the format lazily, and stays null when a format is passed in
   * directly.
   */
  private DataInterchangeFormat dataInterchangeFormat = null;

  private DateBaseFormat dateNetworkFormat = null;

  public DateDataNetworkConverter(EncodingScheme networkEncodingScheme,
      DataInterchangeFormat dataInterchangeFormat) {
    this.networkEncodingScheme = networkEncodingScheme;
    this.dataInterchangeFormat = dataInterchangeFormat;
  }

  public DateDataNetworkConverter(EncodingScheme networkEncodingScheme, DateBaseFormat dateNetworkFormat) {
    this.networkEncodingScheme = networkEncodingScheme;
    this.dateNetworkFormat = dateNetworkFormat;
  }

  /**
   * Returns the constructor's format if one was given. Otherwise the first call builds one with
   * getNetworkFormat, and later calls reuse it while it is non-null.
   */
  private DateBaseFormat getDateNetworkFormat() {
    if (dateNetworkFormat != null)
      return dateNetworkFormat;

    dateNetworkFormat = DateBaseFormat.getNetworkFormat(dataInterchangeFormat, this.networkEncodingScheme);

    return dateNetworkFormat;
  }

  public void convert(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue)
      throws DateAndTimeParseException {
    if (value.isNull()) {
      convertedValue.setNull();
    } else {
      DateBaseFormat netFormat = getDateNetworkFormat();
      netFormat.format(value, columnContext, convertedValue);

    }
  }

  public void convert(ReusableDataWrapper data, ByteArrayRegion convertedValue)
      throws DateAndTimeParseException {
    if (data.isNull()) {
      convertedValue.setNull();
    } else {
      DateBaseFormat netFormat = getDateNetworkFormat();
      netFormat.format(data, convertedValue);

    }
  }

  @Override
  public void populateDataFromTargetDataImage(ReusableDataWrapper dataWrapper,
      DataOperationMessage dataOperationMessage, ImageType imageType, SourceColumn sourceColumn, int rawPrefixLength,
      ByteArrayRegion sourceByteRegion) throws NetworkDataParseException {

    int columnIndex = sourceColumn.getColumnIndex();
    // readRaw fills sourceByteRegion with the column's bytes, which unformat then parses together
    // with the message and column details.
    dataOperationMessage.readRaw(columnIndex, imageType, rawPrefixLength, sourceByteRegion);

    DateBaseFormat netFormat = getDateNetworkFormat();
    netFormat.unformat(dataWrapper, dataOperationMessage, imageType, sourceColumn, rawPrefixLength, sourceByteRegion);
  }

}
