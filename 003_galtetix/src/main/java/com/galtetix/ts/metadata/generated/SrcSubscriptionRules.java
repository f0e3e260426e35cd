package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * Table: src_subscription_rules
 *
 * AUTO GENERATED: Do not hand-edit this file.
 */
public class SrcSubscriptionRules extends MetadataPbTable implements Serializable
{
    /**
     * Fixed so that serialized instances stay readable; change it only when the field layout
     * becomes incompatible.
     */
    private static final long serialVersionUID = 1L;

    // ruleset id
    private int rulesetId;

    // source subscription id
    private int subscriptionId;

    private boolean current;

    /**
     * ruleType and ruleMatch are raw integer codes; the setters accept any int.
     */
    private int ruleType;

    private int ruleMatch;

    // pattern
    public static final int PATTERN_MAX_LENGTH = 260;

    // pattern
    private String pattern;

    /**
     * Get rulesetId
     */
    public int getRulesetId()
    {
        return rulesetId;
    }

    /**
     * Set rulesetId
     */
    public void setRulesetId(int rulesetId)
    {
        this.rulesetId = rulesetId;
    }

    /**
     * Get subscriptionId
     */
    public int getSubscriptionId()
    {
        return subscriptionId;
    }

    /**
     * Set subscriptionId
     */
    public void setSubscriptionId(int subscriptionId)
    {
        this.subscriptionId = subscriptionId;
    }

    /**
     * Get current
     */
    public boolean getCurrent()
    {
        return current;
    }

    /**
     * Set current
     */
    public void setCurrent(boolean current)
    {
        this.current = current;
    }

    /**
     * Get ruleType
     */
    public int getRuleType()
    {
        return ruleType;
    }

    /**
     * Set ruleType
     */
    public void setRuleType(int ruleType)
    {
        this.ruleType = ruleType;
    }

    /**
     * Get ruleMatch
     */
    public int getRuleMatch()
    {
        return ruleMatch;
    }

    /**
     * Set ruleMatch
     */
    public void setRuleMatch(int ruleMatch)
    {
        this.ruleMatch = ruleMatch;
    }

    /**
     * Get pattern
     */
    public String getPattern()
    {
        return pattern;
    }

    /**
     * Set pattern
     */
    public void setPattern(String pattern)
    {
        // Null is checked only when assertions are enabled; PATTERN_MAX_LENGTH is not enforced, so
        // callers must keep patterns within 260 characters.
        assert pattern != null;
        this.pattern = pattern;
    }
}
