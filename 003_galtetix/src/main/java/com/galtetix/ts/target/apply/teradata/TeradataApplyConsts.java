package com.galtetix.ts.target.apply.teradata;

public interface TeradataApplyConsts
{
    /*The method for mirror apply */
    public enum MirrorApplyMethod
    {
        /**
         * Only supported value. getMirrorApply rejects anything else.
         */
        JDBC
    }
}
