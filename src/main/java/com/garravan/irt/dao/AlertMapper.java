package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.AlertSearchCriteria;
import com.garravan.irt.common.model.supporttool.Alert;
import com.garravan.irt.common.model.supporttool.AlertType;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface AlertMapper {

    List<String> getAttachmentIdsByAlertIds(@Param("alertIds") List<String> alertIds);

    int deleteByIds(@Param("alertIds") List<String> alertIds);

    int deleteLinksOnTicketsByAlertIds(@Param("alertIds") List<String> alertIds);

    int deleteAttachmentsByAlertIds(@Param("alertIds") List<String> alertIds);

    List<Alert> searchByCriteria(AlertSearchCriteria alertSearchCriteria);

    List<Alert> getProAlertsOnPage(AlertSearchCriteria alertSearchCriteria);

    int getCountOfProAlerts(AlertSearchCriteria alertSearchCriteria);

    List<Alert> getCpiAlertsOnPage(AlertSearchCriteria alertSearchCriteria);

    int getCountOfCpiAlerts(AlertSearchCriteria alertSearchCriteria);

    List<Alert> getMetricAlertsOnPage(AlertSearchCriteria alertSearchCriteria);

    int getCountOfMetricAlerts(AlertSearchCriteria alertSearchCriteria);

    List<Alert> getApiManagementAlertsOnPage(AlertSearchCriteria alertSearchCriteria);

    int getCountOfApiManagementAlerts(AlertSearchCriteria alertSearchCriteria);

    Alert getTheLatestSimilarAlertThatHasNotifications(
        @Param("ruleId") String ruleId,
        @Param("errorHash") String errorHash,
        @Param("leftBoundDate") Date leftBoundDate,
        @Param("organizationId") String organizationId
    );

    List<Alert> getByTicketId(String ticketId);

    Date getMaxAlertTimeByConsumerIdAndAlertType(@Param("consumerId") String consumerId, @Param("alertType") AlertType alertType);

    List<String> getAttachmentIdsByAlertId(String alertId);

    int insert(Alert alert);

    int update(Alert alert);
}
