/*
 * Turns on the group-by-table apply optimizer and lets the user parameter, in the form
 * threshold:imageBuilders, override the unit-of-work ready threshold and the mirror image builder
 * thread count. Each part that is empty or not an integer falls back to the default, because
 * Integer.parseInt throws NumberFormatException on it. For example, "600:2" gives threshold 600
 * and 2 builders, "600" gives threshold 600 and default builders, and ":2" gives the default
 * threshold and 2 builders.
 */
package com.galtetix.ts.target.publication.userexit.fastapply;

import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.optimizer.ApplyOptimizer;
import com.galtetix.ts.target.publication.optimizer.ApplyOptimizerGroupByTable;

public class GroupByTable extends AdvancedSubscriptionUserExitBase
{

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#applyOptimizer()
     */
    @Override
    public ApplyOptimizer applyOptimizer()
    {
        return new ApplyOptimizerGroupByTable();
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#useOptimizer()
     */
    @Override
    public boolean useOptimizer()
    {
        return true;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#unitOfWorkReadyThreshold()
     */
    @Override
    public int unitOfWorkReadyThreshold()
    {
        int retVal;
        try
        {
            // The text before the first colon is the threshold; zero or negative values parse and
            // are returned as they are.
            retVal = Integer.parseInt(thresholdPart());
        }
        catch (NumberFormatException e)
        {
            retVal = TsProperties.getTargetOptimizerUowReadyThreshold();
        }
        return retVal;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#numImageBuilderThreadsForMirror()
     */
    @Override
    public int numImageBuilderThreadsForMirror()
    {
        int retVal;
        try
        {
            // "600:2:3" yields "2:3" here, which fails to parse and so takes the default.
            retVal = Integer.parseInt(numImageBuildersPart());
        }
        catch (NumberFormatException e)
        {
            retVal = super.numImageBuilderThreadsForMirror();
        }
        return retVal;
    }

    private String thresholdPart()
    {
        // A null parameter returns an empty string, which fails to parse and triggers the property
        // default.
        if (userParameter == null)
        {
            return ""; // no user supplied parm
        }
        else
        {
            int index = userParameter.indexOf(":");
            if (index != -1)
            {
                return userParameter.substring(0, index);
            }
            else // no :
            {
                return userParameter;
            }
        }
    }

    private String numImageBuildersPart()
    {
        if (userParameter == null || userParameter.indexOf(":") == -1)
        {
            return ""; // no : or no user supplied parm to begin with
        }
        else
        {
            int index = userParameter.indexOf(":");
            // In "600:" the colon is the last character, so the builder part is empty.
            if (index + 1 < userParameter.length()) // last character?
            {
                return userParameter.substring(index + 1); // not last character - take everything after :
            }
            else // last character
            {
                return ""; // last character is :
            }
        }
    }
}
