/*
 * Base for paged, sortable search filters that subclasses finish by supplying the allowed sort
 * columns and their own parameter wrapping. Callers set sort entries and paging counts through
 * constructors or setters, then call validateSortEntitiesColumnNames to reject unknown columns.
 * The protected helpers turn text input into a Boolean or into a LIKE pattern with the value
 * between percent signs. The wrapped flag starts false in both constructors, and subclasses read
 * and set it through its accessors.
 */
package com.garravan.irt.common.dto.filter;

import com.garravan.irt.common.dto.criteria.AbstractEntitySearchCriteria;
import com.garravan.irt.dao.exception.ApplicationDaoException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ToString
public abstract class AbstractFilter extends AbstractEntitySearchCriteria {

    private static final Logger log = LoggerFactory.getLogger(AbstractFilter.class);

    /**
     * Shared by every subclass through the class itself; it starts empty and nothing here adds to
     * it.
     */
    protected static final List<String> COMMON_POSSIBLE_COLUMN_NAMES = new ArrayList<>();

    /**
     * Starts as an empty list, and neither constructor nor setter swaps in null, so code that
     * iterates it needs no null check.
     */
    @Getter
    @Setter
    protected List<SortEntity> sortEntities = new ArrayList<>();
    @Getter
    @Setter
    protected int countOfObjectsOnPage;
    @Getter
    @Setter
    protected int countOfSkippedObjects;
    @Getter
    @Setter
    protected boolean areParametersWrapped;

    public AbstractFilter(String organizationId) {
        super(organizationId);
        areParametersWrapped = false;
    }

    public AbstractFilter(String organizationId, List<SortEntity> sortEntities, int countOfObjectsOnPage, int countOfSkippedObjects) {
        super(organizationId);
        this.countOfObjectsOnPage = countOfObjectsOnPage;
        this.countOfSkippedObjects = countOfSkippedObjects;
        // A null argument keeps the default empty list.
        if (sortEntities != null) {
            this.sortEntities = sortEntities;
        }
        this.areParametersWrapped = false;
    }

    /**
     * Calls getPossibleColumnNames once and throws ApplicationDaoException at the first unknown
     * column; a null or empty list passes without checks.
     */
    public void validateSortEntitiesColumnNames() {
        if (CollectionUtils.isNotEmpty(sortEntities)) {
            List<String> possibleColumnNames = getPossibleColumnNames();
            for (SortEntity messageSort : sortEntities) {
                // List.contains uses String.equals, so the match is exact and case-sensitive:
                // "Name" fails when only "name" is listed.
                if (!possibleColumnNames.contains(messageSort.getColumnName())) {
                    throw new ApplicationDaoException(String.format("Column name %s is incorrect", messageSort.getColumnName()));
                }
            }
        }
    }

    /**
     * Tests whether the argument occurs inside "true" or "false", ignoring case, so "TR" gives
     * TRUE and "fal" gives FALSE; null or any other text gives null.
     */
    protected Boolean convertStringToBoolean(String partOfBoolean) {
        if (StringUtils.containsIgnoreCase("true", partOfBoolean)) {
            return Boolean.TRUE;
        } else if (StringUtils.containsIgnoreCase("false", partOfBoolean)) {
            return Boolean.FALSE;
        } else {
            return null;
        }
    }

    /**
     * Trims and wraps the value in percent signs, so " abc " becomes "%abc%"; null is returned as
     * null.
     */
    protected String wrapParamForLikeStatementWithIgnoringNull(String paramValue) {
        return Objects.isNull(paramValue) ? null : String.format("%%%s%%", paramValue.trim());
    }

    /**
     * Like the method above, but blank input, including null, is returned untouched instead of
     * being wrapped.
     */
    protected String wrapParamForLikeStatementWithIgnoringNullAndEmptyString(String paramValue) {
        return StringUtils.isBlank(paramValue) ? paramValue : String.format("%%%s%%", paramValue.trim());
    }

    public abstract void wrapParams();

    public abstract List<String> getPossibleColumnNames();

    /**
     * Takes the place of the Lombok setter and ignores null, keeping the current list.
     */
    public void setSortEntities(List<SortEntity> sortEntities) {
        if (sortEntities != null) {
            this.sortEntities = sortEntities;
        }
    }
}
