/*
 * Reads, writes and deletes ticket rows and their links to relations, alerts, tracked objects and
 * tags by delegating to a TicketMapper fetched from the inherited getMapperWithCurrentContext.
 * Simple lookups and single-row writes pass their arguments straight through and return the
 * mapper's result unchanged. Methods that take id lists either hand a mapper method reference to
 * an inherited helper or feed the list to performPartialOperation. The lambdas given to
 * performPartialOperation query once per piece they receive, then gather the rows or add up the
 * affected-row counts. searchByCriteria picks one of five id lists in its criteria to drive that
 * loop, and selectByFilter prepares the filter in place before querying and optionally counting.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.TicketSearchCriteria;
import com.garravan.irt.common.dto.filter.TicketFilter;
import com.garravan.irt.common.dto.response.GetTicketsByFilterResponse;
import com.garravan.irt.common.model.Ticket;
import com.garravan.irt.common.model.TicketRelation;
import com.garravan.irt.common.model.TicketToTrackedObjectLink;
import com.garravan.irt.common.model.enumeration.TicketType;
import com.garravan.irt.common.model.projection.PairOfStringAndInteger;
import com.garravan.irt.common.model.projection.PairOfStrings;
import com.garravan.irt.dao.TicketMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.mutable.MutableInt;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class TicketDao extends AbstractDao<TicketMapper> {

    /**
     * Receives a plain mapper and the one qualified as batchTicketMapper and passes both, with the
     * session factory, to AbstractDao; the batchMode flags taken by the methods below go to the
     * inherited mapper lookup that was built with both.
     */
    public TicketDao(
        TicketMapper mapper,
        @Qualifier("batchTicketMapper") TicketMapper batchMapper,
        SqlSessionFactory sqlSessionFactory
    ) {
        super(mapper, batchMapper, sqlSessionFactory);
    }

    /**
     * Returns whatever the mapper yields for the id and organization pair; no null check is made
     * here, so a missing row comes back exactly as the mapper returns it.
     */
    public Ticket getByIdAndOrganizationId(String id, String organizationId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getByIdAndOrganizationId(id, organizationId);
    }

    public Ticket getByIdOrTechnicalIdAndOrganizationId(String idOrTechnicalId, String organizationId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getByIdOrTechnicalIdAndOrganizationId(idOrTechnicalId, organizationId);
    }

    /**
     * Takes the batch flag from the inherited isBatchContext instead of from the caller, then runs
     * the two-argument overload.
     */
    public List<Ticket> searchByCriteria(TicketSearchCriteria ticketSearchCriteria) {
        return searchByCriteria(ticketSearchCriteria, isBatchContext());
    }

    /**
     * Only one id list is passed through performPartialOperation; every other list in the criteria
     * goes into each query whole, and the rows of all queries are appended to one list in the
     * order the parts are handled.
     */
    public List<Ticket> searchByCriteria(TicketSearchCriteria ticketSearchCriteria, boolean batchMode) {
        // Sum of all five list sizes, passed to performPartialOperation in every branch instead of
        // the size of the list being split; for example 2500 technical ids plus 3 landscape ids
        // gives 2503.
        int numberOfElementsInAllLists = getNumberOfElementsInAllLists(ticketSearchCriteria);
        List<Ticket> tickets = new ArrayList<>();

        // The lambdas below replace one list on this copy before each mapper call rather than
        // setting lists on the argument; the same copy is reused and overwritten for each part.
        TicketSearchCriteria partialTicketSearchCriteria = TicketSearchCriteria.copyTicketSearchCriteria(ticketSearchCriteria);

        // the first id list with more than 2000 elements is queried in parts
        if (CollectionUtils.size(ticketSearchCriteria.getTechnicalTicketIds()) > 2000) {
            // Branches are tested in order, so technical ids win when several lists exceed 2000;
            // for example 2500 technical ids and 3000 ticket ids split the technical ids while all
            // 3000 ticket ids go into each part's query.
            performPartialOperation(numberOfElementsInAllLists, ticketSearchCriteria.getTechnicalTicketIds(), sublist -> {
                partialTicketSearchCriteria.setTechnicalTicketIds(sublist);
                // getMapperWithCurrentContext is called again for each part, unlike the method
                // references elsewhere in this class, whose receiver expression is evaluated once
                // when the reference is created.
                tickets.addAll(getMapperWithCurrentContext(batchMode).searchByCriteria(partialTicketSearchCriteria));
            });
        } else if (CollectionUtils.size(ticketSearchCriteria.getTicketIds()) > 2000) {
            // Ticket ids are split only when the technical id list has 2000 or fewer entries; that
            // list then goes whole into each part's query.
            performPartialOperation(numberOfElementsInAllLists, ticketSearchCriteria.getTicketIds(), sublist -> {
                partialTicketSearchCriteria.setTicketIds(sublist);
                tickets.addAll(getMapperWithCurrentContext(batchMode).searchByCriteria(partialTicketSearchCriteria));
            });
        } else if (CollectionUtils.size(ticketSearchCriteria.getTestingTemplateIds()) > 2000) {
            performPartialOperation(numberOfElementsInAllLists, ticketSearchCriteria.getTestingTemplateIds(), sublist -> {
                partialTicketSearchCriteria.setTestingTemplateIds(sublist);
                tickets.addAll(getMapperWithCurrentContext(batchMode).searchByCriteria(partialTicketSearchCriteria));
            });
        } else if (CollectionUtils.size(ticketSearchCriteria.getReleaseIds()) > 2000) {
            performPartialOperation(numberOfElementsInAllLists, ticketSearchCriteria.getReleaseIds(), sublist -> {
                partialTicketSearchCriteria.setReleaseIds(sublist);
                tickets.addAll(getMapperWithCurrentContext(batchMode).searchByCriteria(partialTicketSearchCriteria));
            });
        } else {
            // Reached when none of the four lists above exceeds 2000, including when all are empty
            // or null; the landscape ids are then handed to performPartialOperation whatever their
            // size.
            performPartialOperation(numberOfElementsInAllLists, ticketSearchCriteria.getLandscapeIds(), sublist -> {
                partialTicketSearchCriteria.setLandscapeIds(sublist);
                tickets.addAll(getMapperWithCurrentContext(batchMode).searchByCriteria(partialTicketSearchCriteria));
            });
        }
        return tickets;
    }

    public List<Ticket> getByTrackedObjectIdAndOrganizationId(String trackedObjectId, String organizationId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getByTrackedObjectIdAndOrganizationId(trackedObjectId, organizationId);
    }

    public List<String> getTestingTemplateIdsByTicketIds(List<String> ticketIds, boolean batchMode) {
        // The mapper is looked up once here, when the method reference is built, and the inherited
        // helper is given the ticket ids together with that reference.
        return applyMethodWithStringCollectionArgumentAndThatReturnList(ticketIds, getMapperWithCurrentContext(batchMode)::getTestingTemplateIdsByTicketIds);
    }

    /**
     * The filter argument is changed in place by the three preparation calls, and the same
     * prepared filter is then used for both the page query and the count query.
     */
    public GetTicketsByFilterResponse selectByFilter(TicketFilter ticketFilter, boolean initCountOfTicketsByFilter, boolean batchMode) {
        // Sort column names are checked before defaults are added, so the defaults appended by
        // addDefaultSortsIfNecessary do not go through this check.
        ticketFilter.validateSortEntitiesColumnNames();
        ticketFilter.wrapParams();
        ticketFilter.addDefaultSortsIfNecessary();

        List<Ticket> tickets = getMapperWithCurrentContext(batchMode).selectByFilter(ticketFilter);

        // An empty or null result returns a count of 0 and an empty list without running the count
        // query, even when initCountOfTicketsByFilter is true.
        if (CollectionUtils.isEmpty(tickets)) {
            return new GetTicketsByFilterResponse(0, new ArrayList<>());
        }

        // Stays null when no count is requested, so a non-empty page without a count reports null
        // rather than 0; for example 20 rows with the flag false give a response of null and those
        // 20 rows.
        Integer countOfTicketsByFilter = null;

        if (initCountOfTicketsByFilter) {
            // Runs on the filter already prepared above; calling getCountOfTicketsByFilter
            // directly skips that preparation.
            countOfTicketsByFilter = getCountOfTicketsByFilter(ticketFilter, batchMode);
        }

        return new GetTicketsByFilterResponse(countOfTicketsByFilter, tickets);
    }

    public Integer getCountOfTicketsByFilter(TicketFilter ticketFilter, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getCountOfTicketsByFilter(ticketFilter);
    }

    public List<Ticket> getTicketsByTrackedObjectIdsAndOrganizationId(String organizationId, List<String> trackedObjectIds, boolean batchMode) {
        // CollectionUtils.size gives 0 for a null list, so a null list passes 0 as the count; the
        // organization id is sent unchanged with each part.
        int numberOfElementsInList = CollectionUtils.size(trackedObjectIds);
        List<Ticket> tickets = new ArrayList<>();
        performPartialOperation(
            numberOfElementsInList,
            trackedObjectIds,
            sublist -> tickets.addAll(getMapperWithCurrentContext(batchMode).getTicketsByTrackedObjectIdsAndOrganizationId(organizationId, sublist))
        );

        return tickets;
    }

    public List<PairOfStringAndInteger> getCountOfTicketsByTrackedObjectIds(List<String> trackedObjectIds, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnList(
            trackedObjectIds,
            getMapperWithCurrentContext(batchMode)::getCountOfTicketsByTrackedObjectIds
        );
    }

    public List<PairOfStringAndInteger> getCountOfTicketsByReleaseIds(String organizationId, List<String> releaseIds, boolean batchMode) {
        int numberOfElementsInList = CollectionUtils.size(releaseIds);
        List<PairOfStringAndInteger> pairOfStringAndIntegerList = new ArrayList<>();
        // Same part-by-part pattern as the tracked-object lookup, with the organization id fixed
        // for every part and the pairs from each part appended to one list.
        performPartialOperation(
            numberOfElementsInList,
            releaseIds,
            sublist -> pairOfStringAndIntegerList.addAll(
                getMapperWithCurrentContext(batchMode).getCountOfTicketsByReleaseIds(organizationId, sublist)
            )
        );
        return pairOfStringAndIntegerList;
    }

    public int getCountOfTicketsByTypeOrganizationId(TicketType ticketType, String organizationId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getCountOfTicketsByTypeOrganizationId(ticketType, organizationId);
    }

    /**
     * Prefix and substringLength are passed unchanged to the mapper, and the Integer result is
     * returned without a null check.
     */
    public Integer getMaxTicketNumberByOrganizationIdAndPrefix(String organizationId, String prefix, Integer substringLength, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getMaxTicketNumberByOrganizationIdAndPrefix(organizationId, prefix, substringLength);
    }

    public int setAttachedFalseByTicketIdAndTrackedObjectIds(String ticketId, List<String> trackedObjectIds, boolean batchMode) {
        int numberOfElementsInList = CollectionUtils.size(trackedObjectIds);
        // MutableInt collects the affected-row counts because a lambda cannot assign to a local
        // int; for example parts updating 1500 and 200 rows return 1700.
        MutableInt countOfUpdatedRowsWrapper = new MutableInt(0);
        performPartialOperation(
            numberOfElementsInList,
            trackedObjectIds,
            sublist -> countOfUpdatedRowsWrapper.add(
                getMapperWithCurrentContext(batchMode).setAttachedFalseByTicketIdAndTrackedObjectIds(ticketId, sublist)
            )
        );

        // Stays 0 when the lambda is never called, which is the result a caller sees for an empty
        // list unless performPartialOperation invokes it anyway.
        return countOfUpdatedRowsWrapper.getValue();
    }

    public List<TicketRelation> getTicketRelationsByIds(List<String> ids, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnList(ids, getMapperWithCurrentContext(batchMode)::getTicketRelationsByIds);
    }

    public List<TicketToTrackedObjectLink> getTicketToTrackedObjectLinksByTicketId(String ticketId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getTicketToTrackedObjectLinksByTicketId(ticketId);
    }

    public List<TicketToTrackedObjectLink> getTicketToTrackedObjectLinksByTrackedObjectId(String trackedObjectId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getTicketToTrackedObjectLinksByTrackedObjectId(trackedObjectId);
    }

    public List<String> getAlertIdsByTicketId(String ticketId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getAlertIdsByTicketId(ticketId);
    }

    public List<Ticket> getAvailableTicketsForNextTicketReuseByTargetTicketIdAndTargetLandscapeId(String currentTicketId, String targetLandscapeId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getAvailableTicketsForNextTicketReuseByTargetTicketIdAndTargetLandscapeId(currentTicketId, targetLandscapeId);
    }

    /**
     * The delete methods taking only an id list share one form: the mapper reference and the list
     * go to the inherited int-returning helper, whose result is returned unchanged.
     */
    public int deleteTicketRelationsByIds(List<String> ids, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(ids, getMapperWithCurrentContext(batchMode)::deleteTicketRelationsByIds);
    }

    public int deleteTicketRelationsByTicketIds(List<String> ticketIds, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(ticketIds, getMapperWithCurrentContext(batchMode)::deleteTicketRelationsByTicketIds);
    }

    public int deleteLinksOnAlertsByTicketIds(List<String> ticketIds, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(ticketIds, getMapperWithCurrentContext(batchMode)::deleteLinksOnAlertsByTicketIds);
    }

    public int deleteLinksOnTrackedObjectsByTicketIds(List<String> ticketIds, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(ticketIds, getMapperWithCurrentContext(batchMode)::deleteLinksOnTrackedObjectsByTicketIds);
    }

    public int deleteLinksOnTrackedObjectsByTrackedObjectIds(List<String> trackedObjectIds, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(trackedObjectIds, getMapperWithCurrentContext(batchMode)::deleteLinksOnTrackedObjectsByTrackedObjectIds);
    }

    public int deleteLinksOnTrackedObjectsByTicketIdAndTrackedObjectIds(String ticketId, List<String> trackedObjectIds, boolean batchMode) {
        int numberOfElementsInList = CollectionUtils.size(trackedObjectIds);
        // Same counting pattern as setAttachedFalseByTicketIdAndTrackedObjectIds, with the ticket
        // id held fixed and only the tracked object ids split into parts.
        MutableInt countOfDeletedRowsWrapper = new MutableInt(0);
        performPartialOperation(
            numberOfElementsInList,
            trackedObjectIds,
            sublist -> countOfDeletedRowsWrapper.add(
                getMapperWithCurrentContext(batchMode).deleteLinksOnTrackedObjectsByTicketIdAndTrackedObjectIds(ticketId, sublist)
            )
        );

        return countOfDeletedRowsWrapper.getValue();
    }

    public int deleteByReleaseIds(List<String> releaseIds, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(releaseIds, getMapperWithCurrentContext(batchMode)::deleteByReleaseIds);
    }

    public int deleteByIds(List<String> ticketIds, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(ticketIds, getMapperWithCurrentContext(batchMode)::deleteByIds);
    }

    public int addTicketRelation(TicketRelation ticketRelation, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).addTicketRelation(ticketRelation);
    }

    public List<TicketRelation> getTicketRelationsByTicketId(String ticketId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getTicketRelationsByTicketId(ticketId);
    }

    public int insert(Ticket ticket, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).insert(ticket);
    }

    /**
     * Uses the no-argument getMapperWithCurrentContext instead of a flag, unlike the overload
     * below, which lets the caller choose the batch mode.
     */
    public int update(Ticket ticket) {
        return getMapperWithCurrentContext().update(ticket);
    }

    public int update(Ticket ticket, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).update(ticket);
    }

    public int addLinkBetweenTicketAndAlert(String ticketId, String alertId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).addLinkBetweenTicketAndAlert(ticketId, alertId);
    }

    public int insertTicketToTrackedObjectLink(TicketToTrackedObjectLink ticketToTrackedObjectLink, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).insertTicketToTrackedObjectLink(ticketToTrackedObjectLink);
    }

    public int updateTicketToTrackedObjectLink(TicketToTrackedObjectLink ticketToTrackedObjectLink, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).updateTicketToTrackedObjectLink(ticketToTrackedObjectLink);
    }

    public List<PairOfStrings> selectTicketIdToTagIdLinks(List<String> ticketIds, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnList(ticketIds, getMapperWithCurrentContext(batchMode)::selectTicketIdToTagIdLinks);
    }

    /**
     * The old tracked object id and old ticket id are passed alongside the link object, so both
     * the previous key values and the link's current fields reach the mapper in one call.
     */
    public int updateTicketToTrackedObjectLinkIncludingPrimaryKey(TicketToTrackedObjectLink ticketToTrackedObjectLink, String oldTrackedObjectId, String oldTicketId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).updateTicketToTrackedObjectLinkIncludingPrimaryKey(
            ticketToTrackedObjectLink,
            oldTrackedObjectId,
            oldTicketId
        );
    }

    /**
     * Adds the sizes of the five id lists searchByCriteria can split; CollectionUtils.size treats
     * null as 0, so null technical ids, 2500 ticket ids, 10 template ids, null releases and 3
     * landscapes give 2513.
     */
    private int getNumberOfElementsInAllLists(TicketSearchCriteria ticketSearchCriteria) {
        int numberOfElementsInAllLists = 0;

        numberOfElementsInAllLists += CollectionUtils.size(ticketSearchCriteria.getTechnicalTicketIds());
        numberOfElementsInAllLists += CollectionUtils.size(ticketSearchCriteria.getTicketIds());
        numberOfElementsInAllLists += CollectionUtils.size(ticketSearchCriteria.getTestingTemplateIds());
        numberOfElementsInAllLists += CollectionUtils.size(ticketSearchCriteria.getReleaseIds());
        numberOfElementsInAllLists += CollectionUtils.size(ticketSearchCriteria.getLandscapeIds());

        return numberOfElementsInAllLists;
    }
}
