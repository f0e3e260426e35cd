/*
 * Picks the SQL Server applier for each kind of work. Mirroring always gets a JDBC applier. A
 * table refresh gets a bulk-copy applier only when fast load is allowed; otherwise it gets a JDBC
 * applier marked for refresh. isFastLoadAllowed combines several checks: the superclass rules,
 * user exits, non-ASCII target column names, and mappings to database defaults. usingJdbcApply
 * reports the same decision in reverse, so callers can tell which applier a refresh will use.
 */
package com.galtetix.ts.target.apply.mssql;

import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.target.apply.Apply;
import com.galtetix.ts.target.apply.ApplyFactory;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetReplicationException;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class MssqlApplyFactory extends ApplyFactory {

    public MssqlApplyFactory() {
        super();
    }

    @Override
    public Apply getMirrorApply(MetaDataSession databaseSession, TargetPublisherProxy targetInfo,
            TargetApplyNode node) {

        // The JDBC applier is named by the source name and created with the refresh flag off.
        return new MssqlJdbcApply(targetInfo.getSrcName(), targetInfo, false, node);
    }

    @Override
    public Apply getRefreshApply(MetaDataSession databaseSession, TargetMappingContext mappingContext,
            TargetPublisherProxy targetPubProxy, TargetApplyNode node)
            throws SQLException, TargetReplicationException {
        return getMssqlRefreshApply(mappingContext, targetPubProxy, node);
    }

    /**
     * Check the list of columns for any non-ascii characters.
     * 
     * @param targetColumns
     *            The columns to check
     * @return <code>true</code> if any column name contains non-ascii
     *         character(s)
     */
    private boolean isNonAsciiCharacterInTargetColumns(List<Column> targetColumns) {
        boolean isNonAsciiCharPresent = false;
        byte questionMark     = (byte)'?';
        // A name counts as non-ASCII when its ASCII-encoded bytes contain '?'. A column name that
        // really contains '?' is therefore treated the same way.
        CharsetCharacteristics asciiCharset = CharsetRegistry.findCharsetCharacteristicsByName("ASCII");
        int numTargetColumns = targetColumns.size();
        
        for (int columnIndex=0; columnIndex < numTargetColumns; columnIndex++) {
            Column targetColumn = targetColumns.get(columnIndex);
            byte[] nameAsBytes = asciiCharset.getEncodingConverter().convertToBytes(targetColumn.getColumnName());
            // binarySearch needs a sorted array. The sort reorders only the converted bytes, which
            // serve just this check. For example, "a?b" sorts to ?, a, b and the search finds '?'.
            Arrays.sort(nameAsBytes);
            if (Arrays.binarySearch(nameAsBytes, questionMark) >=0) {
                isNonAsciiCharPresent = true;
                // The first matching column decides the result; an empty column list returns
                // false.
                break;
            }
        }
        
        return isNonAsciiCharPresent;
    }

    private Apply getMssqlRefreshApply(TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy,
            TargetApplyNode node) throws TargetReplicationException {
        Apply apply;
        // Bulk copy is used when every fast-load check passes; otherwise a JDBC applier with the
        // refresh flag on, named by the subscription.
        if (isFastLoadAllowed(mappingContext, targetPubProxy)) {
            apply = new MssqlBcpApply(mappingContext, targetPubProxy, node);
        } else {
            apply = new MssqlJdbcApply(mappingContext.getSubName(), targetPubProxy, true, node);
        }

        return apply;
    }

    @Override
    public final boolean isFastLoadAllowed (TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy) throws TargetReplicationException {
        boolean isFastloadAllowed;
        // Checks run in order and the first failing one decides: the superclass rules, then user
        // exits, then non-ASCII column names or a mapping to the database default.
        if (!super.isFastLoadAllowed(mappingContext, targetPubProxy)) {
            isFastloadAllowed = false;
        } else if (hasUserExits(mappingContext)) {
            isFastloadAllowed = false;
        } else if (isNonAsciiCharacterInTargetColumns(mappingContext.getTargetColumns()) || mappingContext.isMappingToDbDefaultPartofTable()) {
            isFastloadAllowed = false;
        } else {
            isFastloadAllowed = true;
        }
        return isFastloadAllowed;
    }
    
    @Override
    public boolean usingJdbcApply (TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy) throws TargetReplicationException {
        // Always the inverse of isFastLoadAllowed, so it agrees with the applier
        // getMssqlRefreshApply picks.
        if (isFastLoadAllowed(mappingContext, targetPubProxy)) {
            return false;
        } else {
            return true;
        }
    }
}
