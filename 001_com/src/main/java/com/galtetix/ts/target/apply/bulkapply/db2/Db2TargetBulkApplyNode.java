package com.galtetix.ts.target.apply.bulkapply.db2;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.target.TableSpillDrainControllerInterface;
import com.galtetix.ts.engine.component.target.TargetTableLoadControllerInterface;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.bulkapply.ExecuteBulkApplyStatementJob;
import com.galtetix.ts.target.apply.bulkapply.NamedPipeNameGenerator;
import com.galtetix.ts.target.apply.bulkapply.TargetBulkApplyNode;
import com.galtetix.ts.util.DebugOption;
import com.galtetix.ts.util.SpoolFile;
import com.galtetix.ts.util.TSUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * define and create all the jobs for DB2 target
 */
public class Db2TargetBulkApplyNode extends TargetBulkApplyNode {

	public Db2TargetBulkApplyNode(PipelineComponent<TargetUnitOfWork, Object> p_previousNode, int p_targetNodeIndex) {
		super(p_previousNode, p_targetNodeIndex);
	}

	@Override
	protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
		List<PipelineJob> jobs = new ArrayList<>();

		boolean isExternalTableAFile = TsProperties.getExternalTableIsAFile();
		String fastLoadPath = TsProperties.getFastLoadPath();
		// A separator is added only when missing, so a fast load path of "/fl" or "/fl/" both give
		// "/fl/<subscription>/load/".
		if (!fastLoadPath.endsWith(File.separator)) {
			fastLoadPath = fastLoadPath + File.separator;
		}
		fastLoadPath = fastLoadPath + getSubscriptionName() + File.separator + "load"
				+ File.separator;// fastloadPath/<subscription>/load/

		// A controller may implement both interfaces; either one is enough to keep existing load
		// files.
		boolean draining = false;
		if (getController() instanceof TableSpillDrainControllerInterface) {
			draining = true;
		}

		boolean targetTableLoad = false;
		if (getController() instanceof TargetTableLoadControllerInterface) {
			targetTableLoad = true;
		}

		// do not clear old files if we are in a table drain or target table load
		// task
		if (draining || targetTableLoad) {
		} else {
			TSUtils.deleteAllFiles(fastLoadPath);
		}

		// Create external table file (or named pipe)
		SpoolFile spoolFile = null;
		if (!isExternalTableAFile) {
			// Get new named pipe name
			NamedPipeNameGenerator generator = new NamedPipeNameGenerator();
			// The name joins the apply thread ID and the current milliseconds, so two threads
			// never share a name, and one thread repeats a name only within the same millisecond.
			String namedPipeShortName = "NAMED_PIPE_" + getApplyThreadID() + "_" + System.currentTimeMillis();
			String namedPipeFullName = generator.generateName(fastLoadPath, namedPipeShortName, ".data");
			spoolFile = new SpoolFile(namedPipeFullName, SpoolFile.SpoolFileType.NamedPipe,
					DebugOption.isDebugExternalTableLoadFileEnabled());
		} else {
			// using regular file rather than named pipe
			String fileShortName = "EXTTABLEFILE_" + getApplyThreadID() + "_" + System.currentTimeMillis();
			// For example, thread 3 at millisecond 123 gives
			// "/fl/SUB1/load/EXTTABLEFILE_3_123.data".
			String fileFullName = fastLoadPath + fileShortName + ".data";
			spoolFile = new SpoolFile(fileFullName, SpoolFile.SpoolFileType.File,
					DebugOption.isDebugExternalTableLoadFileEnabled());
		}

		// Add job to write the spool file
		jobs.add(new Db2TargetBulkApplyJob(this, spoolFile));

		/*
		 * Add statement object to insert in customer database from new named pipe
		 * (fastload mode)
		 */
		jobs.add(new ExecuteBulkApplyStatementJob(this, spoolFile));

		// Both jobs share one spool file: the first writes it and the second loads from it. The
		// writer job is listed first.
		return jobs;
	}
}
