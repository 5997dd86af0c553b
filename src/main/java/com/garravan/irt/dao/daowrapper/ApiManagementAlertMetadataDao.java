/*
 * Forwards deletes and criteria searches for API management alert metadata to the mapper chosen by
 * getMapperWithCurrentContext(batchMode). Deletes by id or by alert id pass the list and a bound
 * mapper method to the inherited applyMethodWithStringCollectionArgumentAndThatReturnInt. The
 * search copies the criteria, splits only the alert ids, queries once per sublist and joins the
 * results.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.ApiManagementAlertMetadataSearchCriteria;
import com.garravan.irt.common.model.supporttool.ApiManagementAlertMetadata;
import com.garravan.irt.dao.ApiManagementAlertMetadataMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class ApiManagementAlertMetadataDao extends AbstractDao<ApiManagementAlertMetadataMapper> {

    /**
     * The second mapper is the bean qualified as batchApiManagementAlertMetadataMapper; all three
     * arguments go to AbstractDao unchanged.
     */
    public ApiManagementAlertMetadataDao(
        ApiManagementAlertMetadataMapper mapper,
        @Qualifier("batchApiManagementAlertMetadataMapper") ApiManagementAlertMetadataMapper batchMapper,
        SqlSessionFactory sqlSessionFactory
    ) {
        super(mapper, batchMapper, sqlSessionFactory);
    }

    public int deleteByIds(List<String> ids, boolean batchMode) {
        // The mapper is resolved once, when the method reference is built, so every call the
        // helper makes uses it.
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(ids, getMapperWithCurrentContext(batchMode)::deleteByIds);
    }

    public int deleteByAlertIds(List<String> alertIds, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(alertIds,
            getMapperWithCurrentContext(batchMode)::deleteByAlertIds
        );
    }

    /**
     * There is no size threshold here: the alert ids are the only list split, whatever their
     * count.
     */
    public List<ApiManagementAlertMetadata> searchByCriteria(
        ApiManagementAlertMetadataSearchCriteria apiManagementAlertMetadataSearchCriteria,
        boolean batchMode
    ) {
        // Equals the number of alert ids, or 0 if the list is null; 300 alert ids give 300.
        int numberOfElementsInAllLists = getNumberOfElementsInAllLists(apiManagementAlertMetadataSearchCriteria);
        List<ApiManagementAlertMetadata> apiManagementAlertMetadataObjects = new ArrayList<>();
        ApiManagementAlertMetadataSearchCriteria partialApiManagementAlertMetadataSearchCriteria
            = ApiManagementAlertMetadataSearchCriteria.copyApiManagementAlertMetadataSearchCriteria(apiManagementAlertMetadataSearchCriteria);
        performPartialOperation(
            numberOfElementsInAllLists, apiManagementAlertMetadataSearchCriteria.getAlertIds(),
            sublist -> {
                // Each sublist replaces the alert ids on the copy before the query, and the mapper
                // is fetched again for each chunk.
                partialApiManagementAlertMetadataSearchCriteria.setAlertIds(sublist);
                // Results are appended in chunk order, so the returned list is empty if no chunk
                // ran.
                apiManagementAlertMetadataObjects.addAll(getMapperWithCurrentContext(batchMode).searchByCriteria(partialApiManagementAlertMetadataSearchCriteria));
            }
        );
        return apiManagementAlertMetadataObjects;
    }

    /**
     * Counts only the alert id list, through CollectionUtils.size, so a null list counts as 0.
     */
    private int getNumberOfElementsInAllLists(ApiManagementAlertMetadataSearchCriteria apiManagementAlertMetadataSearchCriteria) {
        int numberOfElementsInAllLists = 0;
        numberOfElementsInAllLists += CollectionUtils.size(apiManagementAlertMetadataSearchCriteria.getAlertIds());
        return numberOfElementsInAllLists;
    }
}
