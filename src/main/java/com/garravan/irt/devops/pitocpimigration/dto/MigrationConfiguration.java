package com.garravan.irt.devops.pitocpimigration.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

/**
 * The agents a migration overview compares: PI/PO agents with the CPI development and production agents.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class MigrationConfiguration {

    private List<String> piAgentIds = new ArrayList<>();
    private List<String> cpiDevelopmentAgentIds = new ArrayList<>();
    private List<String> cpiProductionAgentIds = new ArrayList<>();
}
