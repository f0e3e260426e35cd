package com.galtetix.ts.client.model;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Data Store Feature Set represents a group of features.
 * 
 * 
 * 
 */
public class DataStoreFeatureSet extends ModelObject {
	/**
	 * The features of this set.
	 */
	private ArrayList featureList;

	/**
	 * Constructor for the DataStoreFeatureSet object.
	 * 
	 * @param parent
	 *            Description of Parameter
	 * @param properties
	 *            Description of Parameter
	 */
	public DataStoreFeatureSet(ModelObject parent, PropertyMap properties) {
		super(parent, properties);
		featureList = new ArrayList();
	}

	/**
	 * Gets the DataStore attribute of the DataStoreFeatureSet object.
	 * 
	 * @return The DataStore value
	 */
	public DataStore getDataStore() {
		DataStore dataStore;
		dataStore = (DataStore) getParent();
		return dataStore;
	}

	/**
	 * Gets the Feature attribute of the DataStoreFeatureSet object.
	 * 
	 * @param featureId
	 *            Description of Parameter
	 * @return The Feature value
	 */
	public DataStoreFeature getFeature(String featureId) {
		DataStoreFeature matchedFeature = null;

		// Lookup works only while getState() is 2. In any other state this returns null, so the
		// value getters below fall back to null, 0 and false.
		if (getState() != ModelObject.READY) {
			return null;
		}

		// Search
		int cnt = featureList.size();
		for (int i = 0; i < cnt; i++) {
			DataStoreFeature feature = (DataStoreFeature) featureList.get(i);
			if (Objects.equals(feature.getFeatureId(), featureId)) {
				matchedFeature = feature;
				break;
			}
		}

		// If not found, then don't exist, construct with default value
		if (matchedFeature == null) {
			// An unknown ID is not an error. A feature with value "0" is created and kept, so a
			// later lookup returns the same object and getFeatures() grows with each new ID
			// queried.
			matchedFeature = new DataStoreFeature(featureId, "0"); //$NON-NLS-1$
			featureList.add(matchedFeature);
		}
		// end if

		return matchedFeature;
	}

	/**
	 * Gets the FeatureValue attribute of the DataStoreFeatureSet object.
	 * 
	 * @param featureId
	 *            Description of Parameter
	 * @return The FeatureValue value
	 */
	public Object getFeatureValue(String featureId) {
		Object result = null;

		DataStoreFeature feature = getFeature(featureId);
		if (feature != null) {
			result = feature.getValue();
		}
		// End if

		return result;
	}

	/**
	 * Gets the FeatureIntValue attribute of the DataStoreFeatureSet object.
	 * 
	 * @param featureId
	 *            Description of Parameter
	 * @return The FeatureIntValue value
	 */
	public int getFeatureIntValue(String featureId) {
		int result = 0;

		DataStoreFeature feature = getFeature(featureId);
		if (feature != null) {
			result = feature.getIntValue();
		}
		// End if

		return result;
	}

	/**
	 * Description of the Method.
	 * 
	 * @param featureId
	 *            Description of Parameter
	 * @return Returns true if result.
	 */
	public boolean isFeatureSupported(String featureId) {
		boolean result = false;

		DataStoreFeature feature = getFeature(featureId);
		if (feature != null) {
			// Only an int value of exactly 1 counts as supported.
			result = feature.getIntValue() == 1;
		}
		// End if

		return result;
	}

	/**
	 * Adds a feature to the DataStoreFeatureSet object.
	 * 
	 * @param feature
	 *            The feature to be added
	 */
	public void addFeature(DataStoreFeature feature) {
		// There is no duplicate check. If an ID is added twice, both stay in the list and
		// getFeature returns the first one.
		featureList.add(feature);
	}

	/**
	 * Gets the Features attribute of the DataStoreFeatureSet object.
	 * 
	 * @return The Features value
	 */
	public ArrayList getFeatures() {
		// Returns the live list, not a copy, so changes made through it affect later lookups.
		return featureList;
	}
}
