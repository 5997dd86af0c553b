/*
 * Wraps a list of time intervals, each a string-to-string map whose keys this class does not fix;
 * the list is stored and returned by reference, without copying.
 */
package com.garravan.irt.pro.messagestatistics.dto;

import java.util.List;
import java.util.Map;

public class TimeIntervalData {
    private List<Map<String, String>> intervals;


    public List<Map<String, String>> getIntervals() {
        return intervals;
    }

    public void setIntervals(final List<Map<String, String>> intervals) {
        this.intervals = intervals;
    }

    public TimeIntervalData(final List<Map<String, String>> intervals) {
        this.intervals = intervals;
    }

    public TimeIntervalData() {
    }
}
