package com.garravan.irt.devops.pitocpimigration.model.operation;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A PI operation mapping: its mapping programs in order, the steps around them and, per message mapping, the values
 * of its parameters bound from the operation mapping's parameters.
 */
@Getter
@Setter
@ToString
public class OperationMappingEntity {

    private String name;
    private String namespace;
    private List<MappingProgram> mappingPrograms = new ArrayList<>();
    private OperationMappingAdditionalComponents additionalComponents = new OperationMappingAdditionalComponents();
    private Map<String, Map<String, String>> messageMappingParametersBindingMap = new LinkedHashMap<>();
}
