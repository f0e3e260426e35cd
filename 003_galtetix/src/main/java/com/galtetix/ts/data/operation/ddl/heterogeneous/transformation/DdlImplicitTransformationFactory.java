/*
 * Chooses and builds the chain of implicit transformations for one column's DDL. Only the ALTCHAR,
 * CHAR and VARCHAR network types get a chain; every other type gets a NoTransformation. Instances
 * are created only for the products listed in createInstance. transform builds the chain, sets
 * REPLACE_WARN on all its steps and runs it on the column.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous.transformation;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.ddl.heterogeneous.DdlColumnMetaInfo;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.target.apply.transformation.ImplicitTransformationException;

import java.util.List;

public class DdlImplicitTransformationFactory {

    private DdlImplicitTransformationFactory() {

    }

    @SuppressWarnings("incomplete-switch")
    private static DdlImplicitTransformationFactory createInstance(TransformationServerProduct.ProductId product) {
        DdlImplicitTransformationFactory factory = null;
        // An unlisted product leaves factory null, so the check below throws NecessityException
        // carrying the product name.
        switch (product) {
        case TsDb2udb:
        case TsMssql:
        case TsES:
        case TsDataStage:
        case TsInformix:
        case TsOracleTrigger:
        case TsOracleRedo:
        case TsSybase:
        case TsTeradata:
        case NetezzaCDC:
        case TsSql92:
            factory = new DdlImplicitTransformationFactory();
        }

        if (factory == null) {
            throw new NecessityException(product.toString());
        }
        return factory;
    }

    public static DdlImplicitTransformationFactory newInstance() {
        return newInstance(TransformationServerProduct.getProductId());
    }

    public static DdlImplicitTransformationFactory newInstance(TransformationServerProduct.ProductId product) {
        return createInstance(product);
    }

    /*
     *
     * Public methods
     *
     */

    public DdlImplicitTransformation createDdlImplicitTransformation(DdlColumnMetaInfo ddlEntry,
            DdlImplicitTransformationCriteria criteria) {
        // Returns the chain without running it, and each step keeps its default error action.
        return transformationFor(ddlEntry, criteria);
    }

    public void transform(DdlColumnMetaInfo ddlEntry, DdlImplicitTransformationCriteria criteria,
            List<LocalizableString> warnings) throws ImplicitTransformationException {
        // A new chain is built on each call, so no step state carries over between columns.
        transformationFor(ddlEntry, criteria).onDdlTransformationError(DdlTransformationErrorAction.REPLACE_WARN)
                .transform(ddlEntry, warnings);
    }

    /*
     *
     * Package private methods
     *
     */

    DdlImplicitTransformation transformationFor(DdlColumnMetaInfo ddlEntry,
            DdlImplicitTransformationCriteria criteria) {

        int networkDatatype = ddlEntry.getNetworkDataType();

        switch (networkDatatype) {
        case NetworkDatatype.ALTCHAR:
        case NetworkDatatype.CHAR:
        // The chain head is TruncateToMaxLength, but the resize step runs first, then
        // DatatypeExpansion, then truncation, because setPredecessor adds each new step at the far
        // end. For a CHAR column with an unchanged code-page adjustment, toString gives
        // TruncateToMaxLength<-DatatypeExpansion<-SizeInBytesResizeBasedOnCharset.
        case NetworkDatatype.VARCHAR:
            //
            // Expansion rules are handled by DatatypeExpansion.
            // Predecessors are executed first!
            //
            DdlImplicitTransformation transformation = new TruncateToMaxLength();
            transformation.setPredecessor(new DatatypeExpansion(TsDatatypeRegistry.getDataTypeExpansionRule()));

            // Exactly one resize step is added: the fixed multiplier when the adjustment was
            // changed, otherwise sizing from the destination charset.
            if (criteria.isDdlCodePageAdjustmentChanged()) {
                transformation
                        .setPredecessor(new SizeInBytesResizeBasedOnMultiplier(criteria.getDdlCodePageAdjustment()));
            } else {
                transformation
                        .setPredecessor(new SizeInBytesResizeBasedOnCharset(criteria.getDestinationCharset()));
            }

            return transformation;

        default:
            return new NoTransformation();
        }
    }

}
