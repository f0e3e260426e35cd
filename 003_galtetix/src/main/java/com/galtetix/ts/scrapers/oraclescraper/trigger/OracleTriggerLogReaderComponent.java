/*
 * Supplies the log readers for an Oracle source that captures changes with triggers. The pipeline
 * asks for local and remote readers through the two delegate methods, and only the local request
 * yields a reader. The reader it builds is given this component, along with the recursion
 * prevention info and the subscription name inherited from the base class.
 */
package com.galtetix.ts.scrapers.oraclescraper.trigger;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.reader.messages.dataobjects.RemoteReaderId;
import com.galtetix.ts.scrapers.cdc.AbstractLogReaderComponent;
import com.galtetix.ts.scrapers.cdc.LogReader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Creates the pipeline node that reads the changes the Oracle triggers journal.
 */
public class OracleTriggerLogReaderComponent extends AbstractLogReaderComponent {

    /**
     * The controller and scope go unchanged to the base class, which serves them back to the
     * reader built below.
     */
    public OracleTriggerLogReaderComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) {
        super(controller, scope);
    }

    /**
     * Exactly one local reader is created. It keeps the transactions whole when the journal is
     * read in commit order (fine grain commitment control).
     */
    @Override
    public List<LogReader> delegateCreateLocalLogReaderNodes() throws CdcException, SQLException {
        // Capacity 1 matches the single reader added next.
        List<LogReader> result = new ArrayList<LogReader>(1);
        // The fine grain setting is read from TsProperties each time readers are built; this
        // component does not keep it.
        result.add(new OracleTriggerLogReader(this, getRecursionPreventionInfo(), getSubscriptionName(),
                TsProperties.useFineGrainCommitmentControlForTriggers()));
        return result;
    }

    /**
     * The configured remote readers are ignored, so a configuration that names some still gets
     * none for triggers.
     */
    @Override
    public List<LogReader> delegateCreateRemoteLogReaderNodes(Set<RemoteReaderId> configuredRemoteReaders)
            throws CdcException, SQLException {
        // Remote readers are not supported for triggers: the result is always empty.
        return Collections.emptyList();
    }
}
