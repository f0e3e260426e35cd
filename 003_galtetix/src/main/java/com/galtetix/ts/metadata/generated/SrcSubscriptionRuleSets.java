package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * Table: src_subscription_rule_sets
 *
 * AUTO GENERATED: Do not hand-edit this file.
 */
public class SrcSubscriptionRuleSets extends MetadataPbTable implements Serializable
{
    /**
     * Fixed so that serialized instances stay readable; change it only when the field layout
     * becomes incompatible.
     */
    private static final long serialVersionUID = 1L;

    // primary key
    private int id;

    // source subscription id
    private int subscriptionId;

    /**
     * Together with id, this selects the row in update and delete; update never changes it.
     */
    private boolean current;

    // ruleset name
    public static final int RULESET_NAME_MAX_LENGTH = 128;

    // ruleset name
    private String rulesetName;

    // true when ruleset applies to DDL only
    private boolean ddlOnly;

    // schema name
    public static final int SCHEMA_NAME_MAX_LENGTH = 260;

    // schema name
    private String schemaName;

    /**
     * Get id
     */
    public int getId()
    {
        return id;
    }

    /**
     * Set id
     */
    public void setId(int id)
    {
        this.id = id;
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
     * Get rulesetName
     */
    public String getRulesetName()
    {
        return rulesetName;
    }

    /**
     * Set rulesetName
     */
    public void setRulesetName(String rulesetName)
    {
        // Null is checked only when assertions are enabled; the length against
        // RULESET_NAME_MAX_LENGTH is never checked.
        assert rulesetName != null;
        this.rulesetName = rulesetName;
    }

    /**
     * Get ddlOnly
     */
    public boolean getDdlOnly()
    {
        return ddlOnly;
    }

    /**
     * Set ddlOnly
     */
    public void setDdlOnly(boolean ddlOnly)
    {
        this.ddlOnly = ddlOnly;
    }

    /**
     * Get schemaName
     */
    public String getSchemaName()
    {
        return schemaName;
    }

    /**
     * Set schemaName
     */
    public void setSchemaName(String schemaName)
    {
        // Null is checked only when assertions are enabled; SCHEMA_NAME_MAX_LENGTH is not
        // enforced, so callers must keep names within it.
        assert schemaName != null;
        this.schemaName = schemaName;
    }
}
