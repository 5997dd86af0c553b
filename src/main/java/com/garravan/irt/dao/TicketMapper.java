package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.TicketSearchCriteria;
import com.garravan.irt.common.dto.filter.TicketFilter;
import com.garravan.irt.common.model.Ticket;
import com.garravan.irt.common.model.TicketRelation;
import com.garravan.irt.common.model.TicketToTrackedObjectLink;
import com.garravan.irt.common.model.enumeration.TicketType;
import com.garravan.irt.common.model.projection.PairOfStringAndInteger;
import com.garravan.irt.common.model.projection.PairOfStrings;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TicketMapper {

    Ticket getByIdAndOrganizationId(@Param("id") String id, @Param("organizationId") String organizationId);

    Ticket getByIdOrTechnicalIdAndOrganizationId(@Param("idOrTechnicalId") String idOrTechnicalId, @Param("organizationId") String organizationId);

    List<Ticket> searchByCriteria(TicketSearchCriteria ticketSearchCriteria);

    List<Ticket> getByTrackedObjectIdAndOrganizationId(@Param("trackedObjectId") String trackedObjectId, @Param("organizationId") String organizationId);

    List<String> getTestingTemplateIdsByTicketIds(@Param("ticketIds") List<String> ticketIds);

    List<Ticket> selectByFilter(TicketFilter ticketFilter);

    Integer getCountOfTicketsByFilter(TicketFilter ticketFilter);

    List<Ticket> getTicketsByTrackedObjectIdsAndOrganizationId(
        @Param("organizationId") String organizationId,
        @Param("trackedObjectIds") List<String> trackedObjectIds
    );

    List<PairOfStringAndInteger> getCountOfTicketsByTrackedObjectIds(@Param("trackedObjectIds") List<String> trackedObjectIds);

    List<PairOfStringAndInteger> getCountOfTicketsByReleaseIds(@Param("organizationId") String organizationId, @Param("releaseIds") List<String> releaseIds);

    int getCountOfTicketsByTypeOrganizationId(@Param("type") TicketType ticketType, @Param("organizationId") String organizationId);

    Integer getMaxTicketNumberByOrganizationIdAndPrefix(
        @Param("organizationId") String organizationId,
        @Param("prefix") String prefix,
        @Param("substringLength") Integer substringLength
    );

    int setAttachedFalseByTicketIdAndTrackedObjectIds(@Param("ticketId") String ticketId, @Param("trackedObjectIds") List<String> trackedObjectIds);

    List<TicketRelation> getTicketRelationsByIds(@Param("ids") List<String> ids);

    List<TicketToTrackedObjectLink> getTicketToTrackedObjectLinksByTicketId(String ticketId);

    List<TicketToTrackedObjectLink> getTicketToTrackedObjectLinksByTrackedObjectId(String trackedObjectId);

    List<String> getAlertIdsByTicketId(String ticketId);

    List<Ticket> getAvailableTicketsForNextTicketReuseByTargetTicketIdAndTargetLandscapeId(
        @Param("currentTicketId") String currentTicketId,
        @Param("targetLandscapeId") String targetLandscapeId
    );

    int deleteTicketRelationsByIds(@Param("ids") List<String> ids);

    int deleteTicketRelationsByTicketIds(@Param("ticketIds") List<String> ticketIds);

    int deleteLinksOnAlertsByTicketIds(@Param("ticketIds") List<String> ticketIds);

    int deleteLinksOnTrackedObjectsByTicketIds(@Param("ticketIds") List<String> ticketIds);

    int deleteLinksOnTrackedObjectsByTrackedObjectIds(@Param("trackedObjectIds") List<String> trackedObjectIds);

    int deleteLinksOnTrackedObjectsByTicketIdAndTrackedObjectIds(@Param("ticketId") String ticketId, @Param("trackedObjectIds") List<String> trackedObjectIds);

    int deleteByReleaseIds(@Param("releaseIds") List<String> releaseIds);

    int deleteByIds(@Param("ids") List<String> ids);

    int addTicketRelation(TicketRelation ticketRelation);

    List<TicketRelation> getTicketRelationsByTicketId(String ticketId);

    int insert(Ticket ticket);

    int update(Ticket ticket);

    int addLinkBetweenTicketAndAlert(@Param("ticketId") String ticketId, @Param("alertId") String alertId);

    int insertTicketToTrackedObjectLink(TicketToTrackedObjectLink ticketToTrackedObjectLink);

    int updateTicketToTrackedObjectLink(TicketToTrackedObjectLink ticketToTrackedObjectLink);

    List<PairOfStrings> selectTicketIdToTagIdLinks(@Param("ticketIds") List<String> ticketIds);

    int updateTicketToTrackedObjectLinkIncludingPrimaryKey(
        @Param("link") TicketToTrackedObjectLink ticketToTrackedObjectLink,
        @Param("oldTrackedObjectId") String oldTrackedObjectId,
        @Param("oldTicketId") String oldTicketId
    );
}
