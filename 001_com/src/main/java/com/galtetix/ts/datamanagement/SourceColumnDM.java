package com.galtetix.ts.datamanagement;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.CdcColumnFlagUtils;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.metadata.generated.TsSrcColumns;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.SourceColumn;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * Converts between repository rows and SourceColumn objects. EncodingScheme instances are shared
 * per encoding name within this instance.
 */
public class SourceColumnDM {
  
  private HashMap<String, EncodingScheme> encodingSchemeCache = new HashMap<String, EncodingScheme>();

  private ArrayList<SourceColumn> createVector(ArrayList<TsSrcColumns> tsSrcColumnsModels) throws SQLException{
    ArrayList<SourceColumn> v = new ArrayList<SourceColumn>();
    // Positions start at 1 in list order, not at the column id. Ids 2, 5 and 9 get positions 1, 2
    // and 3.
    int columnPosition = 1;
    for(TsSrcColumns column : tsSrcColumnsModels){
      int length = column.getLength();
      String name = column.getColumnname(); 
      
      String datetimeSeparator = column.getDatetimesep();
      String separatorText = datetimeSeparator;
      // Only the first character is used. A null or empty separator becomes ','.
      char separator = separatorText != null && separatorText.length() > 0 ? separatorText.charAt(0) : ',';
      
      int uniqueKeySeq = column.getUniquekeyseq();

      String nativeType = column.getNativetype();
      // Narrowed to a byte for SourceColumn, while findDatatype still gets the full int value.
      byte networkDatatype = (byte) column.getNetworkdatatype();
      TsDatatype tsDatatype = TsDatatypeRegistry.findDatatype(column.getNetworkdatatype(), nativeType, length);

      int scale = column.getScale();
      int sizeInBytes = column.getMaxsize();

      String format = column.getFormat();

      // A null value counts as variable length. Otherwise only a leading 'Y' does.
      boolean isVariableLength = column.getVariablelen() != null  ? (column.getVariablelen().charAt(0) == 'Y' ? true : false) : true;
      int columnId = column.getColumnid();

      
      String encodingName = column.getCodingscheme();
      EncodingScheme encodingScheme = getEncodingScheme(encodingName);
      
      // Columns loaded here are never read-only.
      boolean isReadOnly = false;
      // Nullable must be non-null, and only exactly "Y" means nullable.
      boolean isNullable = column.getNullable().equals("Y");
      String alias = column.getColumnalias();   
      int srcTableId = column.getSrctableid();
      EnumSet<?> flags = CdcColumnFlagUtils.convertToColumnFlags(column.getFlags());
      String description = column.getDescription();
      SourceColumn sourceColumn = new SourceColumn(columnPosition, name, alias, encodingName,
          nativeType, tsDatatype, separator, format, columnId,
          uniqueKeySeq, srcTableId, length, sizeInBytes, networkDatatype,
          description, isNullable, isReadOnly, isVariableLength, scale,
          encodingScheme, flags);

      v.add(sourceColumn);

      columnPosition ++;
    }
    v.trimToSize();
    return v;
  }

  /**
   * Retrieves a cached EncodingScheme instance with the specified name, or
   * creates a new one if it is not present in the cache.
   * 
   * @param encodingName
   *          The name of the desired EncodingScheme.
   * @return The EncodingScheme matching the specified name, or <code>null</code>
   *         if <code>encodingName</code> is <code>null</code>, and a new
   *         instance could thus not be created.
   */
  private EncodingScheme getEncodingScheme(String encodingName) {    
    EncodingScheme encodingScheme = null;
    
    // A null name gives no scheme and caches nothing.
    if (null == encodingName) return null;
    
    if (this.encodingSchemeCache.containsKey(encodingName)) {
      encodingScheme = this.encodingSchemeCache.get(encodingName);
    } else {
      // Built once per name, then reused for every later column with that encoding.
      encodingScheme = new EncodingScheme((byte) 0, true, encodingName, true);
      this.encodingSchemeCache.put(encodingName, encodingScheme);
    }
    
    return encodingScheme;
  }

  /**
   * deletes the schema for all columns of the given table from the repository.
   * 
   */
  public void delete(MetadataModel metadataModel, int srcTableID) {
    // Removes every column row of that table id.
    metadataModel.getTsSrcColumnsModel().deleteBySrcTableId(srcTableID);

  }
  /**
   * saves the schema of the given column to the repository.
   * @param aSourceColumn  the column to be saved
   */
  public void insert(MetadataModel metadataModel, SourceColumn aSourceColumn){
    TsSrcColumns tsSrcColumns = new TsSrcColumns();
    
    tsSrcColumns.setLength(aSourceColumn.getLength());
    tsSrcColumns.setColumnid(aSourceColumn.getColumnID());
    tsSrcColumns.setDescription(aSourceColumn.getDescription());
    tsSrcColumns.setColumnname(aSourceColumn.getColumnName());
    tsSrcColumns.setColumnalias(aSourceColumn.getShortName());
    // Stored as a one-character string, which createVector reads back as the first character.
    tsSrcColumns.setDatetimesep(Character.valueOf(aSourceColumn.getSeparator()).toString());
    tsSrcColumns.setSrctableid(aSourceColumn.getTableID());
    tsSrcColumns.setUniquekeyseq(aSourceColumn.getUniqueKeySeq());
    tsSrcColumns.setNativetype(aSourceColumn.getNativeType());
    tsSrcColumns.setNetworkdatatype(aSourceColumn.getNetworkDataType());
    // Written as "Y"/"N" to match how createVector reads these flags.
    tsSrcColumns.setVariablelen(aSourceColumn.isVariableLength() ? "Y" : "N");
    tsSrcColumns.setCodingscheme(aSourceColumn.getEncodingName());
    tsSrcColumns.setNullable(aSourceColumn.isNullable()? "Y" : "N");
    tsSrcColumns.setScale(aSourceColumn.getScale());
    tsSrcColumns.setMaxsize(aSourceColumn.getSizeInBytes());
    tsSrcColumns.setFormat(aSourceColumn.getFormat());
    tsSrcColumns.setFlags(CdcColumnFlagUtils.convertToInt(aSourceColumn.getFlags()));
   
    metadataModel.getTsSrcColumnsModel().insert(tsSrcColumns);

  }

  /**
   * loads the schema for all columns of the given table from the repository.
   * 
   * @param srcTableID the table for which the columns should be loaded
   * @param fullTableName the table name used in the error message
   * @return the list with the columns of the table, ordered by column id
   * @throws CdcConfigurationException if no columns are found
   */
  public ArrayList<SourceColumn> load(
      MetadataModel metadataModel, 
      int srcTableID,
      String fullTableName)
      throws CdcConfigurationException {
    ArrayList<SourceColumn> v = null;
    try {
      ArrayList<TsSrcColumns> tsSrcColumnsModels = metadataModel.getTsSrcColumnsModel().queryBySrcTableId(srcTableID);

      // Sorted by ascending column id so that createVector assigns positions in id order.
      Collections.sort(tsSrcColumnsModels,new Comparator<TsSrcColumns>() {
    	  @Override
    	  public int compare(TsSrcColumns object1, TsSrcColumns object2 ) {		   
	       return object1.getColumnid() - object2.getColumnid();		             
	       }
      });
      v = createVector(tsSrcColumnsModels);
      // A table with no column rows is treated as a configuration error.
      if (v.size() < 1)
        throw new CdcConfigurationException(new LocalizableString(ResourceKey.SourceColumnDM_NoRecordsFound, fullTableName));
      return v;
    } catch (SQLException e) {
      // The SQLException comes from createVector and is passed on wrapped in MetadataPbException.
      throw new MetadataPbException(e);
    }
  }
}
