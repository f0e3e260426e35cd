/*
 * Adds up per-subscription timing totals for the target apply and writes them to a report file and
 * to the trace. Instances are cached by subscription name, so callers that ask for the same name
 * share the same totals. Callers add elapsed times through the add methods and call print to write
 * a report; init sets all totals back to zero. The static trace flag decides whether print writes
 * anything.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.trace.Trace;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.HashMap;

public class Performance {
    PrintWriter out = null;
    long transTime = 0l;
    long applyTime = 0l;
    long receiveTime = 0l;

    long insertTime = 0l;
    long deleteTime =0l;
    long updateTime = 0l;
    long pureTime =0l;

    int rows = 0;

    String subscriptionName;

    /**
     * Keyed by subscription name; entries are added on first request and never removed.
     */
    static HashMap instances = new HashMap();
    /**
     * Shared by all instances: the setTrace of the latest getInstance call turns printing on or
     * off for every subscription.
     */
    static boolean trace = false;

    public static Performance getInstance(String name, boolean setTrace) {
        Performance perf = (Performance) instances.get(name);
        if(perf==null) {
            perf=new Performance(name);
            instances.put(name, perf);
        }
        trace = setTrace;
        return perf;
    }


    public Performance (String name) {
        transTime = 0l;
        applyTime = 0l;
        receiveTime = 0l;
        insertTime = 0l;
        deleteTime = 0l;
        updateTime = 0l;
        pureTime = 0l;
        rows = 0;
        subscriptionName = name;
    }

    public void init() {
        transTime = 0l;
        applyTime = 0l;
        receiveTime = 0l;
        insertTime = 0l;
        deleteTime = 0l;
        updateTime = 0l;
        pureTime = 0l;
        rows = 0;
    }

    public void addTransTime(long time) {
        transTime+=time;
    }

    /**
     * Each call counts one row, and that count drives both the print interval and the average
     * rate.
     */
    public void addApplyTime(long time) {
        applyTime+=time;
        rows++;
    }

    /**
     * Adds time without counting a row, unlike addApplyTime.
     */
    public void addFragmentApplyTime(long time) {
        applyTime+=time;
    }


    public void addReceiveTime(long time) {
        receiveTime+=time;
    }

    public void addInsertTime(long time) {
        insertTime+=time;
    }

    public void addUpdateTime(long time) {
        updateTime+=time;
    }

    public void addDeleteTime(long time) {
        deleteTime+=time;
    }

    public void addPureUpdateTime(long time) {
        pureTime+=time;
    }

    public void print() {
        print(0);
    }

    /**
     * Prints only when trace is on and either mod is 0 or rows is a nonzero multiple of mod. For
     * example, mod 100 prints at 100 and 200 rows, and mod 0 prints on every call.
     */
    public void print(int mod) {

        if (trace && ((mod ==0) || ((rows != 0) && (rows % mod == 0)))){
            try {

                // The file is opened in append mode on each print, so successive reports build up
                // in TgtPerformance.<subscription>.
                out = new PrintWriter(new FileWriter("TgtPerformance." + subscriptionName, true));
                StringBuilder sb = new StringBuilder();
                // The rate uses integer division, so 500 rows over 2000 ms of apply time gives
                // 500*1000/2000 = 250 records/sec. An applyTime of 0 throws an ArithmeticException
                // here, which is caught below.
                sb.append("Current time ........................ ").append(new Timestamp(Clock.currentTimeMillis())).append('\n')
                .append("Records processed ................... ").append(rows).append('\n')
                .append("Apply time (ms) ..................... ").append(applyTime).append(" including:").append('\n')
                .append("  JDBC Insert time (ms) ............. ").append(insertTime).append('\n')
                .append("  JDBC Update time (ms) ............. ").append(updateTime).append('\n')
                .append("  JDBC Delete time (ms) ............. ").append(deleteTime).append('\n')
                .append("Average performance (records/sec) ... ").append(rows*1000/applyTime).append('\n');
                String s = sb.toString();
                out.println(s);
                Trace.trace(s);
                out.flush();
                out.close();
            } catch(Exception e) {
                // Any failure, including a zero apply time, is only traced, so print never throws
                // to its caller.
                Trace.trace(e);
            }
        }
    }
}
