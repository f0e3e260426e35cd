package com.galtetix.ts.target.publication.userexit.fastapply;

import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.optimizer.ApplyOptimizer;
import com.galtetix.ts.target.publication.optimizer.ApplyOptimizerParallelizeByTable;

/**
 * The parameter is parsed the same way as in MirrorBulkApply,
 * "applies[:threshold[:imageBuilders]]", but the defaults differ.
 */
public class ParallelizeByTable extends AdvancedSubscriptionUserExitBase
{
    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#applyOptimizer()
     */
    @Override
    public ApplyOptimizer applyOptimizer()
    {
        return new ApplyOptimizerParallelizeByTable();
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
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#numAppliesForMirror()
     */
    @Override
    public int numAppliesForMirror()
    {
        int retVal;
        try
        {
            retVal = Integer.parseInt(numAppliesPart());
        }
        catch (NumberFormatException e)
        {
            // Four apply threads are used when the first field is absent or not a number.
            retVal = 4;
        }
        return retVal;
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
            retVal = Integer.parseInt(thresholdPart());
        }
        catch (NumberFormatException e)
        {
            // A missing or unparsable threshold uses the optimizer property, not a latency-based
            // value.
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
            retVal = Integer.parseInt(numImageBuildersPart());
        }
        catch (NumberFormatException e)
        {
            retVal = super.numImageBuilderThreadsForMirror();
        }
        return retVal;
    }

    private String numAppliesPart()
    {
        if (userParameter == null)
        {
            return ""; // no parms => no num applies
        }
        else
        {
            int index = userParameter.indexOf(":");
            if (index != -1)
            {
                return userParameter.substring(0, index);
            }
            else // single parm assumed to be numAppliesForMirror
            {
                // A bare number such as "8" sets only the apply count. The threshold and image
                // builders keep their defaults.
                return userParameter;
            }
        }
    }

    private String thresholdPart()
    {
        if (userParameter == null)
        {
            return "";
        }
        else
        {
            // 1:600 => apply uses 1 thread and threshold of 600
            // 1:600:2 => apply uses 1 thread and threshold of 600 and image builder threads of 2

            int index = userParameter.indexOf(":");
            int lastIndex = userParameter.lastIndexOf(":");
            // ":600" leaves the apply count empty, so it defaults to 4 while the threshold is 600.
            if (index != -1 && index + 1 < userParameter.length()) // threshold parm needs to be after num applies threads
            {
                if (index == lastIndex)
                {
                    return userParameter.substring(index + 1);
                }
                else
                {
                    // "1:600:2:3" gives "600:2", which fails to parse, so the threshold falls back
                    // to its default.
                    return userParameter.substring(index + 1, lastIndex); // 1:600:2 here we get 600
                }
            }
            else
            {
                return "";
            }
        }
    }

    private String numImageBuildersPart()
    {
        if (userParameter == null)
        {
            return ""; // no parms => no image builders
        }
        else
        {
            // 1:600 => apply uses 1 thread and threshold of 600
            // 1:600:2 => apply uses 1 thread and threshold of 600 and image builder threads of 2

            int index = userParameter.indexOf(":");
            int lastIndex = userParameter.lastIndexOf(":");
            // This is also true when there is no colon, since both indexes are then -1.
            if (index == lastIndex)
            {
                return ""; // 1:600 no image builders
            }
            else
            {
                // "1:600:" ends in a colon, so the image builder count uses its default.
                if (lastIndex != -1 && lastIndex + 1 < userParameter.length()) // there's a num image builders part
                {
                    return userParameter.substring(lastIndex + 1); // 1:600:2 here we get 2
                }
                else
                {
                    return "";
                }
            }
        }
    }
}
