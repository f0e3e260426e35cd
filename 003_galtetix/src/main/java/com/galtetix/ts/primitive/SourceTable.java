/*
 * Describes a subscribed source table. Its identity comes from AbstractTable and a DbTableName,
 * and this class adds the source id, path separator, MBCS auto-mapping, subscribed table type and
 * a table-type code, all fixed at construction. Only flags can change afterward. Name accessors
 * delegate to the DbTableName, and containsTableAssignment queries the metadata model.
 */
package com.galtetix.ts.primitive;

import com.galtetix.ts.datamanagement.AssignmentDM;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.target.publication.userexit.SubscribedTableType;
import com.galtetix.ts.util.DbTableName;

import java.util.ArrayList;

public class SourceTable
    extends AbstractTable<SourceColumn>
{
    private final int sourceId;
    private final char pathSeparator;
    private final MbcsAutoMapping mbcsAutoMapping;
    private final SubscribedTableType subscribedTableType;
    private final int sourceTableType;
	/**
	 * Unlike the other fields, flags is mutable and is not set by the constructor, so it reads 0
	 * until setFlags is called.
	 */
	private int flags;

    public SourceTable(int tableId,
                       DbTableName dbTableName,
                       String description,
                       String checksum,
                       int srcID,
                       char pathSeparator,
                       MbcsAutoMapping mbcsAutoMapping,
                       SubscribedTableType subscribedTableType,
                       int sourceTableType)
    {
        super(tableId, dbTableName, description, checksum);
        this.sourceId = srcID;
        this.pathSeparator = pathSeparator;
        this.mbcsAutoMapping = mbcsAutoMapping;
        this.subscribedTableType = subscribedTableType;
        this.sourceTableType = sourceTableType;
    }

    public int getSrcID()
    {
        return sourceId;
    }

    /**
     * Table, schema and database names all come from the same DbTableName passed to the
     * constructor.
     */
    public String getTableName()
    {
        return getDbTableName().getTableName();
    }

    public char getPathSeparator()
    {
        return pathSeparator;
    }

    public String getSchemaName()
    {
        return getDbTableName().getSchemaName();
    }

    public String getDbName()
    {
        return getDbTableName().getDbName();
    }

    public MbcsAutoMapping getMbcsAutoMapping()
    {
        return mbcsAutoMapping;
    }

    public SubscribedTableType getSubscribedTableType()
    {
        return subscribedTableType;
    }

    public int getSourceTableType()
    {
        return sourceTableType;
    }

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

    /**
     * Loads this table's assignments through a new AssignmentDM on every call and returns true
     * when at least one exists; nothing is cached, so each call repeats the load.
     */
    public boolean containsTableAssignment(MetadataModel metadataModel)
    {
        AssignmentDM assignmentDM = new AssignmentDM();
        ArrayList<Assignment> assignments = assignmentDM.load(metadataModel, this);
        return assignments.size() > 0;
    }
}
