package com.galtetix.ts.datamanagement;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.SqlVariantDataMetaInfo;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.jdbcagent.db.dblayer.CdcColumnFlagUtils;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsColumnsModel;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.target.publication.userexit.SubscribedTableType;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Builds Column objects from the metadata model. The encoding cache is a plain HashMap. It is only
 * touched from the synchronized loadAllColumnsForTable, which serializes access per ColumnDM
 * instance.
 */
public class ColumnDM {

    /**
     * Encoding schemes are cached in this map. Once initialized, they won't
     * be needed to be recreated in the future.
     */
    private HashMap<String, EncodingScheme> encodingSchemeCache = new HashMap<String, EncodingScheme>();

    /**
     * load all columns defined for a table
     * @param metadataModel metadata model to query
     * @param p_TableID table id
     * @return columns objects
     */
    public synchronized ArrayList<Column> loadAllColumnsForTable(MetadataModel metadataModel, int p_TableID) {

        ArrayList<Column> retVal = new ArrayList<Column>(100);

        TsColumnsModel tsColumnsModel = metadataModel.getTsColumnsModel();
        ArrayList<TsColumns> rows = tsColumnsModel.queryByTableId(p_TableID);
        // order the rows by table then column id, to build the columns
        // list.
        Collections.sort(rows, new Comparator<TsColumns>() {

            @Override
            public int compare(TsColumns object1, TsColumns object2) {
                int tableCompare = object1.getTableid() - object2.getTableid();
                if (tableCompare != 0) {
                    return tableCompare;
                }
                return object1.getColumnid() - object2.getColumnid();
            }
        });
        // Two counters. columnPosition is the 1-based ordinal of the row after sorting.
        // dataColumnNextAvailableIndex is the 0-based data slot, which skips extra slots after
        // each SQL_VARIANT column.
        int dataColumnNextAvailableIndex = 0;
        int columnPosition = 1;

        // SQL_VARIANT columns take additional data column slots for their meta info.
        int sqlVariantOffset = SqlVariantDataMetaInfo.getMetaInfoColumnsCount() + 1;

        for (TsColumns row : rows) {
            int datatypeId = row.getDatatype();
            TsDatatype datatype = TsDatatypeRegistry.getDatatypeById(datatypeId);
            assert datatype != null;

            int lengthInBytes = row.getLengthInBytes();
            // When no length in bytes is stored, we ask the datatype to tell us.
            int length = row.getLength();
            // -1 means no byte length was stored. The datatype then derives it from the character
            // length and coding scheme.
            if (lengthInBytes == -1){
                lengthInBytes = datatype.getDescribedLength(length, row.getCodingscheme());
            }

            String encodingName = row.getCodingscheme();
            EncodingScheme encodingScheme = null;
            // Unsupported encodings leave the column with a null encoding scheme.
            if (CharsetRegistry.isEncodingSupported(encodingName)) {
                encodingScheme = getEncodingScheme(encodingName);
            }

            // Always computed with MBCS auto mapping off and no override. The same value is kept
            // as the original network datatype below.
            int networkDatatype = datatype.getNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);
            // charAt(0) requires a non-empty flag string. Only 'Y' counts as true.
            boolean isComputed = row.getComputed().charAt(0) == 'Y';
            Column aColumn = new Column(p_TableID,
                        row.getColumnid(),
                        columnPosition,
                        row.getCodingscheme(),
                        datatype,
                        row.getColumnname(),
                        row.getComment(),
                        row.getColumnalias(),
                        row.getScale(),
                        length,
                        lengthInBytes,
                        networkDatatype,
                        row.getVariablelen().charAt(0) == 'Y',
                        row.getNullable().charAt(0) == 'Y',
                        isReadOnlyColumn(metadataModel, isComputed, datatype),
                        "*ISO",
                        row.getDatetimesep().charAt(0),
                        row.getUniquekeyseq(),
                        encodingScheme,
                        CdcColumnFlagUtils.convertToColumnFlags(row.getFlags()));

               // Each column takes one slot. A SQL_VARIANT column takes sqlVariantOffset slots in
               // total: for example, with 2 meta info columns it occupies 3 slots, and the next
               // column's index is 3 higher.
               aColumn.setDataColumnIndex(dataColumnNextAvailableIndex++);
               if (aColumn.isJsqlSqlVariant()) {
                   dataColumnNextAvailableIndex += sqlVariantOffset - 1;
               }
               aColumn.setComputed(isComputed);
               // Store a copy of the "original" network datatype.
               aColumn.setOriginalNetowrkDataType(networkDatatype);

               retVal.add(aColumn);
            columnPosition++;
        }

        retVal.trimToSize();

        return retVal;
    }


    /**
     * Return a cached encoding scheme if exists. Otherwise it will be created, cached and then
     * returned.
     */
    private EncodingScheme getEncodingScheme(String encodingName) {

        // A null name is never looked up or cached.
        if (null == encodingName) {
            return null;
        }

        EncodingScheme encodingScheme = null;

        if (encodingSchemeCache.containsKey(encodingName)) {
            encodingScheme = encodingSchemeCache.get(encodingName);

        } else {
            // One EncodingScheme instance per encoding name is shared by every column that uses
            // that name.
            encodingScheme = new EncodingScheme((byte) 0,
                true, encodingName, true);
            encodingSchemeCache.put(encodingName, encodingScheme);
        }


        return encodingScheme;
    }

    /**
     * Determine if the column is read only. A computed column is read only;
     * otherwise the datatype decides.
     *
     * @param model
     * @param isComputed
     * @param dataType
     * @return whether the column is read only
     */
    protected boolean isReadOnlyColumn(MetadataModel model, boolean isComputed, TsDatatype dataType) {
        boolean isDb2RulesBased = false;
        boolean isReadOnlyColumn;
        if (!isDb2RulesBased) {
            isReadOnlyColumn = isComputed ? true : dataType.isReadOnly();
        } else {
            isReadOnlyColumn = false;
        }
        return isReadOnlyColumn;
    }

    private boolean isDb2RulesBasedSub(MetadataModel model, String subName) {
        boolean isDb2RulesBased;

        if (TransformationServerProduct.isUDB()){
            TsUdbEnvironment environ = (TsUdbEnvironment)TsEnvironment.getEnvironment();
            SubscribedTableType type = environ.getTableTypeOfSubscription(model, subName);
            isDb2RulesBased = type == SubscribedTableType.RULE_BASED_SUBSCRIBED_TABLE;
        } else {
            isDb2RulesBased = false;
        }
        return isDb2RulesBased;
    }
}
