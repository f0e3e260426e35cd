package com.galtetix.ts.datamanagement;

import com.galtetix.ts.metadata.generated.TsMbrAssign;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsMbrAssignModel;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.primitive.Table;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * MemberAssignedDM provides access to TS_MEMBER_ASSIGNED metadata table  
 *
 */

public class MemberAssignedDM
{	
	/**
	 * A few mappings from mapping name element to target element name
	 * @param metadataModel
	 * @param sourceTable
	 * @param targetTable
	 * @return source element to target element name mapping
	 */
	public HashMap<String, String> load(MetadataModel metadataModel, SourceTable sourceTable, Table targetTable) {
		// Empty map when no rows match. When member names repeat, the last row read wins.
		HashMap<String, String> memberAssignments = new HashMap<String, String>();
		TsMbrAssignModel tsMbrAssignModel = metadataModel.getTsMbrAssignModel();
		ArrayList<TsMbrAssign> rows = tsMbrAssignModel.queryBySrcTableIdTargetTableId(sourceTable.getTableId(), targetTable.getTableId());
		for (TsMbrAssign row : rows) {
			// Keyed by member name, with the member id as the value.
			memberAssignments.put(row.getMembername(), row.getMemberid());
		}
		 
		return memberAssignments;	
	}	
}
