/*
 * Base class for chained file name transformations, each of which modifies the same
 * FileNameTransformMetadata in place.
 */
package com.galtetix.ts.metadata.dto.transform;

import com.galtetix.ts.metadata.dto.FileNameTransformMetadata;
import com.galtetix.ts.util.EnvironmentUserException;

/**
 * Chain of file name transformations; predecessors are applied before this one.
 */
public abstract class FileNameImplicitTransformation {

  private FileNameImplicitTransformation predecessor;

  /**
   * A new predecessor is appended at the far end of the chain, so after a.setPredecessor(b) and
   * then a.setPredecessor(c), transform runs c, then b, then a.
   */
  public void setPredecessor(FileNameImplicitTransformation predecessor) {
    if (this.predecessor == null) {
      this.predecessor = predecessor;
    } else {
      this.predecessor.setPredecessor(predecessor);
    }
  }

  public void transform(FileNameTransformMetadata fileNameTransformMetadata) throws EnvironmentUserException {
    // doTransform is not reached if a predecessor throws
    if (null != predecessor) {
      predecessor.transform(fileNameTransformMetadata);
    }

    doTransform(fileNameTransformMetadata);
  }

  protected abstract void doTransform(FileNameTransformMetadata fileNameTransformMetadata)
      throws EnvironmentUserException;

  /**
   * Names the classes from this one back to the earliest, for example A<-B<-C, with no delimiter
   * after the last name.
   */
  @Override
  public String toString() {
    String delim = "<-";
    String pre = "";
    if (null != predecessor) {
      pre += predecessor.toString();
    }

    String dynamicDelimiter = delim;
    if (pre.equals("")) {
      dynamicDelimiter = "";
    }

    pre = this.getClass().getSimpleName() + dynamicDelimiter + pre;
    return pre;
  }

}
