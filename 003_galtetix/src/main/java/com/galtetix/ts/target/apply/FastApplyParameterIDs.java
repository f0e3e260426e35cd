package com.galtetix.ts.target.apply;

/**
 * Identifiers of the fast apply parameters.
 *
 */

public enum FastApplyParameterIDs {
  /**
   * getId returns this explicit int. Reordering the constants does not change it.
   */
  NUMBER_OF_MIRROR_APPLY_THREADS_ID(0),
  NUMBER_OF_IMAGE_BUILDERS_ID(1);
  
  private int id;
  
  FastApplyParameterIDs(int id) {
    this.id = id;
  }
  
  public int getId() {
    return id;
  }
}
