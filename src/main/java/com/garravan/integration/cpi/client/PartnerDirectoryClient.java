package com.garravan.integration.cpi.client;

import com.fasterxml.jackson.databind.JsonNode;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.integration.cpi.entity.partner_directory.BinaryParameterCreationRequest;
import com.garravan.integration.cpi.entity.partner_directory.BinaryParameterFilterRequest;
import com.garravan.integration.cpi.entity.partner_directory.BinaryParameterUpdateRequest;
import com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter;
import com.garravan.integration.cpi.entity.partner_directory.StringParameterCreationRequest;
import com.garravan.integration.cpi.entity.partner_directory.StringParameterUpdateRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

/**
 * The Partner Directory of a CPI tenant: string parameters (/StringParameters) and binary parameters
 * (/BinaryParameters, values Base64 encoded) keyed by Pid and Id.
 */
@Slf4j
public class PartnerDirectoryClient extends CpiBaseClient {

    private static final String STRING_PARAMETERS = "StringParameters";
    private static final String BINARY_PARAMETERS = "BinaryParameters";
    private static final String BINARY_PARAMETER_METADATA = "Pid,Id,ContentType,CreatedTime,LastModifiedBy,LastModifiedTime";

    public PartnerDirectoryClient(HttpClientsFactory httpClientsFactory, SSLConnectionSocketFactory sslConnectionSocketFactory) {
        super(httpClientsFactory, sslConnectionSocketFactory);
    }

    public List<PartnerDirectoryParameter> retrieveStringParameters(RequestContext requestContext) {
        return retrieveParameters(requestContext, STRING_PARAMETERS, PartnerDirectoryParameter.Type.STRING_PARAMETER);
    }

    /**
     * @return the binary parameters without their values
     */
    public List<PartnerDirectoryParameter> retrieveBinaryParametersMetadata(RequestContext requestContext, BinaryParameterFilterRequest filterRequest) {
        String query = "?$select=" + BINARY_PARAMETER_METADATA;
        if (filterRequest.getPid() != null) {
            query += "&$filter=" + encode("Pid eq '" + filterRequest.getPid().replace("'", "''") + "'");
        }
        return retrieveParameters(requestContext, BINARY_PARAMETERS + query, PartnerDirectoryParameter.Type.BINARY_PARAMETER);
    }

    public Optional<PartnerDirectoryParameter> retrieveStringParameter(String id, String pid, RequestContext requestContext) {
        return get(requestContext, key(STRING_PARAMETERS, id, pid))
            .map(node -> toParameter(node, PartnerDirectoryParameter.Type.STRING_PARAMETER));
    }

    public Optional<PartnerDirectoryParameter> retrieveBinaryParameter(String id, String pid, RequestContext requestContext) {
        return get(requestContext, key(BINARY_PARAMETERS, id, pid))
            .map(node -> toParameter(node, PartnerDirectoryParameter.Type.BINARY_PARAMETER));
    }

    public PartnerDirectoryParameter createStringParameter(StringParameterCreationRequest request, RequestContext requestContext) {
        log.debug("#createStringParameter: pid={}, id={}", request.getPid(), request.getId());
        return toParameter(change(requestContext, "POST", STRING_PARAMETERS, request), PartnerDirectoryParameter.Type.STRING_PARAMETER);
    }

    public PartnerDirectoryParameter createBinaryParameter(BinaryParameterCreationRequest request, RequestContext requestContext) {
        log.debug("#createBinaryParameter: pid={}, id={}, contentType={}", request.getPid(), request.getId(), request.getContentType());
        return toParameter(change(requestContext, "POST", BINARY_PARAMETERS, request), PartnerDirectoryParameter.Type.BINARY_PARAMETER);
    }

    public void updateStringParameter(String id, String pid, StringParameterUpdateRequest request, RequestContext requestContext) {
        change(requestContext, "PUT", key(STRING_PARAMETERS, id, pid), request);
    }

    public void updateBinaryParameter(String id, String pid, BinaryParameterUpdateRequest request, RequestContext requestContext) {
        change(requestContext, "PUT", key(BINARY_PARAMETERS, id, pid), request);
    }

    public void deleteStringParameter(String id, String pid, RequestContext requestContext) {
        change(requestContext, "DELETE", key(STRING_PARAMETERS, id, pid), null);
    }

    public void deleteBinaryParameter(String id, String pid, RequestContext requestContext) {
        change(requestContext, "DELETE", key(BINARY_PARAMETERS, id, pid), null);
    }

    private List<PartnerDirectoryParameter> retrieveParameters(RequestContext requestContext, String resourcePath, PartnerDirectoryParameter.Type type) {
        List<PartnerDirectoryParameter> parameters = new ArrayList<>();
        get(requestContext, resourcePath).ifPresent(node -> node.get("results").forEach(result -> parameters.add(toParameter(result, type))));
        return parameters;
    }

    private static String key(String collection, String id, String pid) {
        return String.format("%s(Pid=%s,Id=%s)", collection, keyValue(pid), keyValue(id));
    }

    private static PartnerDirectoryParameter toParameter(JsonNode node, PartnerDirectoryParameter.Type type) {
        if (node == null) {
            return null;
        }
        PartnerDirectoryParameter parameter = new PartnerDirectoryParameter();
        parameter.setType(type);
        parameter.setPid(text(node, "Pid"));
        parameter.setId(text(node, "Id"));
        parameter.setValue(text(node, "Value"));
        parameter.setContentType(text(node, "ContentType"));
        parameter.setModifiedBy(text(node, "LastModifiedBy"));
        parameter.setCreatedTime(date(node, "CreatedTime"));
        parameter.setModificationDate(date(node, "LastModifiedTime"));
        return parameter;
    }
}
