/*
 * Defines event types that register themselves in a static id map while they are constructed, so
 * getEventById can find them later and a second type with the same id is refused. The constructor
 * also checks the severity allowed for the category. validateEvent loads the English message for
 * the resource key and collects its {n} placeholder indexes. It then matches them against the
 * parameter documentation array, where slot i documents placeholder i and a null slot pads an
 * index the message does not use.
 */
package com.galtetix.ts.event;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.i18n.ModuleResourceKey;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ModuleEventType {

	//each event is mapped by it's unique number
	private static final HashMap<Integer, ModuleEventType> idMap = new HashMap<Integer, ModuleEventType>();

	//the event ID on a fixed integer number
	private final int id;

	//the module specific resource key
	private final ModuleResourceKey resourceKey;

	//the zone the event is fired from
	private final EventZone zone;

	//the category of the event
	private final EventCategory category;

	//the severity of the event
	private final int severity;
	
	//the visibility of the event
	private final EventVisibility visibility;
	
	
	//documentation of parameter values
	private final ModuleEventParameter[] eventParameters;

	/**
	 * Returns null for an id that no constructed type has registered.
	 */
	public static ModuleEventType getEventById(int eventId){
		return idMap.get(eventId);
	}

	/**
	 * The ids come out in HashMap key-set order, so the array is not sorted by id; the loop relies
	 * on the map not changing while it runs.
	 */
	static int[] getAllEventIds(){
		int[] res = new int[idMap.size()];
		Iterator<Integer> it = idMap.keySet().iterator();
		for (int i = 0; i < res.length; i++) {
			Integer id = it.next();
			res[i] = id.intValue();
		}
		return res;
	}

	/**
	 * Throws NecessityException on any mismatch. For example, the message "{0} of {2}" needs an
	 * array like [docA, null, docC]: indexes 0 and 2 are found, the two counts both equal 2, and
	 * slot 1 may be null because the message has no {1}.
	 */
	public void validateEvent(){
		Pattern pattern = Pattern.compile("\\{(\\d+)\\}");
		CdcResourceBundle bundle = getResourceKey().getResourceBundleProvider().getBundle(Locale.ENGLISH);

		String eventMessage = bundle.getFormatString(getResourceKey().getKeyString());

		Matcher matcher = pattern.matcher(eventMessage);
		boolean find = matcher.find();
		if (find){
			// The first find only tests whether any placeholder exists; without the reset, the
			// loop below would start after the first match and miss it.
			matcher.reset();

			if (eventParameters == null){
				throw new NecessityException("Event id " + id + " is defined with parameters but parameter documentation was not provided. Please fix.");
			}
			
			// Used as a set, so a placeholder repeated in the message, such as {0} twice, counts
			// only once.
			Map<Integer, Integer> params = new HashMap<Integer, Integer>();
			while (matcher.find()){
				String parameter = matcher.group(1);
				int param = Integer.parseInt(parameter);
				params.put(param,param);
			}
			
			int lengthNoNulls = getLengthNoNulls(eventParameters);

			Integer messageParameterIndex;
			// The number of distinct placeholders must equal the number of non-null documentation
			// slots, not the array length.
			if (params.size() != lengthNoNulls){
				throw new NecessityException("Event id " + id + " is defined with " + params.size() + " parameters but there are " + lengthNoNulls + " parameters documented. Please fix.");
			} else{
				for (int i = 0; i < eventParameters.length; i++) {
					messageParameterIndex = params.get(i);
					ModuleEventParameter parameterDocumentation = eventParameters[i];
					
					// A null slot is allowed only when the message has no placeholder with that
					// index.
					if (null == parameterDocumentation){
						if (null != messageParameterIndex){
							throw new NecessityException("Event id " + id + " is defined with parameter" + i + " but the documentation of this parameter is null. Please fix.");
						}
					}else if (messageParameterIndex == null){
						throw new NecessityException("Event id " + id + " does not have parameter " + i + " but no padding null has been set to pad to correct parameter value. Please fix. Add a null as documentation for parameter " + i);
					}
				}
			}
		} else{
			// With no placeholders, any non-null array, even an empty one, is rejected.
			if(null != eventParameters){
				throw new NecessityException("Event id " + id + " is defined with no parameters but parameter documentation was provided for " + eventParameters.length + " parameters. Please fix.");
			}
		}

	}
	
	/**
	 * Called only after eventParameters has been checked for null.
	 */
	private int getLengthNoNulls(ModuleEventParameter[] eventParameters) {
		int length = 0;
		for (int i = 0; i < eventParameters.length; i++) {
			if (eventParameters[i] != null){
				length++;
			}
		}
		return length;
	}

	ModuleEventType(int id, ModuleResourceKey key, EventZone zone,EventCategory category, int severity, EventVisibility visibility, ModuleEventParameter[] parametersDocumentation) {
		resourceKey = key;
		this.zone = zone;
		this.category = category;
		this.severity = severity;
		this.id = id;
		this.visibility = visibility;
		this.eventParameters = parametersDocumentation;

		// Categories whose isError() is true must use severity 2; INFORMATION, STATUS and
		// OPERATIONAL allow only 16 or 4; any other category is not checked.
		if (category.isError()) {
			// error categories require the error severity (2)
			if (severity != 2){
				throw new AssertionError("An event with category 'EventCategory.FATAL' or 'EventCategory.ERROR' " +
						"can only have the severity 'EventSeverity.ERROR'. " +
						"Wrong event=" + id);
			}
		}
		else if (category.equals(EventCategory.INFORMATION) ||
			category.equals(EventCategory.STATUS) ||
			category.equals(EventCategory.OPERATIONAL)) {
			// these categories only allow the severities 16 and 4
			if (severity != 16 && severity != 4){
				throw new AssertionError("'EventCategory.INFORMATION', 'EventCategory.STATUS' or 'EventCategory.OPERATIONAL' " +
						"categories can only have 'EventSeverity.WARNING' or " +
						"'EventSeverity.INFO' severity. " +
						"Wrong event=" + id);
			}
		}

		// put returns the entry the id held before, so a non-null result means the id was already
		// taken.
		Object oldValue = idMap.put(id, this);
		if (oldValue != null){
			throw new AssertionError("An event with the id =" + id + " already exists. Please select a different if for the newly added event.");
		}
	}

	public EventCategory getCategory() {
		return category;
	}

	public ModuleResourceKey getResourceKey() {
		return resourceKey;
	}

	public int getId() {
		return id;
	}

	public int getSeverity() {
		return severity;
	}

	public EventZone getZone() {
		return zone;
	}

	public EventVisibility getVisibility() {
		return visibility;
	}

	/**
	 * @return the eventParameters
	 */
	public ModuleEventParameter[] getEventParameters() {
		// The stored array itself is returned, so changes made by a caller affect later calls to
		// validateEvent.
		return eventParameters;
	}
}
