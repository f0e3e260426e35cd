/*
 * Looks up the target database's current definition of a column named in an incoming DDL and
 * converts it into the same DdlColumnMetaInfo form, so the two can be compared or used to generate
 * DDL. Both public methods query the live table structure through TableMetadataFactory on every
 * call, restricted to table objects, and scan all its columns; matching requires equal names and,
 * for getOurVersionOfThisColumn, the same datatype category.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.List;

public class DdlColumnMatcher {

    /*
     * This method gets the meta info of our version from our target database
     */
    public DdlColumnMetaInfo getOurVersionOfThisColumn(DdlColumnMetaInfo ddlToApply) throws EnvironmentUserException {
        // Stays null when no column matches, so callers receive null for a missing column or for
        // one whose datatype category differs.
        DdlColumnMetaInfo ourVersionOfTheColumn = null;

        TableMetadata<? extends ColumnMetadata> currentTableStructure = TableMetadataFactory.getInstance().queryTableStructure(ddlToApply.getTableName(), TableMetadata.ObjectTypeRetrieval.TABLE_TYPE_ONLY);
        List<? extends ColumnMetadata> allColumns = currentTableStructure.getAllColumns();
        // The loop never breaks, so if several columns match the last one wins.
        for (ColumnMetadata ourColumn :allColumns) {
            if(doColumnsMatch(ddlToApply, ourColumn)) {
                ourVersionOfTheColumn = convertToDdlColumnMetaInfo(currentTableStructure, ourColumn, ddlToApply);
            }
        }
        return ourVersionOfTheColumn;
    }

    /*
     * Check whether we have a column with this name
     */
    public boolean doWeHaveColumnWithThisName(DbTableName tableName, String columnName) throws EnvironmentUserException {
        // Names are compared with case-sensitive equals and datatypes are ignored, so a same-named
        // column of any type still counts.
        boolean doWeAlreadyHaveColumnWithThisName = false;
        TableMetadata<? extends ColumnMetadata> currentTableStructure = TableMetadataFactory.getInstance().queryTableStructure(tableName, TableMetadata.ObjectTypeRetrieval.TABLE_TYPE_ONLY);
        List<? extends ColumnMetadata> allColumns = currentTableStructure.getAllColumns();
        for(ColumnMetadata ourColumn :allColumns) {
            if(ourColumn.getColumnName().equals(columnName)) {
                doWeAlreadyHaveColumnWithThisName = true;
            }
        }
        return doWeAlreadyHaveColumnWithThisName;
    }


    private boolean doColumnsMatch(DdlColumnMetaInfo newColumn, ColumnMetadata oldColumn) {
        boolean doColumnsMatch = false;

        if(newColumn.getColumnName().equals(oldColumn.getColumnName())) {
            // The incoming type is resolved from network type, native type and length so it can be
            // compared with the registry type already on our column.
            TsDatatype newDataType = TsDatatypeRegistry.findDatatype(newColumn.getNetworkDataType(), newColumn.getNativeType(), newColumn.getLength());
            TsDatatype oldDataType = oldColumn.getTsDatatype();
            if(canOldColumnContainNewColumnData(oldDataType, newDataType)) {
                doColumnsMatch = true;
            }
        }
        return doColumnsMatch;
    }

    private boolean canOldColumnContainNewColumnData(TsDatatype oldDataType, TsDatatype newDataType) {
        // Only the datatype category is compared, so a length or precision difference within one
        // category still matches.
        return newDataType.getCategory() == oldDataType.getCategory();
    }

    /*
     * Convert our ColumnMetadata to DdlColumnMetaInfo so we can generate DDL from it
     */
    private DdlColumnMetaInfo convertToDdlColumnMetaInfo(TableMetadata<? extends ColumnMetadata> currentTableStructure, ColumnMetadata columnMetadata, DdlColumnMetaInfo ddlToApply) {
        // The info object is created by the configured generator, so it has whatever kind that
        // generator produces.
        final DdlStatementGenerator ddlGenerator = DdlStatementGeneratorFactory.getGenerator();
        TsDatatype tsDatatype = columnMetadata.getTsDatatype();
        DdlColumnMetaInfo ddlColumnMetaInfo = ddlGenerator.newColumnMetainfo();
        ddlColumnMetaInfo
                .tableName(currentTableStructure.getDbTableName())
                .columnName(columnMetadata.getColumnName())
                .columnDescription(columnMetadata.getColumnComment())
                .columnPosition(columnMetadata.getOrdinalPosition())
                .networkDatatype(tsDatatype.getNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET))
                .length(columnMetadata.getSizeInBytes())
                .nullable(columnMetadata.isNullable())
                .precision(columnMetadata.getLength())
                .scale(columnMetadata.getScale())
                .encodingName(columnMetadata.getEncodingName())
                .nativeType(tsDatatype.getNameForSqlStatement());

        // LOB columns are marked as having no known length; every other type as known.
        if(!(tsDatatype.isLob())) {
            ddlColumnMetaInfo.columnLengthKnown(true);
        }
        else {
            ddlColumnMetaInfo.columnLengthKnown(false);
        }

        return ddlColumnMetaInfo;
    }

}
