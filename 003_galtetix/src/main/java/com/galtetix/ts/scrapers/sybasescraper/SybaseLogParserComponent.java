/*
 * Connects a Sybase log parser to the pipeline framework. The constructor passes the controller
 * and scope to the abstract parser component, and delegateCreatePipelineNodes returns a list
 * holding exactly one SybaseLogParser built from this component and its subscription name.
 */
package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.cdc.AbstractLogParserComponent;

import java.nio.ByteOrder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SybaseLogParserComponent extends AbstractLogParserComponent
{
	public SybaseLogParserComponent(SourceMirrorPipelineController sourceMirrorPipelineController, PipelineComponent.Scope componentScope)
	{
		super(sourceMirrorPipelineController, componentScope);
	}

	@Override
	protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException
	{
		List<PipelineNode<?, ?>> result = new ArrayList<>(1);

		// The parser is given ByteOrder.nativeOrder(), the byte order of the machine running the
		// JVM, so the data it decodes is read in that order.
		result.add(new SybaseLogParser(this, getSubscriptionName(), ByteOrder.nativeOrder()));

		return result;
	}
}
