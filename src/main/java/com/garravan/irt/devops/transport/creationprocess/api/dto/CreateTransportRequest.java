package com.garravan.irt.devops.transport.creationprocess.api.dto;

import com.garravan.irt.common.progress.AbstractProcessRequest;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A request to create a transport of tracked objects along a landscape
 */
@Getter
@Setter
@ToString(callSuper = true)
public class CreateTransportRequest extends AbstractProcessRequest {

    private String landscapeId;
    private List<String> trackedObjectIds;
}
