package com.garravan.irt.common.model.transport;

import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.enumeration.TransportStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A transport of objects along a landscape, with its items and its scheduled import.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, of = {"technicalTransportId", "status", "scheduled"})
public class Transport extends AbstractEntity {

    private String organizationId;
    private String landscapeId;
    private String technicalTransportId;
    private TransportStatus status;
    private boolean scheduled;
    private Date scheduledAt;
    private String scheduledBy;
    /** the landscape of landscapeId, set by who loads the transport for an import; not stored */
    private Landscape landscape;
    private List<TransportItem> transportItems;
    /** worked out from the landscape when the transport is shown or imported; not stored */
    private boolean possibleToImport;
    private boolean possibleToRollback;
    /** the stage the next import goes to, worked out with possibleToImport; not stored */
    private LandscapeItem landscapeItemToImportTo;

    public List<TransportItem> getTransportItems() {
        if (transportItems == null) {
            transportItems = new ArrayList<>();
        }
        return transportItems;
    }
}
