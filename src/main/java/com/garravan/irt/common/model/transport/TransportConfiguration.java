package com.garravan.irt.common.model.transport;

import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.enumeration.TransportConfigurationDataType;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The transport settings (JSON data) of an object group on a landscape, in revisions; each made for one object version.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, of = {"landscapeId", "trackedObjectGroupId", "revision"})
public class TransportConfiguration extends AbstractEntity {

    private String landscapeId;
    private String trackedObjectGroupId;
    private String trackedObjectId;
    private int revision;
    private TransportConfigurationDataType dataType;
    private String data;
    private Date creationDate;
}
