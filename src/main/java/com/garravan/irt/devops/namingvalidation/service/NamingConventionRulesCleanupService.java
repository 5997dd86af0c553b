package com.garravan.irt.devops.namingvalidation.service;

import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.devops.namingvalidation.NamingConventionRules;
import com.garravan.irt.dao.daowrapper.NamingConventionRulesDao;
import com.garravan.irt.dao.daowrapper.TagDao;
import com.garravan.irt.devops.namingvalidation.domain.NamingConventionRuleCsvRow;
import com.garravan.irt.devops.namingvalidation.domain.NamingConventionRuleCsvRowConverter;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * Removes the naming convention rules of an agent with the tags they made (and so the tags' links to objects).
 */
@Service
@RequiredArgsConstructor
public class NamingConventionRulesCleanupService {

    private final NamingConventionRulesDao namingConventionRulesDao;
    private final TagDao tagDao;

    public void cleanupNamingConventionRules(String agentId, String organizationId, boolean batchMode) {
        NamingConventionRules namingConventionRules = namingConventionRulesDao.getByAgentId(agentId, batchMode);
        if (namingConventionRules == null) {
            return;
        }
        Set<String> tagNames = NamingConventionRuleCsvRowConverter.convertCsvStringToObject(namingConventionRules.getRulesCsv()).stream()
            .map(NamingConventionRuleCsvRow::getName)
            .collect(Collectors.toSet());
        List<String> tagIds = tagDao.selectByNamesAndOrganizationId(tagNames, organizationId, batchMode).stream()
            .map(AbstractEntity::getId)
            .collect(Collectors.toList());
        tagDao.deleteByIds(tagIds, batchMode);
        namingConventionRulesDao.deleteByAgentId(agentId, batchMode);
    }
}
