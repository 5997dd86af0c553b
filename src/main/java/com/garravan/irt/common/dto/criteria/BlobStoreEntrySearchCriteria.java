package com.garravan.irt.common.dto.criteria;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class BlobStoreEntrySearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> blobStoreEntryIds;
    private String entryType;

    public BlobStoreEntrySearchCriteria(String organizationId) {
        super(organizationId);
    }
}
