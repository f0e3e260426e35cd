/*
 * Keeps every base default, including running without an optimizer, but reads the whole user
 * parameter as the mirror image builder thread count. A null parameter or any text that is not a
 * plain integer, such as "4:2", falls back to the property value.
 */
package com.galtetix.ts.target.publication.userexit.fastapply;

public class NullMirrorOptimizer extends AdvancedSubscriptionUserExitBase
{
    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#numImageBuilderThreadsForMirror()
     */
    @Override
    public int numImageBuilderThreadsForMirror()
    {
        int retVal;
        if (userParameter == null)
        {
            retVal = super.numImageBuilderThreadsForMirror();
        }
        else
        {
            try
            {
                retVal = Integer.parseInt(userParameter);
            }
            catch (NumberFormatException e)
            {
                retVal = super.numImageBuilderThreadsForMirror();
            }
        }

        return retVal;
    }

}
