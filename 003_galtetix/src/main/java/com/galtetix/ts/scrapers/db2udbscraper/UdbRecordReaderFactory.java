package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.scrapers.history.LogEntryPreFilterById;
import com.galtetix.ts.source.rules.ScopeCheckingRules;

import java.util.HashSet;

/**
 * Factory for building UdbRecordReader objects. The pure scale record reader is built with
 * different construction arguments depending on whether it is used for a commit position.
 */
public class UdbRecordReaderFactory {

    /**
     *
     * @param preFilterCache
     * @param objectIdsInScope
     * @param logReader
     * @param forCommitPosition
     * @param nodeNumber
     * @param scopeCheckingRules
     *
     * @return A pure scale subclass of RecordReader.
     *
     * @throws StopOnErrorException
     */
    public static RecordReader createUdbRecordReader(
            LogEntryPreFilterById preFilterCache,
            HashSet<ObjectId> objectIdsInScope,
            Db2udbLogReader logReader,
            boolean forCommitPosition,
            int nodeNumber,
			ScopeCheckingRules scopeCheckingRules)
    throws StopOnErrorException {
        RecordReader udbRecordReader = null;

        // The commit position reader is built from the node number alone, without prefilter, scope
        // or log reader.
        if (forCommitPosition) {
            udbRecordReader = new Db2PureScaleRecordReader(nodeNumber);
        } else {
            // The regular reader takes the prefilter, scope set, log reader and rules; nodeNumber
            // is not passed here.
            udbRecordReader = new Db2PureScaleRecordReader(preFilterCache, objectIdsInScope, logReader, scopeCheckingRules);
        }

        // Both branches assign, so this only guards against later edits when assertions are
        // enabled.
        assert udbRecordReader != null;
        return udbRecordReader;
    }
}
