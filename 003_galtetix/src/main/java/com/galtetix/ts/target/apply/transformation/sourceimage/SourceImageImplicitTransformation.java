package com.galtetix.ts.target.apply.transformation.sourceimage;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.apply.transformation.ImplicitTransformationException;

/**
 * One link in a chain of implicit transformations; each link runs its predecessor chain before its
 * own doTransform.
 */
public abstract class SourceImageImplicitTransformation {
    
    protected SourceImageImplicitTransformation predecessor;

    /**
     * Applies the predecessor chain first and then this transformation.
     * 
     * @param column
     *            Source column the data belongs to
     * @param dataWrapper
     *            wrapper that contains the source data
     * @throws ImplicitTransformationException 
     */
    public void transform(SourceColumn column, ReusableDataWrapper dataWrapper) throws ImplicitTransformationException {
        /*
         * If no value is available don't do anything
         */
        if (!dataWrapper.isAvailable()) {
            return;
        }
        // Predecessors run first, so the link added last through setPredecessor is the first to
        // see the data.
        if (null!=predecessor) {
            predecessor.transform(column, dataWrapper);
        }
        doTransform(column, dataWrapper);
    }

    protected abstract void doTransform(SourceColumn column, ReusableDataWrapper dataWrapper) throws ImplicitTransformationException;
    
    public void setPredecessor(SourceImageImplicitTransformation predecessor) {
        // A further predecessor is appended at the far end instead of replacing the current one.
        // A.setPredecessor(B) then A.setPredecessor(C) gives A->B->C, and transform runs C, then
        // B, then A.
        if (this.predecessor==null) {
            this.predecessor = predecessor;
        } else {
            this.predecessor.setPredecessor(predecessor);
        }
    }
    
    protected abstract String asString();
    
    @Override
    public String toString() {
        String separator = "->"; 
        String s = "";
        if (null!=predecessor) {
            s+=predecessor.toString();
        }
        String t = separator;
        if (s.equals("")) {
            t = "";
        }
        // Lists this link first, e.g. "A->B->C", with no trailing separator when there is no
        // predecessor.
        s = asString()+t+s;
        return s;
    }


    
}
