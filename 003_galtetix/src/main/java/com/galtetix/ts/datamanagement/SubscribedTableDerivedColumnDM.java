/*
 * Builds the in-memory derived columns of one subscribed table from its stored derived-column
 * rows, one column per row, in the order the query returns them. Each row's selection type,
 * datatype, names, length, scale, nullability and expression are copied onto a new column. The
 * network datatype comes from the stored datatype and the table's MBCS auto-mapping, and it
 * decides whether the column is variable length and, for ALTCHAR, which encoding and translation
 * settings it gets. Each expression is compiled during loading, so a bad expression fails the
 * whole load.
 */
package com.galtetix.ts.datamanagement;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.derivedexpressionmanager.DEParseException;
import com.galtetix.ts.derivedexpressionmanager.DerivedExpression;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsDrvColumns;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsDrvColumnsModel;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.source.subscription.MbcsAutoMappingCharacterTranslation;
import com.galtetix.ts.source.subscription.SubscribedColumnTranslation;
import com.galtetix.ts.source.subscription.SubscribedDerivedColumn;
import com.galtetix.ts.source.subscription.SubscribedTableContext;

import java.util.ArrayList;

public class SubscribedTableDerivedColumnDM {

    public SubscribedTableDerivedColumnDM() {
        super();
    }

    /**
     * Load all the derived columns for the given subscribed table.
     *
     * @throws DEParseException
     **/
    public synchronized ArrayList<SubscribedDerivedColumn> loadAllColumnsForTable(MetadataModel metadataModel,
            SubscribedTableContext subscribedTableContext) throws DEParseException {
        ArrayList<SubscribedDerivedColumn> retVal = new ArrayList<SubscribedDerivedColumn>();

        TsDrvColumnsModel tsDrvColumnsModel = metadataModel.getTsDrvColumnsModel();
        ArrayList<TsDrvColumns> rows = tsDrvColumnsModel.queryByTargetIdTableId(subscribedTableContext.getTargetID(),
                subscribedTableContext.getTableID());
        for (TsDrvColumns row : rows) {
            SubscribedDerivedColumn aDerivedColumn = new SubscribedDerivedColumn(subscribedTableContext, row.getColumnid());

            // Only the first character of the selection type counts: 'S' marks the column
            // selected, 'C' marks it selected and critical, and any other character leaves it
            // unselected.
            char selectType = row.getSelectiontype().charAt(0);
            aDerivedColumn.setSelected((selectType == 'S') || (selectType == 'C'));
            if (selectType == 'C') {
                aDerivedColumn.setCritical(true);
            }
            // Set the base data type
            int datatypeId = row.getDatatype();
            TsDatatype datatype = TsDatatypeRegistry.getDatatypeById(datatypeId);
            // The assertion runs only when assertions are enabled; otherwise a null datatype
            // surfaces as a NullPointerException at the getNetworkDatatype call below.
            assert (datatype != null);
            aDerivedColumn.setTsDatatype(datatype);

            aDerivedColumn.setLongName(row.getColumnname());
            aDerivedColumn.setDescription(row.getDescription());
            aDerivedColumn.setShortName(row.getColumnalias());

            int length = row.getLength();
            aDerivedColumn.setLength(length);

            MbcsAutoMappingCharacterTranslation charTrans = aDerivedColumn.getMbcsAutoMappingCharacterTranslation();

            // The override is reset here, and the same NO_OVERRIDE_HAS_BEEN_SET value is passed to
            // getNetworkDatatype below, so no per-column override affects the derived network
            // type.
            charTrans.setMbcsAutoMappingDataHandling(MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);

            int networkDatatype = datatype.getNetworkDatatype(subscribedTableContext.getMbcsAutoMapping(),
                    MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);

            aDerivedColumn.setNetworkDataType(networkDatatype);
            // The byte size is the datatype's described length for the stored length; the
            // ALTCHAR/BINARY case below compares the two to decide variable length.
            aDerivedColumn.setSizeInBytes(datatype.getDescribedLength(length));
            aDerivedColumn.setScale(row.getScale());
            aDerivedColumn.setFormat("*ISO");
            aDerivedColumn.setNullable(row.getNullable().charAt(0) == 'Y');
            // Evaluation on both frequencies is set only when the stored sequence value is exactly
            // 1.
            aDerivedColumn.setEvalFrequencyBoth(row.getEvalsequence() == 1);
            switch (networkDatatype) {
            case NetworkDatatype.ALTCHAR:
            case NetworkDatatype.BINARY:
                // Character network data types
                if (aDerivedColumn.getSizeInBytes() != aDerivedColumn.getLength()) {
                    aDerivedColumn.setVariableLength(true);
                } else {
                    aDerivedColumn.setVariableLength(false);
                }
                // BINARY shares the length rule above but skips this step, so only ALTCHAR columns
                // get an encoding and translation settings.
                if (networkDatatype == NetworkDatatype.ALTCHAR) {
                    // Set the alternate character encoding for derived column values
                    aDerivedColumn.setEncodingName(getAltcharDrvColumnEncoding());
                    SubscribedColumnTranslation characterTranslation = aDerivedColumn.getCharacterTranslation();

                    characterTranslation.setSourceEncodingMethod(4);
                    characterTranslation.setUnicodeHandling(4);
                }
                break;
            // LOB and VARCHAR network types are variable length whatever their stored length.
            case NetworkDatatype.ALTCLOB:
            case NetworkDatatype.BLOB:
            case NetworkDatatype.CLOB:
            case NetworkDatatype.VARCHAR:
                // These require variable length column data
                aDerivedColumn.setVariableLength(true);
                break;
            // Every other network type is treated as fixed length.
            default:
                aDerivedColumn.setVariableLength(false);
                break;
            }
            // Set the expression
            String derivedExpression = row.getExpression();
            aDerivedColumn.setExpression(derivedExpression);
            // A parse failure throws DEParseException out of the method, so no list is returned
            // for the table.
            aDerivedColumn.setCompiledExpression(DerivedExpression.compile(derivedExpression, null));
            // The index is set before the add, so it equals the column's position in the returned
            // list: the first column gets 0, the second 1.
            aDerivedColumn.setColumnIndex(retVal.size());
            retVal.add(aDerivedColumn);
        }
        return retVal;
    }

    /**
     * Returns the encoding used for derived character columns.
     *
     * @return the encoding name
     */
    private String getAltcharDrvColumnEncoding() {
        // The product decides the encoding: MSSQL gets UTF-16LE; UDB gets its database default
        // encoding unless that default is UTF-8 (compared ignoring case); every other case,
        // including UDB with a UTF-8 default, gets UTF-16BE.
        int product = TransformationServerProduct.getProduct();

        // The database name is looked up for every product, though only the UDB branch uses it.
        String dbname = (MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());

        String encodingName;

        if (product == TransformationServerProduct.TSMSSQL) {

            encodingName = "UTF-16LE";

        } else if ((product == TransformationServerProduct.TSUDB)
                && (!MetadataManager.getMetadataManager().getDatabaseDefaultEncoding(dbname).equalsIgnoreCase("UTF-8"))) {

            encodingName = MetadataManager.getMetadataManager().getDatabaseDefaultEncoding(dbname);

        } else {
            encodingName = "UTF-16BE";

        }

        return (encodingName);
    }

}
