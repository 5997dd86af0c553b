package com.garravan.irt.common.model.transport;

import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.enumeration.TransportItemStatus;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * An object of a transport; the source item is the version taken from the first landscape stage.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true)
public class TransportItem extends AbstractEntity {

    private TransportItemStatus status;
    private boolean sourceTransportItem;
    /** the object version the item stands for */
    private String trackedObjectId;
}
