/*
 * Immutable record of one completed connect: the tags of both application queues and of the
 * control and data links. toString lists all four for traces.
 */
package com.galtetix.common.comms.v50;

/**
 * The result of a connect: the local and remote application queues and the links between them.
 */
public class Connection
{
    public final Integer localAppQTag;
    public final Integer remoteAppQTag;
    public final Integer controlLinkTag;
    public final Integer dataLinkTag;

    public Connection(Integer localAppQTag, Integer remoteAppQTag, Integer controlLinkTag, Integer dataLinkTag)
    {
        this.localAppQTag = localAppQTag;
        this.remoteAppQTag = remoteAppQTag;
        this.controlLinkTag = controlLinkTag;
        this.dataLinkTag = dataLinkTag;
    }

    @Override
    public String toString()
    {
        // String concatenation prints null for any tag that was passed as null.
        return "Connection[local=" + localAppQTag + ", remote=" + remoteAppQTag + ", control link=" + controlLinkTag
                + ", data link=" + dataLinkTag + "]";
    }
}
