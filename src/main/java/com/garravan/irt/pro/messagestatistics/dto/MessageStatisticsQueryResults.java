/*
 * Pairs a statistics result's tabular data with its metadata in one mutable holder; the two parts
 * are set through the two-argument constructor or the setters, and either may stay null.
 */
package com.garravan.irt.pro.messagestatistics.dto;

public class MessageStatisticsQueryResults {

    private ResultData resultData;
    private ResultMetadata resultMetadata;

    public ResultData getResultData() {
        return resultData;
    }

    public ResultMetadata getResultMetadata() {
        return resultMetadata;
    }

    public void setResultData(final ResultData resultData) {
        this.resultData = resultData;
    }

    public void setResultMetadata(final ResultMetadata resultMetadata) {
        this.resultMetadata = resultMetadata;
    }

    public MessageStatisticsQueryResults(final ResultData resultData, final ResultMetadata resultMetadata) {
        this.resultData = resultData;
        this.resultMetadata = resultMetadata;
    }

    /**
     * Leaves both fields null, so callers of the getters must handle null until the setters run.
     */
    public MessageStatisticsQueryResults() {
    }
}
