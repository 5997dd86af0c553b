/*
 * Adds to ConversionResult the extra state gathered for a main integration process, which always
 * reports the MAIN type. The collections keep insertion order, and the lazily created list and set
 * fields are never returned as null.
 */
package com.garravan.irt.devops.pitocpimigration.conversion;

import com.garravan.integration.directory.dto.PrefixNamespaceMapping;
import com.garravan.irt.devops.pitocpimigration.dto.ChannelMapping;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainProcessConversionResult extends ConversionResult {

    @Getter
    private Map<String, String> iflowExternalProperties = new LinkedHashMap<>();

    @Getter
    private Set<String> linkedScriptCollectionNames = new LinkedHashSet<>();

    @Getter
    @Setter
    private List<PrefixNamespaceMapping> prefixNamespaceMappings;

    private List<String> allowedHeaders;

    private Set<ChannelMapping> channelsMapping;

    @Getter
    @Setter
    private boolean hasParallelMulticastAndNotUpdatedManuallyYet = false;

    @Getter
    @Setter
    private boolean hasInboundConversion = false;

    /**
     * Lombok does not generate a getter the class already declares, so this one is used. It
     * replaces a null value, for example after setPrefixNamespaceMappings(null), with a new list
     * and then returns that same list, so callers can add to it directly.
     */
    public List<PrefixNamespaceMapping> getPrefixNamespaceMappings() {
        if (prefixNamespaceMappings == null) {
            prefixNamespaceMappings = new ArrayList<>();
        }
        return prefixNamespaceMappings;
    }

    public List<String> getAllowedHeaders() {
        if(allowedHeaders == null) {
            allowedHeaders = new ArrayList<>();
        }
        return allowedHeaders;
    }

    public Set<ChannelMapping> getChannelsMapping() {
        if (channelsMapping == null) {
            channelsMapping = new LinkedHashSet<>();
        }
        return channelsMapping;
    }

    @Override
    public IntegrationProcessType getIntegrationProcessType() {
        return IntegrationProcessType.MAIN;
    }
}
