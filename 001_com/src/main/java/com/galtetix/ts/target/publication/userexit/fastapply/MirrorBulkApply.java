package com.galtetix.ts.target.publication.userexit.fastapply;

import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.optimizer.ApplyOptimizer;
import com.galtetix.ts.target.publication.optimizer.bulkapply.BulkApplyOptimizer;

/**
 * The parameter takes the form "applies[:threshold[:imageBuilders]]", e.g. "1:600:2". A missing or
 * non-numeric field falls back to its own default.
 */
public class MirrorBulkApply extends AdvancedSubscriptionUserExitBase
{

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#applyOptimizer()
     */
    @Override
    public ApplyOptimizer applyOptimizer()
    {
        return new BulkApplyOptimizer();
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
            // One apply thread is used when the first field is absent or not a number, e.g. for
            // ":600".
            retVal = 1;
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
            // For example, an acceptable latency of 5 minutes gives a threshold of 300.
            retVal = TsProperties.getAcceptableLatencyInMinutes() * 60; // 60 secs times acceptable latency in minutes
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
            // A parameter with no colon, such as "4", sets only the apply count, so the threshold
            // uses its default.
            if (index != -1 && index + 1 < userParameter.length()) // threshold parm needs to be after num applies threads
            {
                if (index == lastIndex)
                {
                    return userParameter.substring(index + 1);
                }
                else
                {
                    // With more than two colons, the middle text still contains a colon. For
                    // example, "1:600:2:3" gives "600:2", which fails to parse and falls back to
                    // the default.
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
            // This also holds when there is no colon at all, since both indexes are then -1.
            if (index == lastIndex)
            {
                return ""; // 1:600 no image builders
            }
            else
            {
                // A trailing colon, as in "1:600:", leaves nothing to parse and returns "".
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
