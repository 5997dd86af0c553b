package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.BlobStoreEntrySearchCriteria;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.dao.BlobStoreEntryMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class BlobStoreEntryDao extends AbstractDao<BlobStoreEntryMapper> {

    public BlobStoreEntryDao(
        BlobStoreEntryMapper mapper,
        @Qualifier("batchBlobStoreEntryMapper") BlobStoreEntryMapper batchMapper,
        SqlSessionFactory sqlSessionFactory
    ) {
        super(mapper, batchMapper, sqlSessionFactory);
    }

    public BlobStoreEntry getById(String id, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getById(id);
    }

    public BlobStoreEntry getByIdAndOrganizationId(String id, String organizationId) {
        return getByIdAndOrganizationId(id, organizationId, isBatchContext());
    }

    public BlobStoreEntry getByIdAndOrganizationId(String id, String organizationId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getByIdAndOrganizationId(id, organizationId);
    }

    /**
     * Queries in parts of the entry ids when there are too many of them.
     */
    public List<BlobStoreEntry> searchWithPayloadsByCriteria(BlobStoreEntrySearchCriteria criteria, boolean batchMode) {
        List<String> blobStoreEntryIds = criteria.getBlobStoreEntryIds();
        List<BlobStoreEntry> blobStoreEntries = new ArrayList<>();
        performPartialOperation(CollectionUtils.size(blobStoreEntryIds), blobStoreEntryIds, part -> {
            criteria.setBlobStoreEntryIds(part);
            blobStoreEntries.addAll(getMapperWithCurrentContext(batchMode).searchWithPayloadsByCriteria(criteria));
        });
        criteria.setBlobStoreEntryIds(blobStoreEntryIds);
        return blobStoreEntries;
    }

    public int insert(BlobStoreEntry blobStoreEntry, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).insert(blobStoreEntry);
    }

    public int update(BlobStoreEntry blobStoreEntry, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).update(blobStoreEntry);
    }
}
