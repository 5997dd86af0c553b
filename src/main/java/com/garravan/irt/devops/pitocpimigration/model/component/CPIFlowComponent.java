package com.garravan.irt.devops.pitocpimigration.model.component;

import com.garravan.irt.devops.pitocpimigration.conversion.RoutingInfo;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An element of the iFlow being built (a vertex of the conversion graph): its type, name and the properties its BPMN
 * element gets.
 */
@Getter
@ToString(of = {"id", "type", "name"})
public class CPIFlowComponent {

    private static final AtomicLong ID_SEQUENCE = new AtomicLong();

    private final String id;
    private final CPIComponentType type;
    @Setter
    private String name;
    private final RoutingInfo routingInfo;
    private final Map<String, Object> properties = new LinkedHashMap<>();
    @Setter
    private boolean putInMappingsLocalProcess;

    public CPIFlowComponent(CPIComponentType type, String name) {
        this(type, name, null);
    }

    public CPIFlowComponent(CPIComponentType type, String name, RoutingInfo routingInfo) {
        this.id = type.name() + "_" + ID_SEQUENCE.incrementAndGet();
        this.type = type;
        this.name = name;
        this.routingInfo = routingInfo;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CPIFlowComponent && id.equals(((CPIFlowComponent) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
