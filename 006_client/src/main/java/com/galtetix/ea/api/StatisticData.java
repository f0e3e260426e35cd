/*
 * Turns a statistics reply into timestamped samples and tells registered listeners about them.
 * loadData parses the whole body into a local list without holding the lock, moves the parsed
 * samples into records under this object's monitor, and notifies listeners only after releasing
 * it, so a listener can call the synchronized getters. Definitions must be added before a reply
 * arrives, because readValue looks up each id to learn how many bytes its value takes. Two
 * monitors are used: this object for definitions and records, and the listener list for
 * registrations.
 */
package com.galtetix.ea.api;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The values of a set of statistics, as a monitor agent sends them for a statistics request.
 * The request names the statistics by the ids of the definitions held here and carries the
 * correlator id, under which the reply comes back to loadData.
 * <p>
 * The reply is the body of the agent's message, numbers high byte first and strings as two-byte
 * characters up to a zero character: an int status (0 for success), an int count of status texts
 * and the texts, an int count of statistic ids and the ids, an int count of samples, then each
 * sample: its long collection time and one value for each id, in the width of the definition's
 * data type. An id may come more than once in a sample (a statistic with a value per table). An
 * agent with nothing to send may end the body after the status texts or write no ids.
 * <p>
 * A load replaces the samples held; a set that keeps a time series keeps the earlier ones.
 */
public abstract class StatisticData {

    /**
     * Shared by every instance; getAndIncrement gives each new set the next int, so ids are
     * distinct until the counter wraps.
     */
    private static final AtomicInteger nextCorrelatorId = new AtomicInteger(1);

    /** One sample: its collection time and its values, each for the id at the same index. */
    private static final class Record {
        final long timestamp;
        final int[] ids;
        final Object[] values;

        Record(long timestamp, int[] ids, Object[] values) {
            this.timestamp = timestamp;
            this.ids = ids;
            this.values = values;
        }
    }

    /**
     * Fixed at construction: the first set created gets 1, the second 2, and so on.
     */
    private final int correlatorId = nextCorrelatorId.getAndIncrement();
    private final ArrayList<StatisticDefinition> definitions = new ArrayList<StatisticDefinition>();
    private final ArrayList<Record> records = new ArrayList<Record>();
    private final List<StatisticDataListener> listeners = new ArrayList<StatisticDataListener>();

    /**
     * @return the id that ties the replies of the agent to this set.
     */
    public int getCorrelatorId() {
        return correlatorId;
    }

    /**
     * Returns the held list itself, so changes made through it are seen by containsId and
     * readValue; the lock covers only this call, not the caller's later use of the list.
     */
    public synchronized ArrayList<StatisticDefinition> getDefinitions() {
        return definitions;
    }

    /**
     * Adds a statistic to those the set requests.
     *
     * @throws ApiException when the set holds a definition of that id already.
     */
    public synchronized void addDefinition(StatisticDefinition definition) throws ApiException {
        // Ids must stay unique because getDefinition returns the first match, so a second
        // definition with the same id would never be used.
        if (containsId(definition.getId())) {
            throw new ApiException("Statistic " + definition.getId() + " is already defined"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        definitions.add(definition);
    }

    public synchronized boolean containsId(int id) {
        return getDefinition(id) != null;
    }

    /**
     * Linear search; callers hold this object's monitor, either through the synchronized
     * containsId or the block in readValue.
     */
    private StatisticDefinition getDefinition(int id) {
        for (StatisticDefinition definition : definitions) {
            if (definition.getId() == id) {
                return definition;
            }
        }
        return null;
    }

    /**
     * Locked on the list rather than on this, so registering does not wait for a load in progress;
     * adding the same listener twice keeps one entry, so it is told once per event.
     */
    public void registerStatisticDataListener(StatisticDataListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unregisterStatisticDataListener(StatisticDataListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Copies the list under its lock so the notify loops can run unlocked and a listener may
     * register or unregister during a callback.
     */
    private StatisticDataListener[] getListeners() {
        synchronized (listeners) {
            return listeners.toArray(new StatisticDataListener[listeners.size()]);
        }
    }

    /**
     * Drops the samples held; the definitions stay.
     */
    public void clearData() {
        clearData(false);
    }

    /**
     * With true, every later reply fails in readValue until definitions are added again, since no
     * id then has a definition.
     */
    public synchronized void clearData(boolean clearDefinitions) {
        records.clear();
        if (clearDefinitions) {
            definitions.clear();
        }
    }

    public synchronized int getRecordCount() {
        return records.size();
    }

    /**
     * @return the collection time of the sample, -1 for the greatest values ever collected.
     */
    public synchronized long getTimestamp(int index) {
        // ArrayList.get throws IndexOutOfBoundsException for an index outside 0 to
        // getRecordCount() - 1; the same holds for the other index getters.
        return records.get(index).timestamp;
    }

    /**
     * @return the first value of the statistic in the sample (a Long, Integer, Byte or String), or
     *         null when the sample has none.
     */
    public synchronized Object getValue(int index, int id) {
        Record record = records.get(index);
        // Stops at the first match, so for an id repeated once per table only the first table's
        // value comes back; getIds and getValues give all of them.
        for (int i = 0; i < record.ids.length; i++) {
            if (record.ids[i] == id) {
                return record.values[i];
            }
        }
        return null;
    }

    /**
     * @return the ids of the values of the sample, in the order they came.
     */
    protected synchronized int[] getIds(int index) {
        // This is the array read from the reply, shared by every sample of that reply, so callers
        // should only read it.
        return records.get(index).ids;
    }

    /**
     * @return the values of the sample, each for the id at the same index.
     */
    protected synchronized Object[] getValues(int index) {
        return records.get(index).values;
    }

    /**
     * @return <code>true</code> for a set that adds the samples of each reply to the earlier ones
     *         (a time series); a sample not newer than the last one held is then already there.
     */
    protected boolean keepsEarlierSamples() {
        // False here, so each load replaces all samples and every sample of the reply is added in
        // the order it came.
        return false;
    }

    /**
     * Loads the reply of the agent in the form described above and tells the listeners: each added
     * sample, then the end of the load; or only the error when the status is not success.
     *
     * @throws IOException when the body ends early or names a statistic with no definition here.
     */
    public void loadData(byte[] body) throws IOException {
        // Nothing is stored until the whole body is parsed, so an IOException part way through
        // leaves the held samples and listeners untouched.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        String error = readStatus(in);
        if (error != null) {
            // On a failed status the held samples stay as they were and listeners get neither
            // record nor completion notices.
            fireRecordError(error);
            return;
        }
        List<Record> samples = new ArrayList<Record>();
        // readCount gives 0 at the end of the body, so a reply that stops after the status texts
        // yields no samples, still clears the held ones in a replacing set, and still fires
        // completion.
        int idCount = readCount(in);
        if (idCount > 0) {
            int[] ids = new int[idCount];
            for (int i = 0; i < idCount; i++) {
                ids[i] = in.readInt();
            }
            int sampleCount = readCount(in);
            for (int s = 0; s < sampleCount; s++) {
                long timestamp = in.readLong();
                // Each sample has exactly idCount values in id order; for ids [5, 7] and two
                // samples the body continues: long time, value of 5, value of 7, long time, value
                // of 5, value of 7.
                Object[] values = new Object[idCount];
                for (int i = 0; i < idCount; i++) {
                    values[i] = readValue(in, ids[i]);
                }
                // Every sample of one reply shares the same ids array.
                samples.add(new Record(timestamp, ids, values));
            }
        }

        int first;
        int last;
        synchronized (this) {
            // Clearing and adding happen in one locked block, so a reader never sees a
            // half-replaced list.
            if (!keepsEarlierSamples()) {
                records.clear();
            }
            // first marks where the new samples begin, for the notices below; in a replacing set
            // it is always 0.
            first = records.size();
            for (Record sample : samples) {
                // In a time-series set a sample is added only when it is newer than the last one
                // held, checked against the list as it grows: with 100 held and reply times 90,
                // 100, 110, 105, only 110 is added, because 105 is then not newer than 110.
                if (records.isEmpty() || !keepsEarlierSamples()
                        || sample.timestamp > records.get(records.size() - 1).timestamp) {
                    records.add(sample);
                }
            }
            last = records.size();
        }
        // Notices go out after the lock is released; each added index, from first to last - 1, is
        // announced to every listener in turn, then completion is announced once.
        for (int index = first; index < last; index++) {
            for (StatisticDataListener listener : getListeners()) {
                listener.notifyRecordAdded(this, index);
            }
        }
        fireLoadDataComplete();
    }

    /**
     * The definition's data type sets how many bytes the value takes, so a wrong type shifts every
     * later read in the body.
     */
    private Object readValue(DataInputStream in, int id) throws IOException {
        StatisticDefinition definition;
        synchronized (this) {
            definition = getDefinition(id);
        }
        // Without a definition the width of the value is unknown and the rest of the body cannot
        // be read, so the load stops here.
        if (definition == null) {
            throw new IOException("No definition of statistic " + id); //$NON-NLS-1$
        }
        switch (definition.getDataType()) {
            case StatisticDefinition.DATA_TYPE_INTEGER:
                return Integer.valueOf(in.readInt());
            case StatisticDefinition.DATA_TYPE_LONG:
                return Long.valueOf(in.readLong());
            case StatisticDefinition.DATA_TYPE_STRING:
                return readString(in);
            case StatisticDefinition.DATA_TYPE_BYTE:
                return Byte.valueOf(in.readByte());
            // Group definitions reach this branch, since they have no value type, so an id naming
            // one in a reply stops the load.
            default:
                throw new IOException("Statistic " + id + " has no value type"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Reads the status and its texts.
     *
     * @return null for success, else the texts of the failure, one a line.
     */
    protected static String readStatus(DataInputStream in) throws IOException {
        // The texts are read even on success, so afterwards the stream stands at the id count.
        int status = in.readInt();
        int textCount = in.readInt();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < textCount; i++) {
            String text = readString(in);
            // Empty texts are skipped: texts "a", "", "b" give "a\nb"; a failure with no non-empty
            // text gives an empty string rather than null, so it still counts as an error.
            if (text.length() > 0) {
                if (texts.length() > 0) {
                    texts.append('\n');
                }
                texts.append(text);
            }
        }
        return status == 0 ? null : texts.toString();
    }

    /**
     * Reads a count, 0 when the body ends before it (a field the agent left out).
     */
    protected static int readCount(DataInputStream in) throws IOException {
        // For a stream over a byte array, available() is the number of unread bytes, so 0 means
        // the body ended exactly here; with 1 to 3 bytes left, readInt still throws EOFException.
        if (in.available() == 0) {
            return 0;
        }
        int count = in.readInt();
        // A negative count would size the id array or the sample loop wrongly, so it stops the
        // load.
        if (count < 0) {
            throw new IOException("Invalid count in statistic values: " + count); //$NON-NLS-1$
        }
        return count;
    }

    /**
     * Reads two-byte characters, high byte first, up to a zero character.
     */
    protected static String readString(DataInputStream in) throws IOException {
        StringBuilder text = new StringBuilder();
        char c;
        // readChar throws EOFException when the body ends before the zero character, so a string
        // with no terminator fails the whole load.
        while ((c = in.readChar()) != 0) {
            text.append(c);
        }
        return text.toString();
    }

    /**
     * Subclasses with their own loadData call this as well, so a load always ends with this notice
     * unless it fails.
     */
    protected void fireLoadDataComplete() {
        for (StatisticDataListener listener : getListeners()) {
            listener.notifyLoadDataComplete(this);
        }
    }

    protected void fireRecordError(String errorMessage) {
        for (StatisticDataListener listener : getListeners()) {
            listener.notifyRecordError(this, errorMessage);
        }
    }
}
