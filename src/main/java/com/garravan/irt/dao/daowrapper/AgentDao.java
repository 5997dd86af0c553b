/*
 * Reads, searches, inserts, updates and deletes agents through an AgentMapper picked by
 * getMapperWithCurrentContext, passing the caller's batchMode flag when one is given. Most methods
 * forward their arguments to the mapper unchanged. Criteria searches are different: they copy the
 * criteria, let performPartialOperation feed sublists of one id list into that copy, run one
 * mapper search per sublist and join the results.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.dao.AgentMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class AgentDao extends AbstractDao<AgentMapper> {

    /**
     * The second mapper is the bean qualified as batchAgentMapper; all three arguments go to
     * AbstractDao unchanged.
     */
    public AgentDao(
        AgentMapper mapper,
        @Qualifier("batchAgentMapper") AgentMapper batchMapper,
        SqlSessionFactory sqlSessionFactory) {
        super(mapper, batchMapper, sqlSessionFactory);
    }

    /**
     * Overloads without a batchMode argument call getMapperWithCurrentContext() with no flag and
     * leave the choice of mapper to AbstractDao.
     */
    public Agent getByIdAndOrganizationId(String id, String organizationId) {
        return getMapperWithCurrentContext().getByIdAndOrganizationId(id, organizationId);
    }

    public Agent getByIdAndOrganizationId(String id, String organizationId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getByIdAndOrganizationId(id, organizationId);
    }

    public Agent getBySystemIdAndOrganizationId(String systemId, String organizationId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getBySystemIdAndOrganizationId(systemId, organizationId);
    }

    public int getCountOfLicensedAgentsByOrganizationId(String organizationId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getCountOfLicensedAgentsByOrganizationId(organizationId);
    }

    public List<Agent> searchByCriteria(AgentSearchCriteria agentSearchCriteria) {
        // Uses the inherited isBatchContext() as the batchMode flag for the two-argument search.
        return searchByCriteria(agentSearchCriteria, isBatchContext());
    }

    public List<Agent> searchByCriteria(AgentSearchCriteria agentSearchCriteria, boolean batchMode) {
        // Sum of agent ids and system ids, given to performPartialOperation in both branches; for
        // example, 2500 agent ids and 10 system ids give 2510, and the agent-id branch is taken.
        int numberOfElementsInAllLists = getNumberOfElementsInAllLists(agentSearchCriteria);
        List<Agent> agents = new ArrayList<>();
        // Each chunk overwrites one id list on this copy and keeps every other field as copied.
        AgentSearchCriteria partialAgentSearchCriteria = AgentSearchCriteria.copyAgentSearchCriteria(agentSearchCriteria);
        // query in chunks: split by agent ids when there are many of them, otherwise by system ids
        if (CollectionUtils.size(agentSearchCriteria.getAgentIds()) > 2000) {
            performPartialOperation(numberOfElementsInAllLists, agentSearchCriteria.getAgentIds(),
                sublist -> {
                    partialAgentSearchCriteria.setAgentIds(sublist);
                    // The mapper is fetched again for each sublist, and each chunk's agents are
                    // appended in chunk order with no merging of repeats.
                    agents.addAll(getMapperWithCurrentContext(batchMode).searchByCriteria(partialAgentSearchCriteria));
                }
            );
        } else {
            // With 2000 or fewer agent ids, those ids stay on the copy as given and only the
            // system ids are split; for example, 1500 agent ids and 600 system ids total 2100 but
            // still take this branch.
            performPartialOperation(numberOfElementsInAllLists, agentSearchCriteria.getAgentSystemIds(),
                sublist -> {
                    partialAgentSearchCriteria.setAgentSystemIds(sublist);
                    agents.addAll(getMapperWithCurrentContext(batchMode).searchByCriteria(partialAgentSearchCriteria));
                }
            );
        }
        return agents;
    }

    public Agent getById(String agentId) {
        return getMapperWithCurrentContext().getById(agentId);
    }

    public Agent getById(String agentId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getById(agentId);
    }

    public int insert(Agent agent, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).insert(agent);
    }

    public int update(Agent agent, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).update(agent);
    }

    public int deleteById(String id, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).deleteById(id);
    }

    /**
     * CollectionUtils.size counts a null list as 0, so criteria with neither list set give 0.
     */
    private int getNumberOfElementsInAllLists(AgentSearchCriteria agentSearchCriteria) {
        int numberOfElementsInAllLists = 0;
        numberOfElementsInAllLists += CollectionUtils.size(agentSearchCriteria.getAgentIds());
        numberOfElementsInAllLists += CollectionUtils.size(agentSearchCriteria.getAgentSystemIds());
        return numberOfElementsInAllLists;
    }
}
