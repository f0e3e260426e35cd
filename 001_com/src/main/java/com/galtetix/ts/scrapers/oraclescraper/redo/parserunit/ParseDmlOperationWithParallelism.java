/*
 * Batches DmlUnits and parses each batch across a fixed set of callables on the given executor.
 * addDmlUnit collects units until the threshold is reached, then parseDmlUnits splits the batch
 * into contiguous slices, one per callable, submits all of them, and waits for each in submission
 * order. Each callable's operations are handed to the decoder's queue in that order, so queued
 * operations follow the order the units were added. After every parse the batch and the callables'
 * operation lists are cleared, ready for the next batch.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.parserunit;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Collects DmlUnits and parses them in parallel.
 * 1. add DmlUnits to the batch.
 * 2. parse the batch with the callables.
 */
public class ParseDmlOperationWithParallelism
{
    protected DmlUnitDecoder dmlUnitDecoder;
    protected ExecutorService executorService;
    protected final int dmlUnitNumberOfCallable;
    protected final int dmlUnitThreshold;
    protected List<ParseDmlOperationCallable> callableArray;
    protected List<DmlUnit> dmlUnitBaseArray;
    protected int callableArrayIndex;
    protected int dmlUnitIndex;

    public ParseDmlOperationWithParallelism(ExecutorService executorService, DmlUnitDecoder dmlUnitDecoder)
    {
        this.executorService = executorService;
        this.dmlUnitDecoder = dmlUnitDecoder;

        this.dmlUnitNumberOfCallable = dmlUnitDecoder.parser_number_of_threads;
        // For example, 4 threads with a batch size of 50 give a threshold of 200 units per parse.
        this.dmlUnitThreshold = dmlUnitDecoder.parser_number_of_threads * dmlUnitDecoder.parser_concurrent_max_batch_size;

        // create callable array
        this.callableArray = new ArrayList<ParseDmlOperationCallable>();
        for(int i=0; i<dmlUnitNumberOfCallable; ++i )
        {
            this.callableArray.add(new ParseDmlOperationCallable(i, dmlUnitDecoder));
        }
        this.dmlUnitBaseArray = new ArrayList<DmlUnit>();
        this.callableArrayIndex = 0;
        this.dmlUnitIndex = 0;
    }

    public void addDmlUnit(DmlUnit dmlUnit) throws EnvironmentUserException, CdcException, SQLException
    {
        dmlUnitBaseArray.add(dmlUnit);
        // Counts the units in the current batch; parseDmlUnits uses it to skip an empty batch.
        dmlUnitIndex++;
        if (dmlUnitIndex >= dmlUnitThreshold)
        {
            parseDmlUnits();
        }
    }

    private void setDmlUnitsInCallable()
    {
        // Integer division; any remainder goes to the last callable. With 10 units and 4 callables
        // this gives 2 each, so the slices are [0,2), [2,4), [4,6) and [6,10).
        int dmlUnitsEachCallable = dmlUnitBaseArray.size()/dmlUnitNumberOfCallable;

        if(dmlUnitsEachCallable == 0)
        {
            // each thread gets one dmlUnit at most.
            int size = dmlUnitBaseArray.size();
            for(int index=0; index<dmlUnitNumberOfCallable; ++index)
            {
                // With fewer units than callables, each callable gets at most one unit. With 3
                // units and 4 callables, the last gets subList(3,3), which is empty, so its call
                // returns null.
                callableArray.get(index).setDmlUnitArray(dmlUnitBaseArray.subList(Math.min(index, size), Math.min(index+1, size)));
            }
        }
        else
        {
            int fromIndex = 0;
            int toIndex = 0;
            {
                fromIndex = 0;
                toIndex = fromIndex + dmlUnitsEachCallable;
            }

            int callableCount = 1;
            for(ParseDmlOperationCallable callable : callableArray)
            {
                if(callableCount>1)
                {
                    fromIndex = toIndex;
                    toIndex = toIndex +dmlUnitsEachCallable;

                    // last callable will receive all of the remaining DmlUnits
                    if(callableCount == dmlUnitNumberOfCallable)
                    {
                        // The last slice always ends at the list size, so no unit is left out by
                        // the rounding down above.
                        toIndex = dmlUnitBaseArray.size();
                    }
                }

                // The slices are views of dmlUnitBaseArray, so the base list must not be cleared
                // while a task still reads from them.
                List<DmlUnit> subDmlUnitList = dmlUnitBaseArray.subList(fromIndex, toIndex);
                callable.setDmlUnitArray(subDmlUnitList);
                callableCount++;
            }
        }
    }

    private void resetWorkerArray()
    {
        // dmlUnitBaseArray will be used soon, so clear
        if (dmlUnitBaseArray != null)
        {
            dmlUnitBaseArray.clear();
        }

        // since all sourceOps are put into operation queue in parseDmlUnits()
        // there is no need to keep operationArray (inside callable)

        for(ParseDmlOperationCallable tmpArray : callableArray)
            tmpArray.clear();

        // reset the index
        callableArrayIndex = 0;
        dmlUnitIndex = 0;
    }

    /**
     * This method parses all DmlUnits collected so far.
     * @throws CdcException
     * @throws EnvironmentUserException
     * @throws SQLException
     */
    public void parseDmlUnits() throws EnvironmentUserException, CdcException, SQLException
    {
        // there is no dmlUnit to parse
        if(dmlUnitIndex == 0)
        {
            return;
        }

        List<Future<Integer>> fList = new ArrayList<Future<Integer>>();

        try
        {
            // A single unit is parsed on the calling thread without the executor; the finally
            // block still runs and resets the batch.
            if(dmlUnitBaseArray.size() == 1)
            {
                // parse directly
                dmlUnitDecoder.parseDmlOperationAndIncrementCounter(dmlUnitBaseArray.get(0));
                return;
            }

            // set the generator array
            setDmlUnitsInCallable();

            for(ParseDmlOperationCallable callable : callableArray)
            {
                fList.add(executorService.submit(callable));
            }

            // Wait for all tasks to complete.
            for (Future<Integer> f : fList)
            {
                // The returned index is the callable's position in callableArray, which is the
                // same order in which the futures were added.
                Integer retVal = f.get();
                if (retVal != null)
                {
                    // set the source ops
                    for(SourceOperation sop : callableArray.get(retVal).getOperationArray())
                    {
                        dmlUnitDecoder.checkPastStartingPointAndPutInOperationQueue(sop);
                    }

                    // The count goes up once for each callable that returned an index, not once
                    // for each unit.
                    dmlUnitDecoder.numberOfDmlOperations++;
                }

            }
        }
        catch (InterruptedException ie)
        {
            throw new AssertionError("This should not be interrupted.", ie);
        }
        catch (ExecutionException ee)
        {
            // The task's own exception is unwrapped, and the checked types this method declares
            // are rethrown unchanged. Any other checked throwable is wrapped in a
            // RuntimeException.
            Throwable th = ee.getCause();
            if (th instanceof EnvironmentUserException)
            {
                throw (EnvironmentUserException)th;
            }
            else if (th instanceof CdcException)
            {
                throw (CdcException)th;
            }
            else if (th instanceof SQLException)
            {
                throw (SQLException)th;
            }
            else if (th instanceof RuntimeException)
            {
                throw (RuntimeException)th;
            }
            else if (th instanceof Error)
            {
                throw (Error)th;
            }
            throw new RuntimeException(th);
        }
        finally
        {
            // Waits for every task, even after an exception, before resetWorkerArray clears the
            // base list that the running tasks' sublists read from.
            awaitAll(fList);
            resetWorkerArray();
        }

    }

    private static void awaitAll(List<Future<Integer>> fList)
    {
        boolean interrupted = false;
        for (Future<Integer> f : fList)
        {
            while (true)
            {
                try
                {
                    f.get();
                    break;
                }
                catch (InterruptedException ie)
                {
                    // An interrupt does not stop the wait; the same future is retried, and the
                    // interrupt is restored once all tasks have finished.
                    interrupted = true;
                }
                catch (ExecutionException ee)
                {
                    // A failed task counts as finished, since its error was already handled in
                    // parseDmlUnits.
                    break;
                }
            }
        }
        if (interrupted)
        {
            Thread.currentThread().interrupt();
        }
    }
}
