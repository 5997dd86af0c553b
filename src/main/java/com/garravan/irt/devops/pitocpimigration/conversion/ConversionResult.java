package com.garravan.irt.devops.pitocpimigration.conversion;

import com.garravan.irt.devops.pitocpimigration.model.component.CPIComponentType;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.component.CpiRouterComponent;
import com.garravan.irt.devops.pitocpimigration.model.edge.CPIIFlowEdge;
import lombok.Getter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The graph of an integration process the conversion handlers build: components as vertices, flows as edges.
 */
@Getter
public abstract class ConversionResult {

    private final Set<CPIFlowComponent> vertices = new LinkedHashSet<>();
    private final List<CPIIFlowEdge> edges = new ArrayList<>();
    private int defaultEndEventsCounter;

    public abstract IntegrationProcessType getIntegrationProcessType();

    public void addVertex(CPIFlowComponent component) {
        vertices.add(component);
    }

    public void addEdge(CPIFlowComponent source, CPIFlowComponent target, CPIIFlowEdge edge) {
        if (!vertices.contains(source) || !vertices.contains(target)) {
            throw new ConversionException(String.format("Can't connect %s and %s: not both are in the graph", source, target));
        }
        edge.setSource(source);
        edge.setTarget(target);
        edges.add(edge);
    }

    public List<CPIIFlowEdge> getOutgoingEdges(CPIFlowComponent component) {
        return edges.stream().filter(edge -> edge.getSource().equals(component)).collect(Collectors.toList());
    }

    public int calculateCountOfComponentsByType(CPIComponentType type) {
        return (int) vertices.stream().filter(component -> component.getType() == type).count();
    }

    public int incAndGetDefaultEndEventsCounter() {
        return ++defaultEndEventsCounter;
    }

    /**
     * @return the name of a new flow leaving the component: a router's branches are named by its routing rule
     */
    public String defineSequenceFlowEdgeNameByCPIFlowComponent(CPIFlowComponent source) {
        if (source instanceof CpiRouterComponent) {
            return String.format("Route %d", getOutgoingEdges(source).size() + 1);
        }
        return null;
    }
}
