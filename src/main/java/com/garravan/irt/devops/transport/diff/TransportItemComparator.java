package com.garravan.irt.devops.transport.diff;

import com.garravan.irt.devops.transport.dto.TransportEntitiesContext;
import com.garravan.irt.devops.transport.dto.request.CompareObjectsRequest;

/**
 * Compares two versions of a transport item
 *
 * @param <T> the result of the comparison
 */
public interface TransportItemComparator<T> {

    T compare(CompareObjectsRequest compareObjectsRequest, TransportEntitiesContext transportEntitiesContext, boolean batchMode);
}
