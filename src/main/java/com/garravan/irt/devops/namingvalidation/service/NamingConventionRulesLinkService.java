package com.garravan.irt.devops.namingvalidation.service;

import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.TagToTrackedObjectGroupLink;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.devops.namingvalidation.NamingConventionRules;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.NamingConventionRulesDao;
import com.garravan.irt.dao.daowrapper.TagDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.namingvalidation.domain.NamingConventionRuleCsvRow;
import com.garravan.irt.devops.namingvalidation.domain.NamingConventionRulesCsvRowsWithCsvFile;
import com.garravan.irt.devops.namingvalidation.dto.NamingConventionRulesResponse;

import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Stores naming convention rules with a technical tag per rule name, and tags the agent's objects whose names match.
 */
@Service
@RequiredArgsConstructor
public class NamingConventionRulesLinkService {

    private final NamingConventionRulesDao namingConventionRulesDao;
    private final TagDao tagDao;
    private final TrackedObjectDao trackedObjectDao;

    public List<NamingConventionRuleCsvRow> createNamingConventionRulesWithTags(
        String organizationId,
        String agentId,
        NamingConventionRulesCsvRowsWithCsvFile namingConventionRulesCsvRowsWithCsvFile,
        boolean batchMode
    ) {
        Map<String, Tag> tagNameToTag = new HashMap<>();
        List<NamingConventionRuleCsvRow> rows = namingConventionRulesCsvRowsWithCsvFile.getNamingConventionRulesCsvRows();
        for (NamingConventionRuleCsvRow row : rows) {
            Tag tag = tagNameToTag.computeIfAbsent(row.getName(), name -> {
                Tag newTag = new Tag();
                newTag.setOrganizationId(organizationId);
                newTag.setName(name);
                newTag.setTechnical(row.isTechnical());
                newTag.setCreationDate(new Date());
                tagDao.insert(newTag, batchMode);
                return newTag;
            });
            row.setTagId(tag.getId());
        }
        NamingConventionRules namingConventionRules = new NamingConventionRules();
        namingConventionRules.setOrganizationId(organizationId);
        namingConventionRules.setAgentId(agentId);
        namingConventionRules.setRulesCsv(namingConventionRulesCsvRowsWithCsvFile.getNamingConventionRulesCsvToStore());
        namingConventionRulesDao.insert(namingConventionRules, batchMode);
        return rows;
    }

    /**
     * Gives each rule's tag to the last versions of the agent's objects of the rule's type whose name parts match its keys.
     */
    public NamingConventionRulesResponse tagTrackedObjects(
        List<NamingConventionRuleCsvRow> namingConventionRuleCsvRows,
        Set<TrackedObjectType> supportedObjectTypes,
        String organizationId,
        Agent agent,
        boolean batchMode
    ) {
        Set<String> taggedGroups = new HashSet<>();
        Map<TrackedObjectType, List<TrackedObject>> lastObjectsByType = new EnumMap<>(TrackedObjectType.class);
        for (NamingConventionRuleCsvRow row : namingConventionRuleCsvRows) {
            TrackedObjectType objectType = TrackedObjectType.valueOf(row.getObjectType());
            if (!supportedObjectTypes.contains(objectType)) {
                continue;
            }
            List<TrackedObject> lastObjects = lastObjectsByType.computeIfAbsent(objectType, type -> {
                TrackedObjectSearchCriteria criteria = new TrackedObjectSearchCriteria(organizationId);
                criteria.setAgentId(agent.getId());
                criteria.setObjectTypes(Collections.singletonList(type));
                criteria.setIsLastObjects(true);
                criteria.setIsDeleted(false);
                return trackedObjectDao.searchByCriteria(criteria, batchMode);
            });
            List<Pattern> nameKeyPatterns = row.getParams().stream()
                .map(regex -> StringUtils.isEmpty(regex) ? null : Pattern.compile(regex))
                .collect(Collectors.toList());
            for (TrackedObject trackedObject : lastObjects) {
                if (nameMatches(trackedObject.getName(), nameKeyPatterns) && taggedGroups.add(row.getTagId() + "|" + trackedObject.getGroupId())) {
                    TagToTrackedObjectGroupLink link = new TagToTrackedObjectGroupLink();
                    link.setTagId(row.getTagId());
                    link.setTrackedObjectGroupId(trackedObject.getGroupId());
                    tagDao.insertTagToTrackedObjectGroupLink(link, batchMode);
                }
            }
        }
        return new NamingConventionRulesResponse(namingConventionRuleCsvRows, taggedGroups.size());
    }

    private boolean nameMatches(String name, List<Pattern> nameKeyPatterns) {
        String[] nameParts = StringUtils.splitPreserveAllTokens(StringUtils.defaultString(name), '|');
        for (int i = 0; i < nameKeyPatterns.size(); i++) {
            Pattern pattern = nameKeyPatterns.get(i);
            if (pattern == null) {
                continue;
            }
            if (i >= nameParts.length || !pattern.matcher(nameParts[i]).matches()) {
                return false;
            }
        }
        return true;
    }
}
