package com.garravan.irt.devops.pitocpimigration.dto.response;

import com.garravan.irt.common.model.Agent;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

import java.util.List;

/**
 * The migration configuration with its agents.
 */
@Getter
@AllArgsConstructor
@ToString
public class MigrationConfigurationResponse {

    private final List<Agent> piAgents;
    private final List<Agent> cpiDevelopmentAgents;
    private final List<Agent> cpiProductionAgents;
}
