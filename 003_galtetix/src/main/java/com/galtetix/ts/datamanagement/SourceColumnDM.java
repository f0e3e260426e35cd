/*
 * Moves source-column metadata between the metadata model and SourceColumn objects. load queries
 * the column rows of one source table and sorts them by column id. createVector then turns each
 * row into a SourceColumn, numbering positions from 1 in that sorted order. insert writes a
 * SourceColumn back as one row, using the same "Y"/"N" and one-character encodings that
 * createVector reads, and delete removes every column row of a table. An instance keeps its own
 * cache of encoding schemes, so columns built by the same instance that name the same encoding
 * share one EncodingScheme object.
 */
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

public class SourceColumnDM {
    
  /**
   * Holds one entry per encoding name; it lives as long as this instance and is never cleared.
   */
  private HashMap<String, EncodingScheme> encodingSchemeCache = new HashMap<String, EncodingScheme>();
  
  
  
  /**
   * Expects rows already sorted by column id, because the position given to each column is simply
   * its place in this list. For example, ids 7, 3, 5 sorted to 3, 5, 7 get positions 1, 2, 3.
   */
  private ArrayList<SourceColumn> createVector(final ArrayList<TsSrcColumns> tsSrcColumnsModels) throws SQLException {
        final ArrayList<SourceColumn> columns = new ArrayList<SourceColumn>();

        int columnPosition = 1;
        for (TsSrcColumns column : tsSrcColumnsModels) {
            final int length = column.getLength();
            final String name = column.getColumnname();
            
            final String datetimeSeparator = column.getDatetimesep();
            
            // A null or empty stored separator falls back to ','; otherwise only the first
            // character is used.
            char separator =  ',';
            if ((null != datetimeSeparator) && datetimeSeparator.length()>0) {
                separator =datetimeSeparator.charAt(0) ;
            }
            
            final int uniqueKeySeq = column.getUniquekeyseq();

            final String nativeType = column.getNativetype();
            
            // The stored network datatype is narrowed to a byte for the column, while the full int
            // value is used to look up the TsDatatype.
            final byte networkDatatype = (byte) column.getNetworkdatatype();
            final TsDatatype tsDatatype = TsDatatypeRegistry.findDatatype(column.getNetworkdatatype(), nativeType, length);

            final int scale = column.getScale();
            
            final int sizeInBytes = column.getMaxsize();
            final String format = column.getFormat();
            
            // A missing variable-length flag means variable length; a stored value counts as true
            // only if it starts with 'Y'.
            boolean isVariableLength = true;
            if (null != column.getVariablelen()) {
                isVariableLength = (column.getVariablelen().charAt(0)=='Y');
            }
            
            final int columnId = column.getColumnid();
            
            final String encodingName = column.getCodingscheme();
            // A null encoding name gives a null scheme; other names go through the per-instance
            // cache.
            final EncodingScheme encodingScheme = getEncodingScheme(encodingName);
            
            // Columns loaded here are never read-only, and insert does not store this flag.
            final boolean isReadOnly = false;
            // Only an exact "Y" marks the column nullable; any other stored text means not
            // nullable.
            final boolean isNullable = column.getNullable().equals("Y");
            
            final String alias = column.getColumnalias();
            final int srcTableId = column.getSrctableid();
            
            // The stored int flags are expanded into a flag set; insert packs them back with
            // convertToInt.
            final EnumSet<?> flags = CdcColumnFlagUtils.convertToColumnFlags(column.getFlags());
            final String description = column.getDescription();

            
            SourceColumn sourceColumn = new SourceColumn(columnPosition, name, alias, encodingName, nativeType, tsDatatype, separator, format, columnId,
                    uniqueKeySeq, srcTableId, length, sizeInBytes, networkDatatype, description, isNullable, isReadOnly, isVariableLength, scale, encodingScheme, flags);
            columns.add(sourceColumn);
            columnPosition++;
        }
        columns.trimToSize();
        return columns;
    }

    /**
     * Returns null for a null name. Otherwise it builds a scheme with fixed settings on the first
     * request for a name and hands back that same object on every later request.
     */
    private EncodingScheme getEncodingScheme(String encodingName) {
        EncodingScheme encodingScheme = null;
        
        if (null == encodingName)
            return null;
            
        if (encodingSchemeCache.containsKey(encodingName)) {
              encodingScheme = encodingSchemeCache.get(encodingName);
        } else {
          encodingScheme = new EncodingScheme((byte)0x00, true, encodingName, true);
            encodingSchemeCache.put(encodingName, encodingScheme);
        }
        
        return encodingScheme;
    }


    /*
     * Deletes the source column records corresponding to a source tableid.
     */
    public void delete(MetadataModel metadataModel, int srcTableID) {
        
        // Removes all column rows of the table in one call; the table's own row is handled
        // separately by SourceTableDM.
        metadataModel.getTsSrcColumnsModel().deleteBySrcTableId(srcTableID);
        
    }  
    
    /**
     * Column position is not written, because load recomputes it from the column-id order.
     */
    public void insert(MetadataModel metadataModel, SourceColumn aSourceColumn) {
    
        TsSrcColumns tsSrcColumns = new TsSrcColumns();
        
        tsSrcColumns.setLength(aSourceColumn.getLength());
        tsSrcColumns.setColumnid(aSourceColumn.getColumnID());
        tsSrcColumns.setDescription(aSourceColumn.getDescription());
        tsSrcColumns.setColumnname(aSourceColumn.getColumnName());
        tsSrcColumns.setColumnalias(aSourceColumn.getShortName());
        // The separator char is stored as a one-character string, which createVector reads back
        // with charAt(0).
        tsSrcColumns.setDatetimesep(new Character(aSourceColumn.getSeparator()).toString());
        tsSrcColumns.setSrctableid(aSourceColumn.getTableID());
        tsSrcColumns.setUniquekeyseq(aSourceColumn.getUniqueKeySeq());
        tsSrcColumns.setNativetype(aSourceColumn.getNativeType());
        tsSrcColumns.setNetworkdatatype(aSourceColumn.getNetworkDataType());
        // Booleans are stored as "Y" or "N" to match what createVector tests when it reads them.
        tsSrcColumns.setVariablelen(((aSourceColumn.isVariableLength()) ? "Y" : "N"));
        tsSrcColumns.setCodingscheme(aSourceColumn.getEncodingName());
        tsSrcColumns.setNullable(aSourceColumn.isNullable() ? "Y" : "N");
        tsSrcColumns.setScale(aSourceColumn.getScale());
        tsSrcColumns.setMaxsize(aSourceColumn.getSizeInBytes());
        tsSrcColumns.setFormat(aSourceColumn.getFormat());
        tsSrcColumns.setFlags(CdcColumnFlagUtils.convertToInt(aSourceColumn.getFlags()));
        
        metadataModel.getTsSrcColumnsModel().insert(tsSrcColumns);
        
    }
    
    /*
     * This method gets the src column details corresponding to the src tableid.
     * Returns an arraylist of SourceColumn
     */
      public ArrayList<SourceColumn> load(MetadataModel metadataModel, int srcTableID) throws CdcConfigurationException {
        // Fails with CdcConfigurationException when the table has no column rows, so a successful
        // load always returns at least one column.
        ArrayList<SourceColumn> columns = null;
        
        try {
            ArrayList<TsSrcColumns> tsSrcColumnsModels= metadataModel.getTsSrcColumnsModel().queryBySrcTableId(srcTableID);

            // Sorting by column id, ascending, fixes the position numbers that createVector
            // assigns.
            Collections.sort(tsSrcColumnsModels, new Comparator<TsSrcColumns>() {
                public int compare( TsSrcColumns object1, TsSrcColumns object2) {
                    return object1.getColumnid() - object2.getColumnid();
                }
            });
            
            columns=  createVector(tsSrcColumnsModels);
            
            if (columns.size()<1) {
                throw new CdcConfigurationException(new LocalizableString(ResourceKey.SourceColumnDM_NoRecordsFound));
            }
        } catch (SQLException e) {
         // SQLExceptions from building the columns are rethrown wrapped as MetadataPbException
         // instead of being declared here.
         throw new MetadataPbException(e);
        }
        
        return columns;
    }
}
