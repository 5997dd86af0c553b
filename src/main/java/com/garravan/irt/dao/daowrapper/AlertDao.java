/*
 * Handles alert storage over AlertMapper, picking the regular or batch mapper through
 * getMapperWithCurrentContext(batchMode). Deletes by id list go through the inherited
 * applyMethodWithStringCollectionArgumentAndThatReturnInt, and attachment-id lookups go through
 * performPartialOperation. Every criteria search, page query and count goes through one of two
 * private helpers that take the mapper method as a Function. Those helpers copy the criteria,
 * split either the alert ids or the rule ids into sublists, and run the mapper method once per
 * sublist on the copy. They then join the lists or add up the counts. Lookups by single id, insert
 * and update call the mapper directly.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.AlertSearchCriteria;
import com.garravan.irt.common.model.supporttool.Alert;
import com.garravan.irt.common.model.supporttool.AlertType;
import com.garravan.irt.dao.AlertMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.mutable.MutableInt;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class AlertDao extends AbstractDao<AlertMapper> {

    /**
     * The second mapper is the bean qualified as batchAlertMapper; all three arguments go to
     * AbstractDao unchanged.
     */
    public AlertDao(
        AlertMapper mapper,
        @Qualifier("batchAlertMapper") AlertMapper batchMapper,
        SqlSessionFactory sqlSessionFactory
    ) {
        super(mapper, batchMapper, sqlSessionFactory);
    }

    public List<String> getAttachmentIdsByAlertIds(List<String> alertIds, boolean batchMode) {
        // A null or empty alertIds list gives a count of 0.
        int numberOfParams = CollectionUtils.size(alertIds);
        List<String> pairOfStringsList = new ArrayList<>();
        // Each sublist's attachment ids are appended to one list, so an id returned by two chunks
        // appears twice.
        performPartialOperation(
            numberOfParams, alertIds,
            sublist -> pairOfStringsList.addAll(getMapperWithCurrentContext(batchMode).getAttachmentIdsByAlertIds(sublist))
        );
        return pairOfStringsList;
    }

    public int deleteByIds(List<String> alertIds, boolean batchMode) {
        // The method reference runs getMapperWithCurrentContext(batchMode) once, here, so every
        // call the helper makes goes to that same mapper instance.
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(alertIds, getMapperWithCurrentContext(batchMode)::deleteByIds);
    }

    public int deleteLinksOnTicketsByAlertIds(List<String> alertIds, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(alertIds,
            getMapperWithCurrentContext(batchMode)::deleteLinksOnTicketsByAlertIds
        );
    }

    public int deleteAttachmentsByAlertIds(List<String> alertIds, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(alertIds,
            getMapperWithCurrentContext(batchMode)::deleteAttachmentsByAlertIds
        );
    }

    public List<Alert> searchByCriteria(AlertSearchCriteria alertSearchCriteria, boolean batchMode) {
        // The list-returning searches and page queries below all share this path; they differ only
        // in the mapper method passed in.
        return applyMethodThatReturnAlerts(alertSearchCriteria, getMapperWithCurrentContext(batchMode)::searchByCriteria);
    }

    public List<Alert> getProAlertsOnPage(AlertSearchCriteria alertSearchCriteria, boolean batchMode) {
        return applyMethodThatReturnAlerts(alertSearchCriteria, getMapperWithCurrentContext(batchMode)::getProAlertsOnPage);
    }

    /**
     * Counts use the summing helper, so with more than 2000 alert ids the result is the sum of one
     * count query per sublist.
     */
    public int getCountOfProAlerts(AlertSearchCriteria alertSearchCriteria, boolean batchMode) {
        return applyMethodThatReturnCountOfAlerts(alertSearchCriteria, getMapperWithCurrentContext(batchMode)::getCountOfProAlerts);
    }

    public List<Alert> getCpiAlertsOnPage(AlertSearchCriteria alertSearchCriteria, boolean batchMode) {
        return applyMethodThatReturnAlerts(alertSearchCriteria, getMapperWithCurrentContext(batchMode)::getCpiAlertsOnPage);
    }

    public int getCountOfCpiAlerts(AlertSearchCriteria alertSearchCriteria, boolean batchMode) {
        return applyMethodThatReturnCountOfAlerts(alertSearchCriteria, getMapperWithCurrentContext(batchMode)::getCountOfCpiAlerts);
    }

    public List<Alert> getMetricAlertsOnPage(AlertSearchCriteria alertSearchCriteria, boolean batchMode) {
        return applyMethodThatReturnAlerts(alertSearchCriteria, getMapperWithCurrentContext(batchMode)::getMetricAlertsOnPage);
    }

    public int getCountOfMetricAlerts(AlertSearchCriteria alertSearchCriteria, boolean batchMode) {
        return applyMethodThatReturnCountOfAlerts(alertSearchCriteria, getMapperWithCurrentContext(batchMode)::getCountOfMetricAlerts);
    }

    public List<Alert> getApiManagementAlertsOnPage(AlertSearchCriteria alertSearchCriteria, boolean batchMode) {
        return applyMethodThatReturnAlerts(alertSearchCriteria, getMapperWithCurrentContext(batchMode)::getApiManagementAlertsOnPage);
    }

    public Alert getTheLatestSimilarAlertThatHasNotifications(
        String ruleId, String errorHash, Date leftBoundDate, String organizationId, boolean batchMode
    ) {
        // Takes no id lists to split, so the four arguments go straight to the mapper in one call.
        return getMapperWithCurrentContext(batchMode).getTheLatestSimilarAlertThatHasNotifications(
            ruleId, errorHash, leftBoundDate, organizationId
        );
    }

    public int getCountOfApiManagementAlerts(AlertSearchCriteria alertSearchCriteria, boolean batchMode) {
        return applyMethodThatReturnCountOfAlerts(alertSearchCriteria, getMapperWithCurrentContext(batchMode)::getCountOfApiManagementAlerts);
    }

    public List<Alert> getByTicketId(String ticketId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getByTicketId(ticketId);
    }

    public Date getMaxAlertTimeByConsumerIdAndAlertType(String consumerId, AlertType alertType, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getMaxAlertTimeByConsumerIdAndAlertType(consumerId, alertType);
    }

    public List<String> getAttachmentIdsByAlertId(String alertId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getAttachmentIdsByAlertId(alertId);
    }

    public int insert(Alert alert, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).insert(alert);
    }

    public int update(Alert alert, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).update(alert);
    }

    /**
     * Runs the given mapper method over sublists of either the alert ids or the rule ids and joins
     * the alerts returned, in chunk order.
     */
    private List<Alert> applyMethodThatReturnAlerts(
        AlertSearchCriteria alertSearchCriteria,
        Function<AlertSearchCriteria, List<Alert>> method
    ) {
        // Total of both lists, given to performPartialOperation whichever list is split; for
        // example, 2500 alert ids plus 3 rule ids give 2503.
        int numberOfElementsInAllLists = getNumberOfElementsInAllLists(alertSearchCriteria);
        List<Alert> alerts = new ArrayList<>();
        // Each chunk overwrites one id list on this copy before the mapper method sees it, so the
        // other filters apply to every chunk as copied.
        AlertSearchCriteria partialAlertSearchCriteria = AlertSearchCriteria.copyAlertSearchCriteria(alertSearchCriteria);
        // query in chunks: split by alert ids when there are many of them, otherwise by rule ids
        if (CollectionUtils.size(partialAlertSearchCriteria.getAlertIds()) > 2000) {
            // The threshold is read from the copy, but the sublists come from the argument's own
            // alert ids; in this branch the rule ids on the copy are left as copied.
            performPartialOperation(
                numberOfElementsInAllLists, alertSearchCriteria.getAlertIds(),
                sublist -> {
                    partialAlertSearchCriteria.setAlertIds(sublist);
                    alerts.addAll(method.apply(partialAlertSearchCriteria));
                }
            );
        } else {
            // With 2000 or fewer alert ids, those stay on the copy in full and only the rule ids
            // are split.
            performPartialOperation(
                numberOfElementsInAllLists, alertSearchCriteria.getRuleIds(),
                sublist -> {
                    partialAlertSearchCriteria.setRuleIds(sublist);
                    alerts.addAll(method.apply(partialAlertSearchCriteria));
                }
            );
        }
        return alerts;
    }

    /**
     * Same split as applyMethodThatReturnAlerts, but each chunk returns a count and the counts are
     * added together.
     */
    private int applyMethodThatReturnCountOfAlerts(
        AlertSearchCriteria alertSearchCriteria,
        Function<AlertSearchCriteria, Integer> method
    ) {
        int numberOfElementsInAllLists = getNumberOfElementsInAllLists(alertSearchCriteria);
        // A lambda may only capture effectively final locals, so the running total lives in a
        // MutableInt that each chunk updates in place.
        MutableInt countOfAlerts = new MutableInt(0);
        AlertSearchCriteria partialAlertSearchCriteria = AlertSearchCriteria.copyAlertSearchCriteria(alertSearchCriteria);
        // For example, 2001 alert ids take this branch, while exactly 2000 fall through to the
        // rule-id split.
        if (CollectionUtils.size(partialAlertSearchCriteria.getAlertIds()) > 2000) {
            performPartialOperation(
                numberOfElementsInAllLists, alertSearchCriteria.getAlertIds(),
                sublist -> {
                    partialAlertSearchCriteria.setAlertIds(sublist);
                    // The Integer from the mapper is added to the running total; chunk counts of
                    // 40 and 15 leave 55.
                    countOfAlerts.add(method.apply(partialAlertSearchCriteria));
                }
            );
        } else {
            performPartialOperation(
                numberOfElementsInAllLists, alertSearchCriteria.getRuleIds(),
                sublist -> {
                    partialAlertSearchCriteria.setRuleIds(sublist);
                    countOfAlerts.add(method.apply(partialAlertSearchCriteria));
                }
            );
        }
        // Stays 0 if no chunk ran.
        return countOfAlerts.getValue();
    }

    /**
     * CollectionUtils.size counts null lists as 0.
     */
    private int getNumberOfElementsInAllLists(AlertSearchCriteria alertSearchCriteria) {
        int numberOfElementsInAllLists = 0;
        numberOfElementsInAllLists += CollectionUtils.size(alertSearchCriteria.getAlertIds());
        numberOfElementsInAllLists += CollectionUtils.size(alertSearchCriteria.getRuleIds());
        return numberOfElementsInAllLists;
    }
}
