package com.garravan.integration.directory.impl;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.CommunicationChannelClient;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.integration.directory.dto.CommunicationChannelCreateChangeIn;
import com.garravan.integration.directory.dto.CommunicationChannelCreateFromTemplateIn;
import com.garravan.integration.directory.dto.CommunicationChannelDeleteOpenForEditIn;
import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.CommunicationChannelQueryIn;
import com.garravan.integration.directory.dto.CommunicationChannelQueryOut;
import com.garravan.integration.directory.dto.CommunicationChannelReadIn;
import com.garravan.integration.directory.dto.CommunicationChannelReadOut;
import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.dto.ObjectFactory;
import com.garravan.integration.directory.dto.ReadContextCode;
import com.garravan.integration.directory.dto.RestrictedCommunicationChannel;
import com.garravan.integration.directory.dto.TemplateBasedCommunicationChannel;
import com.garravan.integration.directory.exception.DirectoryOperationException;
import com.garravan.integration.directory.mapper.ChannelCommonToRestrictedMapper;
import com.garravan.integration.directory.mapper.CollectionMapper;
import com.garravan.integration.directory.mapper.ObjectMapper;
import com.garravan.integration.directory.util.WebServiceExtractor;
import com.garravan.integration.directory.util.WebServiceRequest;
import com.garravan.integration.directory.util.WebServiceTemplateFactory;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Communication channels over the Integration Directory's SOAP service; reading a channel's XML and updating
 * its module chain go through the directory's HMI interface
 */
public class CommunicationChannelClientImpl extends AbstractClient implements CommunicationChannelClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(CommunicationChannelClientImpl.class);
    private static final String DEFAULT_SERVICE = "/CommunicationChannelInService/CommunicationChannelInImplBean";
    private static final String HMI_PATH = "/dir/hmi_channel_xml/int";

    private static final ObjectMapper<List<CommunicationChannel>, List<RestrictedCommunicationChannel>> collectionMapper =
            new CollectionMapper<>(new ChannelCommonToRestrictedMapper(administrativeDataMapper));

    private final WebServiceExtractor<JAXBElement<CommunicationChannelQueryIn>, CommunicationChannelQueryOut> queryExtractor;
    private final WebServiceExtractor<JAXBElement<CommunicationChannelReadIn>, CommunicationChannelReadOut> readExtractor;
    private final WebServiceExtractor<JAXBElement<CommunicationChannelCreateChangeIn>, ConfigurationObjectModifyOut> saveChangeExtractor;
    private final WebServiceExtractor<JAXBElement<CommunicationChannelCreateFromTemplateIn>, ConfigurationObjectModifyOut> createFromTemplateExtractor;
    private final WebServiceExtractor<JAXBElement<CommunicationChannelDeleteOpenForEditIn>, ConfigurationObjectModifyOut> deleteExtractor;
    private final WebServiceTemplateFactory webServiceTemplateFactory;
    private final HmiRequestExecutor hmiRequestExecutor;

    public CommunicationChannelClientImpl(
            WebServiceExtractor<JAXBElement<CommunicationChannelQueryIn>, CommunicationChannelQueryOut> queryExtractor,
            WebServiceExtractor<JAXBElement<CommunicationChannelReadIn>, CommunicationChannelReadOut> readExtractor,
            WebServiceExtractor<JAXBElement<CommunicationChannelCreateChangeIn>, ConfigurationObjectModifyOut> saveChangeExtractor,
            WebServiceExtractor<JAXBElement<CommunicationChannelCreateFromTemplateIn>, ConfigurationObjectModifyOut> createFromTemplateExtractor,
            WebServiceExtractor<JAXBElement<CommunicationChannelDeleteOpenForEditIn>, ConfigurationObjectModifyOut> deleteExtractor,
            WebServiceTemplateFactory webServiceTemplateFactory,
            HmiRequestExecutor hmiRequestExecutor) {
        this.queryExtractor = queryExtractor;
        this.readExtractor = readExtractor;
        this.saveChangeExtractor = saveChangeExtractor;
        this.createFromTemplateExtractor = createFromTemplateExtractor;
        this.deleteExtractor = deleteExtractor;
        this.webServiceTemplateFactory = webServiceTemplateFactory;
        this.hmiRequestExecutor = hmiRequestExecutor;
    }

    @Override
    public List<CommunicationChannelID> query(ConnectionProperties properties, CommunicationChannelID channelID) {
        LOGGER.debug("#query(ConnectionProperties properties, CommunicationChannelID channelID): {}, {}", properties, channelID);
        CommunicationChannelQueryIn requestPayload = objectFactory.createCommunicationChannelQueryIn();
        requestPayload.setCommunicationChannelID(channelID);
        return queryExtractor.requestRemoteService(webServiceTemplateFactory, new WebServiceRequest<>(
                objectFactory.createCommunicationChannelQueryRequest(requestPayload), CommunicationChannelQueryOut.class, properties, DEFAULT_SERVICE)
        ).getCommunicationChannelID();
    }

    @Override
    public List<CommunicationChannel> read(ConnectionProperties properties, List<CommunicationChannelID> channelIDs) {
        LOGGER.debug("#read(ConnectionProperties properties, List<CommunicationChannelID> channelIDs): {}, {}", properties, channelIDs);
        CommunicationChannelReadIn requestPayload = objectFactory.createCommunicationChannelReadIn();
        requestPayload.getCommunicationChannelID().addAll(channelIDs);
        requestPayload.setReadContext(ReadContextCode.USER);
        return readExtractor.requestRemoteService(webServiceTemplateFactory, new WebServiceRequest<>(
                objectFactory.createCommunicationChannelReadRequest(requestPayload), CommunicationChannelReadOut.class, properties, DEFAULT_SERVICE)
        ).getCommunicationChannel();
    }

    @Override
    public ConfigurationObjectModifyOut saveOrUpdate(ConnectionProperties properties, List<CommunicationChannel> channels,
                                                     ChangeListID changeListID, boolean create) throws DirectoryOperationException {
        LOGGER.debug("#saveOrUpdate(ConnectionProperties properties, List<CommunicationChannel> channels, ChangeListID changeListID, boolean create): \n{},\n{},\n{},\n{}",
                properties, channels, changeListID, create);
        CommunicationChannelCreateChangeIn requestPayload = objectFactory.createCommunicationChannelCreateChangeIn();
        requestPayload.setChangeListID(changeListID.getChangeListID());
        requestPayload.getCommunicationChannel().addAll(collectionMapper.mapForward(channels, null));
        JAXBElement<CommunicationChannelCreateChangeIn> request = create
                ? objectFactory.createCommunicationChannelCreateRequest(requestPayload)
                : objectFactory.createCommunicationChannelChangeRequest(requestPayload);
        ConfigurationObjectModifyOut response = saveChangeExtractor.requestRemoteService(webServiceTemplateFactory,
                new WebServiceRequest<>(request, ConfigurationObjectModifyOut.class, properties, DEFAULT_SERVICE));
        checkErrorsIfNeed(response.getLogMessageCollection(),
                String.format("Error occurred while saving/changing communication channels: \n %s", channels));
        return response;
    }

    /**
     * Creates channels from channel templates of the Enterprise Services Repository
     */
    public ConfigurationObjectModifyOut createFromTemplate(ConnectionProperties properties, List<TemplateBasedCommunicationChannel> channels,
                                                           ChangeListID changeListID) throws DirectoryOperationException {
        LOGGER.debug("#createFromTemplate(ConnectionProperties properties, List<TemplateBasedCommunicationChannel> channels, ChangeListID changeListID): \n{},\n{},\n{}",
                properties, channels, changeListID);
        CommunicationChannelCreateFromTemplateIn requestPayload = objectFactory.createCommunicationChannelCreateFromTemplateIn();
        requestPayload.setChangeListID(changeListID.getChangeListID());
        requestPayload.getCommunicationChannel().addAll(channels);
        ConfigurationObjectModifyOut response = createFromTemplateExtractor.requestRemoteService(webServiceTemplateFactory, new WebServiceRequest<>(
                objectFactory.createCommunicationChannelCreateFromTemplateRequest(requestPayload), ConfigurationObjectModifyOut.class, properties, DEFAULT_SERVICE));
        checkErrorsIfNeed(response.getLogMessageCollection(),
                String.format("Error occurred while creating communication channels from templates: \n %s", channels));
        return response;
    }

    @Override
    public ConfigurationObjectModifyOut delete(ConnectionProperties properties, List<CommunicationChannelID> channelIDs,
                                               ChangeListID changeListID) throws DirectoryOperationException {
        LOGGER.debug("#delete(ConnectionProperties properties, List<CommunicationChannelID> channelIDs, ChangeListID changeListID): \n{},\n{},\n{}",
                properties, channelIDs, changeListID);
        CommunicationChannelDeleteOpenForEditIn requestPayload = objectFactory.createCommunicationChannelDeleteOpenForEditIn();
        requestPayload.setChangeListID(changeListID.getChangeListID());
        requestPayload.getCommunicationChannelID().addAll(channelIDs);
        ConfigurationObjectModifyOut response = deleteExtractor.requestRemoteService(webServiceTemplateFactory, new WebServiceRequest<>(
                objectFactory.createCommunicationChannelDeleteRequest(requestPayload), ConfigurationObjectModifyOut.class, properties, DEFAULT_SERVICE));
        checkErrorsIfNeed(response.getLogMessageCollection(),
                String.format("Error occurred while deleting communication channels: %n %s", channelIDs));
        return response;
    }

    @Override
    public String readByHmi(ConnectionProperties properties, CommunicationChannelID channelID) throws IOException {
        return readByHmi(properties, channelID, null);
    }

    /**
     * @param hmiUrlParameters - further URL parameters ("name=value&..."), e.g. of a version to read
     * @return the channel's XML as the directory's HMI interface returns it
     */
    @Override
    public String readByHmi(ConnectionProperties properties, CommunicationChannelID channelID, String hmiUrlParameters) throws IOException {
        LOGGER.debug("#readByHmi(ConnectionProperties properties, CommunicationChannelID channelID, String hmiUrlParameters): {}, {}, {}",
                properties, channelID, hmiUrlParameters);
        String uri = hmiUri(properties, channelID).toString();
        if (StringUtils.isNotBlank(hmiUrlParameters)) {
            uri += "&" + hmiUrlParameters;
        }
        return hmiRequestExecutor.execute(properties, new HttpGet(uri));
    }

    /**
     * Sends each channel, with its module chain, to the HMI interface, which takes over the module chain
     */
    @Override
    public void updateChannelsModuleChainThroughHmi(ConnectionProperties properties, List<CommunicationChannel> channels) throws IOException, JAXBException {
        LOGGER.debug("#updateChannelsModuleChainThroughHmi(ConnectionProperties properties, List<CommunicationChannel> channels): {}, {}", properties, channels);
        JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
        for (CommunicationChannel channel : channels) {
            StringWriter channelXml = new StringWriter();
            jaxbContext.createMarshaller().marshal(objectFactory.createCommunicationChannel(channel), channelXml);
            HttpPost request = new HttpPost(hmiUri(properties, channel.getCommunicationChannelID()));
            request.setEntity(new StringEntity(channelXml.toString(), ContentType.APPLICATION_XML));
            hmiRequestExecutor.execute(properties, request);
        }
    }

    private static URI hmiUri(ConnectionProperties properties, CommunicationChannelID channelID) throws IOException {
        try {
            return new URIBuilder(properties.getURL() + HMI_PATH)
                    .addParameter("party", StringUtils.defaultString(channelID.getPartyID()))
                    .addParameter("service", StringUtils.defaultString(channelID.getComponentID()))
                    .addParameter("channel", channelID.getChannelID())
                    .build();
        } catch (URISyntaxException ex) {
            throw new IOException(ex);
        }
    }
}
