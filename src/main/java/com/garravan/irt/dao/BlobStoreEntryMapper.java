package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.BlobStoreEntrySearchCriteria;
import com.garravan.irt.common.model.BlobStoreEntry;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface BlobStoreEntryMapper {

    BlobStoreEntry getById(String id);

    BlobStoreEntry getByIdAndOrganizationId(String id, String organizationId);

    List<BlobStoreEntry> searchWithPayloadsByCriteria(BlobStoreEntrySearchCriteria criteria);

    int insert(BlobStoreEntry blobStoreEntry);

    int update(BlobStoreEntry blobStoreEntry);
}
