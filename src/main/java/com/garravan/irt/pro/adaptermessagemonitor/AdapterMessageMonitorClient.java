package com.garravan.irt.pro.adaptermessagemonitor;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.util.WebServiceRequest;
import com.garravan.integration.directory.util.WebServiceTemplateFactory;
import com.garravan.irt.pro.adaptermessagemonitor.ws.AdapterFilter;
import com.garravan.irt.pro.adaptermessagemonitor.ws.AdminActionResult;
import com.garravan.irt.pro.adaptermessagemonitor.ws.ArrayOfBusinessAttribute;
import com.garravan.irt.pro.adaptermessagemonitor.ws.ArrayOfStatusDetail;
import com.garravan.irt.pro.adaptermessagemonitor.ws.BusinessAttribute;
import com.garravan.irt.pro.adaptermessagemonitor.ws.Locale;
import com.garravan.irt.pro.adaptermessagemonitor.ws.StatusDetail;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.CancelMessages;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.CancelMessagesResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetAllAvailableStatusDetails;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetAllAvailableStatusDetailsResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetInterfaces;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetInterfacesResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetLogEntries;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetLogEntriesResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetLoggedMessageBytes;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetLoggedMessageBytesResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetMessageBytesJavaLangStringIntBoolean;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetMessageBytesJavaLangStringIntBooleanResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetMessageList;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetMessageListResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetMessagesByIDs;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetMessagesByIDsResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetParties;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetPartiesResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetServices;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetServicesResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetStatusDetails;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetStatusDetailsResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetUserDefinedSearchAttributes;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetUserDefinedSearchAttributesResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.ObjectFactory;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.ResendMessages;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.ResendMessagesResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.data.ArrayOfAuditLogEntryData;
import com.garravan.irt.pro.adaptermessagemonitor.ws.data.ArrayOfMessageInterface;
import com.garravan.irt.pro.adaptermessagemonitor.ws.data.ArrayOfMessageParty;
import com.garravan.irt.pro.adaptermessagemonitor.ws.data.AuditLogEntryData;
import com.garravan.irt.pro.adaptermessagemonitor.ws.data.MessageInterface;
import com.garravan.irt.pro.adaptermessagemonitor.ws.data.MessageParty;
import com.garravan.irt.pro.adaptermessagemonitor.ws.defaultnamespace.AdminActionResultMap;
import com.garravan.irt.pro.adaptermessagemonitor.ws.defaultnamespace.MessageSearchReturnValue;
import com.garravan.irt.pro.adaptermessagemonitor.ws.lang.ArrayOfString;
import com.garravan.irt.pro.util.Constants;
import com.garravan.irt.pro.util.SpringWebServiceExtractor;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import lombok.extern.slf4j.Slf4j;

import org.springframework.ws.client.core.WebServiceTemplate;

/**
 * Client of the AdapterMessageMonitoringVi web service of a PI/PO adapter engine (/AdapterMessageMonitoring/basic):
 * lists messages, reads their bytes and audit logs, resends and cancels them, and reads what the monitoring knows
 * of interfaces, parties, services and status details
 */
@Slf4j
public class AdapterMessageMonitorClient {

    public static final String SERVICE_PATH = "/AdapterMessageMonitoring/basic";

    private final WebServiceTemplateFactory<WebServiceTemplate> webServiceTemplateFactory;
    private final ObjectFactory objectFactory = new ObjectFactory();

    public AdapterMessageMonitorClient(WebServiceTemplateFactory<WebServiceTemplate> webServiceTemplateFactory) {
        this.webServiceTemplateFactory = webServiceTemplateFactory;
    }

    /**
     * @return the messages the filter selects, at most {@link Constants#MAX_MESSAGES}
     */
    public MessageSearchReturnValue getMessageList(ConnectionProperties properties, AdapterFilter filter) {
        GetMessageList request = objectFactory.createGetMessageList();
        request.setFilter(filter);
        request.setMaxMessages(objectFactory.createGetMessageListMaxMessages(Constants.MAX_MESSAGES));
        return call(properties, request, GetMessageListResponse.class).getResponse();
    }

    public MessageSearchReturnValue getMessagesByIds(ConnectionProperties properties, Collection<String> messageIds, boolean archive) {
        GetMessagesByIDs request = objectFactory.createGetMessagesByIDs();
        request.setMessageIds(arrayOfString(messageIds));
        request.setReferenceIds(new ArrayOfString());
        request.setCorrelationIds(new ArrayOfString());
        request.setArchive(archive);
        return call(properties, request, GetMessagesByIDsResponse.class).getResponse();
    }

    /**
     * @param version number of the persisted version of the message
     */
    public byte[] getMessageBytes(ConnectionProperties properties, String messageKey, int version, boolean archive) {
        GetMessageBytesJavaLangStringIntBoolean request = objectFactory.createGetMessageBytesJavaLangStringIntBoolean();
        request.setMessageKey(messageKey);
        request.setVersion(version);
        request.setArchive(archive);
        return call(properties, request, GetMessageBytesJavaLangStringIntBooleanResponse.class).getResponse();
    }

    /**
     * @param version name of the logged version (e.g. BI before, AM after the mapping)
     */
    public byte[] getLoggedMessageBytes(ConnectionProperties properties, String messageKey, String version) {
        GetLoggedMessageBytes request = objectFactory.createGetLoggedMessageBytes();
        request.setMessageKey(messageKey);
        request.setVersion(version);
        return call(properties, request, GetLoggedMessageBytesResponse.class).getResponse();
    }

    public List<AuditLogEntryData> getLogEntries(ConnectionProperties properties, String messageKey, boolean archive, int maxResults, String language) {
        GetLogEntries request = objectFactory.createGetLogEntries();
        request.setMessageKey(messageKey);
        request.setArchive(archive);
        request.setMaxResults(maxResults);
        request.setLocale(objectFactory.createGetLogEntriesLocale(locale(language)));
        return items(call(properties, request, GetLogEntriesResponse.class).getResponse(), ArrayOfAuditLogEntryData::getAuditLogEntryData);
    }

    /**
     * @return the result of each message by its key
     */
    public Map<String, AdminActionResult> resendMessages(ConnectionProperties properties, Collection<String> messageKeys) {
        ResendMessages request = objectFactory.createResendMessages();
        request.setMessageKeys(arrayOfString(messageKeys));
        return toMap(call(properties, request, ResendMessagesResponse.class).getResponse());
    }

    /**
     * @return the result of each message by its key
     */
    public Map<String, AdminActionResult> cancelMessages(ConnectionProperties properties, Collection<String> messageKeys) {
        CancelMessages request = objectFactory.createCancelMessages();
        request.setMessageKeys(arrayOfString(messageKeys));
        return toMap(call(properties, request, CancelMessagesResponse.class).getResponse());
    }

    public List<MessageInterface> getInterfaces(ConnectionProperties properties) {
        return items(call(properties, objectFactory.createGetInterfaces(), GetInterfacesResponse.class).getResponse(), ArrayOfMessageInterface::getMessageInterface);
    }

    public List<MessageParty> getParties(ConnectionProperties properties) {
        return items(call(properties, objectFactory.createGetParties(), GetPartiesResponse.class).getResponse(), ArrayOfMessageParty::getMessageParty);
    }

    public List<String> getServices(ConnectionProperties properties) {
        return items(call(properties, objectFactory.createGetServices(), GetServicesResponse.class).getResponse(), ArrayOfString::getString);
    }

    public List<StatusDetail> getStatusDetails(ConnectionProperties properties, Collection<String> errorCodes, String language) {
        GetStatusDetails request = objectFactory.createGetStatusDetails();
        request.setErrorCodes(arrayOfString(errorCodes));
        request.setLocale(locale(language));
        return items(call(properties, request, GetStatusDetailsResponse.class).getResponse(), ArrayOfStatusDetail::getStatusDetail);
    }

    public List<StatusDetail> getAllAvailableStatusDetails(ConnectionProperties properties, String language) {
        GetAllAvailableStatusDetails request = objectFactory.createGetAllAvailableStatusDetails();
        request.setLocale(locale(language));
        return items(call(properties, request, GetAllAvailableStatusDetailsResponse.class).getResponse(), ArrayOfStatusDetail::getStatusDetail);
    }

    public List<BusinessAttribute> getUserDefinedSearchAttributes(ConnectionProperties properties, String messageKey, boolean archive) {
        GetUserDefinedSearchAttributes request = objectFactory.createGetUserDefinedSearchAttributes();
        request.setMessageKey(messageKey);
        request.setArchive(archive);
        return items(call(properties, request, GetUserDefinedSearchAttributesResponse.class).getResponse(), ArrayOfBusinessAttribute::getBusinessAttribute);
    }

    private <Q, S> S call(ConnectionProperties properties, Q request, Class<S> responseClass) {
        log.debug("#call: {} {}", request.getClass().getSimpleName(), properties);
        return new SpringWebServiceExtractor<Q, S>()
            .requestRemoteService(webServiceTemplateFactory, new WebServiceRequest<>(request, responseClass, properties, SERVICE_PATH));
    }

    private static <A, T> List<T> items(A array, Function<A, List<T>> items) {
        return array != null ? items.apply(array) : List.of();
    }

    private static ArrayOfString arrayOfString(Collection<String> values) {
        ArrayOfString array = new ArrayOfString();
        array.getString().addAll(values);
        return array;
    }

    private static Locale locale(String language) {
        Locale locale = new Locale();
        locale.setLanguage(language);
        return locale;
    }

    private static Map<String, AdminActionResult> toMap(AdminActionResultMap resultMap) {
        Map<String, AdminActionResult> results = new LinkedHashMap<>();
        if (resultMap != null && resultMap.getKeys() != null && resultMap.getValues() != null) {
            List<String> keys = resultMap.getKeys().getString();
            List<AdminActionResult> values = resultMap.getValues().getAdminActionResult();
            for (int i = 0; i < keys.size() && i < values.size(); i++) {
                results.put(keys.get(i), values.get(i));
            }
        }
        return results;
    }
}
