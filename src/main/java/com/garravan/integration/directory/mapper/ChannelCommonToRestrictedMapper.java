/*
 * Converts communication channels between full and restricted forms by building the target object
 * with the same list of channel fields in both directions. Only administrative data goes through
 * the injected mapper; the other fields are passed to the builder as the getters return them. A
 * callback, if supplied, is applied to the finished object before it is returned.
 */
package com.garravan.integration.directory.mapper;

import com.garravan.commons.Callback;
import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.integration.directory.dto.ObjectAdministrativeData;
import com.garravan.integration.directory.dto.RestrictedCommunicationChannel;
import com.garravan.integration.directory.dto.RestrictedObjectAdministrativeData;

public class ChannelCommonToRestrictedMapper implements ObjectMapper<CommunicationChannel, RestrictedCommunicationChannel> {

    /**
     * Handles the administrative data part. It maps null to null, so a channel without
     * administrative data maps to one without it.
     */
    private final ObjectMapper<ObjectAdministrativeData, RestrictedObjectAdministrativeData> administrativeDataCommonToRestrictedMapper;

    public ChannelCommonToRestrictedMapper(ObjectMapper<ObjectAdministrativeData, RestrictedObjectAdministrativeData> administrativeDataCommonToRestrictedMapper) {
        this.administrativeDataCommonToRestrictedMapper = administrativeDataCommonToRestrictedMapper;
    }

    /**
     * The channel must be non-null because its getters are called directly. The nested mapper gets
     * a null callback, so only the caller's callback runs, once, on the top-level result.
     */
    @Override
    public RestrictedCommunicationChannel mapForward(CommunicationChannel channel, Callback<RestrictedCommunicationChannel> callback) {
        RestrictedCommunicationChannel restrictedCommunicationChannel = RestrictedCommunicationChannel.builder()
                .administrativeData(administrativeDataCommonToRestrictedMapper.mapForward(channel.getAdministrativeData(), null))
                .masterLanguage(channel.getMasterLanguage())
                .description(channel.getDescription())
                .communicationChannelID(channel.getCommunicationChannelID())
                .adapterMetadata(channel.getAdapterMetadata())
                .direction(channel.getDirection())
                .transportProtocol(channel.getTransportProtocol())
                .transportProtocolVersion(channel.getTransportProtocolVersion())
                .messageProtocol(channel.getMessageProtocol())
                .messageProtocolVersion(channel.getMessageProtocolVersion())
                .adapterEngineName(channel.getAdapterEngineName())
                .adapterSpecificAttribute(channel.getAdapterSpecificAttribute())
                .adapterSpecificTableAttribute(channel.getAdapterSpecificTableAttribute())
                .moduleProcess(channel.getModuleProcess())
                .senderIdentifier(channel.getSenderIdentifier())
                .receiverIdentifier(channel.getReceiverIdentifier())
                .build();

        // Applied after build, so any change the callback makes is in the returned object.
        if (callback != null) {
            callback.apply(restrictedCommunicationChannel);
        }

        return restrictedCommunicationChannel;
    }

    /**
     * Mirrors mapForward field by field. A field added to one direction must be added here as
     * well, or it is dropped when a channel is mapped forward and back.
     */
    @Override
    public CommunicationChannel mapBackward(RestrictedCommunicationChannel restrictedChannel, Callback<CommunicationChannel> callback) {
        CommunicationChannel channel = CommunicationChannel.builder()
                .administrativeData(administrativeDataCommonToRestrictedMapper.mapBackward(restrictedChannel.getAdministrativeData(), null))
                .masterLanguage(restrictedChannel.getMasterLanguage())
                .description(restrictedChannel.getDescription())
                .communicationChannelID(restrictedChannel.getCommunicationChannelID())
                .adapterMetadata(restrictedChannel.getAdapterMetadata())
                .direction(restrictedChannel.getDirection())
                .transportProtocol(restrictedChannel.getTransportProtocol())
                .transportProtocolVersion(restrictedChannel.getTransportProtocolVersion())
                .messageProtocol(restrictedChannel.getMessageProtocol())
                .messageProtocolVersion(restrictedChannel.getMessageProtocolVersion())
                .adapterEngineName(restrictedChannel.getAdapterEngineName())
                .adapterSpecificAttribute(restrictedChannel.getAdapterSpecificAttribute())
                .adapterSpecificTableAttribute(restrictedChannel.getAdapterSpecificTableAttribute())
                .moduleProcess(restrictedChannel.getModuleProcess())
                .senderIdentifier(restrictedChannel.getSenderIdentifier())
                .receiverIdentifier(restrictedChannel.getReceiverIdentifier())
                .build();

        if (callback != null) {
            callback.apply(channel);
        }

        return channel;
    }
}
