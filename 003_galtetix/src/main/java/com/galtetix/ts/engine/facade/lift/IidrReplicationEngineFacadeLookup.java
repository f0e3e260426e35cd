package com.galtetix.ts.engine.facade.lift;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.facade.IidrReplicationEngineFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Immutable {@link IidrReplicationEngineFacade} lookup.
 */
public class IidrReplicationEngineFacadeLookup
{

  /**
   * Keyed by subscription name and built once per instance. add and remove return new lookups
   * instead of changing this one.
   */
  private final Map<String, IidrReplicationEngineFacade> lookupBySubscriptionName;
  private List<IidrReplicationEngineFacade> engineFacades;

  /**
   * Create an empty lookup.
   */
  public IidrReplicationEngineFacadeLookup()
  {
    this(new ArrayList<>());
  }

  /**
   * Create a non-empty lookup.
   * 
   * @param engineFacades
   */
  public IidrReplicationEngineFacadeLookup(List<IidrReplicationEngineFacade> engineFacades)
  {
    // The given list is held by reference. add and remove copy it before changing the copy.
    this.engineFacades = engineFacades;
    this.lookupBySubscriptionName = createLookupByName(engineFacades);
  }

  /**
   * Create a lookup that maps subscription names to replication facades.
   * 
   * @param engineFacades
   * @return
   */
  private Map<String, IidrReplicationEngineFacade> createLookupByName(List<IidrReplicationEngineFacade> engineFacades)
  {
    Map<String, IidrReplicationEngineFacade> lookupBySubscriptionName = new HashMap<>();

    for (IidrReplicationEngineFacade facade : engineFacades)
    {
      // Each facade needs its session already set by initializeLogShipper, because the session's
      // subscription name is the key. A second facade with the same name makes the whole
      // construction fail.
      IidrReplicationEngineFacade previousFacade = lookupBySubscriptionName.put(facade.getLiftReplicationSession().getSubscriptioName(), facade);
      if (previousFacade != null)
      {
        throw new NecessityException("Duplicate facade for the subscription " + previousFacade.getLiftReplicationSession().getSubscriptioName());
      }
    }

    return lookupBySubscriptionName;
  }

  /**
   * Find a {@link IidrReplicationEngineFacade} by subscription name.
   * 
   * @param subscriptionName
   * @return
   */
  public IidrReplicationEngineFacade findReplicationFacadeBy(String subscriptionName)
  {
    // Returns null when no facade has that subscription name.
    return lookupBySubscriptionName.get(subscriptionName);
  }

  /**
   * Return a new {@link IidrReplicationEngineFacadeLookup} with the given facade added.
   * 
   * @param facade
   * @return
   */
  public IidrReplicationEngineFacadeLookup add(IidrReplicationEngineFacade facade)
  {
    List<IidrReplicationEngineFacade> tmp = new ArrayList<>(this.engineFacades);
    tmp.add(facade);

    return new IidrReplicationEngineFacadeLookup(tmp);
  }

  /**
   * Return a new {@link IidrReplicationEngineFacadeLookup} with the given facade removed.
   * 
   * @param facade
   * @return
   */
  public IidrReplicationEngineFacadeLookup remove(IidrReplicationEngineFacade facade)
  {
    List<IidrReplicationEngineFacade> tmp = new ArrayList<>(this.engineFacades);
    // Removes the first equal entry. If the facade is absent, the new lookup holds the same
    // facades as this one.
    tmp.remove(facade);

    return new IidrReplicationEngineFacadeLookup(tmp);
  }

}
