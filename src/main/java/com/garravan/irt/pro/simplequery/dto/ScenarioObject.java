/*
 * Carries the common ProObject fields plus a scenario id and a scenario name, and builds its name
 * from those two values through the inherited buildName. Both values can be changed through
 * setters, so getName reflects the latest ones.
 */
package com.garravan.irt.pro.simplequery.dto;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.Date;
import java.util.Set;

public class ScenarioObject extends ProObject {

    private String scenarioId;
    private String scenarioName;

    public ScenarioObject(String id, String versionId, TrackedObjectType objectType, Date lastChangeDate, String changeBy,
                          String readObjectParameters, Set<String> linkedObjects, String scenarioId, String scenarioName
    ) {
        super(id, versionId, objectType, lastChangeDate, changeBy, readObjectParameters, linkedObjects);
        this.scenarioId = scenarioId;
        this.scenarioName = scenarioName;
    }

    @Override
    public String getName() {
        // The id comes before the name in the argument list, which sets the order of the two
        // parts.
        return buildName(scenarioId, scenarioName);
    }

    public String getScenarioId() {
        return scenarioId;
    }

    public String getScenarioName() {
        return scenarioName;
    }

    public void setScenarioId(final String scenarioId) {
        this.scenarioId = scenarioId;
    }

    public void setScenarioName(final String scenarioName) {
        this.scenarioName = scenarioName;
    }
}
