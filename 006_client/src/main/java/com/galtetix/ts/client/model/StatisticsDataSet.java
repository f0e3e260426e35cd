/*
 * Records a series of long samples and keeps running current, maximum, minimum and average
 * figures. In VALUE mode each sample is stored as given. In DIFFERENCE mode the samples are
 * readings of a cumulative counter: the first call only sets the baseline, and each later call
 * stores the increase since the previous reading. getTrend smooths the stored series, removeOldest
 * trims its start and clear resets it.
 */
package com.galtetix.ts.client.model;

public class StatisticsDataSet 
{
	public static final int VALUE = 0;
	public static final int DIFFERENCE = 1;
	
	public static final int CUR = 0;
	public static final int MAX = 1;
	public static final int MIN = 2;
	public static final int AVG = 3;
	
	
	private long[] data;
	private int count;
	private long summary[];
	
	private long last = 0;
	private long original = 0;
	
	private long total = 0;
	
	private boolean hasData = false;
	
	private int type = 0;
		
	private boolean fakeData = false; // If true, the first positive value after a zero last value is used as the last value.
		
	public StatisticsDataSet(int type) {
		this.type = type;
		summary = new long[4];
		summary[CUR] = 0;
		summary[MAX] = 0;
		// MIN starts at Long.MAX_VALUE so that the first recorded value always replaces it.
		summary[MIN] = Long.MAX_VALUE;
		summary[AVG] = 0;
	}
	
	public void addValue(long actual, long value) {
		if (data == null) {
			data = new long[100];
		} else if (count >= data.length) {
			// Each expansion adds at least 10000 slots, so the first one grows the array from 100
			// to 10100.
			long[] newData = new long[data.length + Math.max(10000, data.length / 2)];
			System.arraycopy(data, 0, newData, 0, data.length);
			data = newData;
		}
		
		if (type == DIFFERENCE) {
			
			if (!hasData) {
				
				last = value;
				original = actual;
				total = 0;
				hasData = true;
				return;
				
			} else {
				
				// A reading below the previous one is treated as a counter reset: this tick
				// records 0, and the baseline and total restart from zero.
				if ((value - last )>= 0) {
					
					if (fakeData && last == 0  && value>0) {
						last = value;
						fakeData = false;
					}
					
					// For example, last=100 and value=130 stores 30 and moves last to 130.
					value = value - last;
					last = value + last;
					total = Math.max(0, actual - original);
					
				} else {
					
					value = 0;
					last = 0;
					original = 0;
					total = 0;
				}
			}
		}

		//////////////////////////////////////////
		// record this tick
		//////////////////////////////////////////
		summary[CUR] = value;
		summary[MAX] = Math.max(summary[MAX], value);
		summary[MIN] = Math.min(summary[MIN], value);
		
		// This is an integer running mean, so fractions are dropped on every tick: samples 10 then
		// 15 give an average of 10, then (10*1+15)/2 = 12.
		summary[AVG] = ((summary[AVG] * count) + value) / (count + 1);
				
		data[count] = value;
		count++;
	}
	
	public long[] getValues() {
		return data;
	}
	
	public long[] getTrend() {
		if (data == null) {
			return new long[0];
		}
		long[] trend = new long[data.length];
		
		// After removeOldest, data can hold fewer than two entries.
		System.arraycopy(data, 0, trend, 0, Math.min(2, data.length));
		
		// Five-point moving average over indices 2 to count-3; for stored values 1,2,3,4,5,
		// trend[2] is 15/5 = 3.
		for (int i = 2; i < count - 2; i++) {
			trend[i] = (data[i - 2] + data[i - 1] + data[i] + data[i + 1] + data[i + 2]) / 5 ;
		}
		
		if (count >= 2) {
			trend[count - 2] = 0;
			trend[count - 1] = 0;
		}
		
		return trend;
	}
	
	public long[] getSummary() {
		return summary;
	}
	
	public long getTotal() {
		return total;
	}
	
	public int getCount() {
		return count;
	}
	
	public long[] toArray() {
		long[] results = new long[count];
		
		System.arraycopy(data, 0, results, 0, count);
		return results;
	}
	
	public void clear() {
		data = null;
		count = 0;
		
		last = 0;
		original = 0;
		
		hasData = false;
		
		summary[CUR] = 0;
		summary[MAX] = 0;
		summary[MIN] = Long.MAX_VALUE;
		summary[AVG] = 0;
	}
	
	public void removeOldest(int num) {
		assert(num >= 0);
		
		if (data == null || num >= count) {
			return;
		}
		long[] results = new long[count];
		// Only the sample array is trimmed; the summary figures still reflect the removed samples.
		count -= num;
		System.arraycopy(data, num, results, 0, count);
		data = results;
	}
	
	public void setReceivingFakeData() {
		fakeData = true;
	}
}
