package com.garravan.irt.common.model;

import java.util.TimeZone;

import lombok.ToString;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * The platform-specific data of an {@link IntegrationObject} (CPI iFlow or chain, PI/PO object).
 */
@ToString(callSuper = true)
public abstract class IntegrationObjectData extends AbstractEntity {

    /** formats dates for hashes: the same instant gives the same text on every server */
    protected static final FastDateFormat dateFormat =
        FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss.SSS", TimeZone.getTimeZone("UTC"));

    public abstract String getIntegrationObjectDataType();

    public abstract String getTitle();
}
