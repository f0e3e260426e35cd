/*
 * Parses one slice of DmlUnits on a worker thread: call() runs each non-null unit in its assigned
 * list through the shared DmlUnitDecoder, collecting the resulting operations in this callable's
 * own list. It returns its own position so the caller can find which callable's operations to
 * drain.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.parserunit;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * ParseDmlOperationCallable is used by ParseDmlOperationWithParallelism
 *
 */
public class ParseDmlOperationCallable implements Callable<Integer>
{
    private int             arrayIndex;
    private DmlUnitDecoder  dmlUnitDecoder;
    private List<SourceOperation> operationArray;
    private List<DmlUnit>   dmlUnitArray;
    /**
     * One decoder per callable, created in the constructor, so callables running in parallel never
     * share this instance.
     */
    private OracleRedoDmlUnitDecoder oracleRedoDmlUnitDecoder = null;

    public ParseDmlOperationCallable(int arrayIndex, DmlUnitDecoder dmlUnitDecoder)
    {
        this.arrayIndex = arrayIndex;
        this.dmlUnitDecoder = dmlUnitDecoder;
        this.operationArray = new ArrayList<SourceOperation>();
        this.dmlUnitArray = null;
        this.oracleRedoDmlUnitDecoder = new OracleRedoDmlUnitDecoder();
    }

    /**
     * The list is kept as given, so the caller's sublist view is read at call time.
     */
    public void setDmlUnitArray(List<DmlUnit> dmlUnitArray)
    {
        this.dmlUnitArray = dmlUnitArray;
    }

    /**
     * Only the collected operations are dropped; the assigned unit list stays until replaced.
     */
    public void clear()
    {
        operationArray.clear();
    }

    @Override
    public Integer call() throws ExecutionException, EnvironmentUserException, CdcException, SQLException
    {
        // Stays null if no slice was ever assigned, and then no index is returned.
        if (dmlUnitArray != null)
        {
            boolean hasOperations = false;
            for(DmlUnit dmlUnit :  dmlUnitArray)
            {
                if(dmlUnit != null)
                {
                    dmlUnitDecoder.parseDmlOperation(dmlUnit, operationArray, oracleRedoDmlUnitDecoder);
                    hasOperations = true;
                }
            }

            // An empty slice or one holding only nulls returns null, which the caller skips.
            if(hasOperations)
            {
                return Integer.valueOf(arrayIndex);
            }
        }
        return null;
    }

    public List<SourceOperation> getOperationArray()
    {
        return operationArray;
    }
}
