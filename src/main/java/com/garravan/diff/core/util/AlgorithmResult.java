/*
 * Holds the output of one comparison run: integer diff codes keyed by character number for the old
 * and new versions, the end index reached in each sequence, a density of differences and an
 * iteration count. It is a plain mutable holder; maps start empty and numbers start at zero.
 * Getters hand out the live maps, so callers that write into them change this result directly.
 */
package com.garravan.diff.core.util;

import java.util.HashMap;
import java.util.Map;

public class AlgorithmResult {

    private Map<Integer, Integer> oldVersionNumberCharToDiffTypeMap = new HashMap<>();
    private Map<Integer, Integer> newVersionNumberCharToDiffTypeMap = new HashMap<>();
    private int oldVersionSequenceEndIndex;
    private int newVersionSequenceEndIndex;
    private double densityOfDifferences;
    private long iterationCounter;

    public Map<Integer, Integer> getOldVersionNumberCharToDiffTypeMap() {
        return oldVersionNumberCharToDiffTypeMap;
    }

    /**
     * Replaces the map reference wholesale; entries are not merged with or copied from the
     * previous map.
     */
    public void setOldVersionNumberCharToDiffTypeMap(Map<Integer, Integer> oldVersionNumberCharToDiffTypeMap) {
        this.oldVersionNumberCharToDiffTypeMap = oldVersionNumberCharToDiffTypeMap;
    }

    public Map<Integer, Integer> getNewVersionNumberCharToDiffTypeMap() {
        return newVersionNumberCharToDiffTypeMap;
    }

    /**
     * Same as the old-version setter: the given map object itself becomes the stored one.
     */
    public void setNewVersionNumberCharToDiffTypeMap(Map<Integer, Integer> newVersionNumberCharToDiffTypeMap) {
        this.newVersionNumberCharToDiffTypeMap = newVersionNumberCharToDiffTypeMap;
    }

    public int getOldVersionSequenceEndIndex() {
        return oldVersionSequenceEndIndex;
    }

    public void setOldVersionSequenceEndIndex(int oldVersionSequenceEndIndex) {
        this.oldVersionSequenceEndIndex = oldVersionSequenceEndIndex;
    }

    public int getNewVersionSequenceEndIndex() {
        return newVersionSequenceEndIndex;
    }

    public void setNewVersionSequenceEndIndex(int newVersionSequenceEndIndex) {
        this.newVersionSequenceEndIndex = newVersionSequenceEndIndex;
    }

    public double getDensityOfDifferences() {
        return densityOfDifferences;
    }

    public void setDensityOfDifferences(double densityOfDifferences) {
        this.densityOfDifferences = densityOfDifferences;
    }

    public long getIterationCounter() {
        return iterationCounter;
    }

    public void setIterationCounter(long iterationCounter) {
        this.iterationCounter = iterationCounter;
    }
}
