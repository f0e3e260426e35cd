/*
 * Keeps one subscription's running count of lob bytes and its registered temp file objects, and
 * gives both back in a single release call. Callers raise and lower the count with
 * incGlobalMemoryUsage and decGlobalMemoryUsage and register or drop files.
 * releaseLobMemoryAndTempFiles then returns a positive count to the shared MemoryManager and
 * deletes each registered file. Each public mutator synchronizes on this tracker.
 */
package com.galtetix.ts.data.operation.lob;

import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.UtilReusableTempFileObj;

import java.util.HashSet;

/*
 * Tracks the global lob memory usage and the temp files registered for a subscription,
 * so that they can be released together.
 */
public class LobMemoryAndFileTracker {
    private long globalMemoryUsage;
    /**
     * Set semantics mean an equal temp file object registered twice keeps one entry, and removing
     * one that was never added does nothing.
     */
    private HashSet<UtilReusableTempFileObj> tempFileObjSet;
    private String subName;

    public LobMemoryAndFileTracker(String name) {
        globalMemoryUsage = 0;
        tempFileObjSet = new HashSet<UtilReusableTempFileObj>();
        subName = name;
    }

    public String getSubName() {
        return subName;
    }
    
    public long getGlobalMemoryUsage() {
        return globalMemoryUsage;
    }

    public synchronized void incGlobalMemoryUsage(long increment) {
        globalMemoryUsage += increment;
        return;
    }

    public synchronized void decGlobalMemoryUsage(long decrement) {
        globalMemoryUsage -= decrement;
        return;
    }
    
    public synchronized void addTempFile(UtilReusableTempFileObj tempFileObj) {
        tempFileObjSet.add(tempFileObj);
    }
    
    public synchronized void removeTempFile(UtilReusableTempFileObj tempFileObj) {
        tempFileObjSet.remove(tempFileObj);
        return;
    }   
        
    public synchronized void releaseLobMemoryAndTempFiles() {
        //release global memory usage
        if (globalMemoryUsage > 0) {
            MemoryManager globalMemoryMgr = MemoryManager.getMemoryManager();
            globalMemoryMgr.decNumInMemoryGlobalBytes(globalMemoryUsage);
            // Zeroing after the decrement means a second release call cannot hand the same bytes
            // back to the MemoryManager twice.
            globalMemoryUsage = 0;
        } else if (globalMemoryUsage < 0) {
            // A negative count is only logged, not reset, so it stays negative; e.g.
            // incGlobalMemoryUsage(100) then decGlobalMemoryUsage(150) leaves -50 and produces
            // this message on every release.
            String errorString = "Subscription " + subName + " lob global memory usage is negative: " + globalMemoryUsage;            
            Assumption.logTargetAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }), subName);
        }
        
        //delete all temp files
        deleteAllTempFiles();
        
        return;
    }
    
    private void deleteAllTempFiles() {
        for (UtilReusableTempFileObj tempFileObj : tempFileObjSet) {    
            tempFileObj.deleteFile();
        }

        // Clearing after the loop, rather than removing inside it, avoids changing the set while
        // it is being iterated.
        tempFileObjSet.clear();
    }

}
