/*
 * Base of a chain of column DDL transformations, linked through predecessor references. transform
 * first runs the whole predecessor chain, deepest predecessor first, and then this step's
 * doTransform, so each step sees the column as the steps before it left it. setPredecessor and
 * onDdlTransformationError both walk the chain: the first adds a step at its far end, the second
 * sets the error action on every step.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous.transformation;

import com.galtetix.ts.data.operation.ddl.heterogeneous.DdlColumnMetaInfo;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.target.apply.transformation.ImplicitTransformationException;

import java.util.List;

public abstract class DdlImplicitTransformation {

    protected DdlImplicitTransformation predecessor;
    /**
     * Each step starts with REPLACE_WARN until onDdlTransformationError changes it.
     */
    protected DdlTransformationErrorAction onTransformationError = DdlTransformationErrorAction.REPLACE_WARN;

    public void transform(DdlColumnMetaInfo ddlEntry, List<LocalizableString> warnings)
            throws ImplicitTransformationException {
        if (null != predecessor) {
            predecessor.transform(ddlEntry, warnings);
        }

        doTransform(ddlEntry, warnings);
    }

    /**
     * Appends at the far end of the chain instead of replacing. Calling it with B and then C on A
     * gives A<-B<-C, and C runs first.
     */
    public void setPredecessor(DdlImplicitTransformation predecessor) {
        if (this.predecessor == null) {
            this.predecessor = predecessor;
        } else {
            this.predecessor.setPredecessor(predecessor);
        }
    }

    public DdlImplicitTransformation onDdlTransformationError(DdlTransformationErrorAction action) {
        if (null != predecessor) {
            predecessor.onDdlTransformationError(action);
        }
        onDdlTransformationErrorImpl(action);
        return this;
    }

    /**
     * Textual representation of the transformation chain, e.g. "A<-B<-C" where B is the predecessor of A.
     */
    @Override
    public String toString() {
        String separator = "<-";
        String s = "";
        if (null != predecessor) {
            s += predecessor.toString();
        }
        String delimiter = separator;
        // With no predecessor, no separator is added, so a single step prints only its class name.
        if (s.equals("")) {
            delimiter = "";
        }
        s = getClass().getSimpleName() + delimiter + s;
        return s;
    }

    /*
     * Methods implemented by subclasses
     *
     */

    protected abstract void doTransform(DdlColumnMetaInfo ddlEntry, List<LocalizableString> warnings)
            throws ImplicitTransformationException;

    private void onDdlTransformationErrorImpl(DdlTransformationErrorAction action) {
        onTransformationError = action;
    }

    /**
     * Equal length and precision count as byte semantics. Length 10 with precision 10 is byte
     * semantics; length 30 with precision 10 is character semantics.
     */
    protected boolean isByteSemantics(DdlColumnMetaInfo ddlEntry) {
        return ddlEntry.getPrecision() == ddlEntry.getLength();
    }

    protected boolean isCharSemantics(DdlColumnMetaInfo ddlEntry) {
        return !isByteSemantics(ddlEntry);
    }

}
