/*
 * Expands a migration check with the PIPELINE_ALL profile into separate iflow entries and
 * recomputes their names. handlePipelineInboundIflows turns the first inbound entry into an
 * inbound processing iflow and makes sure an inbound conversion entry exists.
 * distributeProjectionConfigsForPipelineOutboundIflows gives each receiver interface its own
 * outbound entry, whose projection configs exclude everything but that pair. regenerateNames
 * rebuilds names and URLs from new prefixes and sender values. Outbound names share a counter map
 * keyed by service name and interface short name, and callers must bump the counter before calling
 * the name builders so that repeats get a numeric suffix.
 */
package com.garravan.irt.devops.pitocpimigration;

import com.garravan.irt.common.model.transport.InterfaceProjectionConfig;
import com.garravan.irt.common.model.transport.ReceiverProjectionConfig;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationOptions;
import com.garravan.irt.devops.pitocpimigration.dto.ProfileType;
import com.garravan.irt.devops.pitocpimigration.dto.request.RegenerateNamesRequest;
import com.garravan.irt.devops.pitocpimigration.dto.response.RegenerateNamesResponse;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.IFlowMigrationData;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.InterfaceSettings;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationCheckRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.ReceiverSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Holds no fields; every result is written into the request objects or settings passed in, so
 * callers see changes through their own references.
 */
@Service
public class PipelineAllProfileService {

    /**
     * Does nothing unless the request options carry PIPELINE_ALL. Processing runs before
     * conversion, so the first entry is settled before the conversion entry is looked up at
     * position 1 of the inbound list.
     */
    public void handlePipelineInboundIflows(MigrationCheckRequest migrationCheckRequest) {
        MigrationOptions migrationOptions = migrationCheckRequest.getMigrationOptions();

        if (!ProfileType.PIPELINE_ALL.equals(migrationOptions.getProfileType())) {
            return;
        }

        handlePipelineInboundProcessingIflow(migrationCheckRequest, migrationOptions);

        handlePipelineInboundConversionIflow(migrationCheckRequest, migrationOptions);
    }

    /**
     * Builds one outbound entry per interface under each receiver, in list order. The counter map
     * lives only for this call, so suffix numbering starts again on each call.
     */
    public void distributeProjectionConfigsForPipelineOutboundIflows(MigrationCheckRequest migrationCheckRequest, List<ReceiverSettings> receiverSettingsList) {
        MigrationOptions migrationOptions = migrationCheckRequest.getMigrationOptions();
        if (!ProfileType.PIPELINE_ALL.equals(migrationOptions.getProfileType())) {
            return;
        }

        Map<String, Integer> receiverAndInterfaceToCount = new HashMap<>();

        for (ReceiverSettings receiverSettings : receiverSettingsList) {
            for (InterfaceSettings interfaceSettings : receiverSettings.getInterfaceSettingsList()) {
                String key = getReceiverAndInterfaceKey(receiverSettings, interfaceSettings);
                Integer count = receiverAndInterfaceToCount.getOrDefault(key, 0);
                receiverAndInterfaceToCount.put(key, count + 1);

                IFlowMigrationData iFlowMigrationData = interfaceSettings.getIflowMigrationData();
                // Three cases. An existing entry on a pair that is not excluded gets fresh
                // projection configs and is marked included. An excluded receiver or interface
                // keeps whatever entry it has, or none. A pair with no entry and no exclusion gets
                // a new entry.
                if (iFlowMigrationData != null || receiverSettings.isExcluded() || interfaceSettings.isExcluded()) {
                    if (iFlowMigrationData != null && !receiverSettings.isExcluded() && !interfaceSettings.isExcluded()) {
                        // Passing the whole receiver list rebuilds configs from the current
                        // settings, so edits made since the entry was created are picked up.
                        List<ReceiverProjectionConfig> newReceiverProjectionConfigs = copyReceiverProjectionConfigAndExcludeEverythingExceptGivenReceiverAndInterfaceSettings(
                            receiverSettingsList,
                            receiverSettings,
                            interfaceSettings
                        );
                        iFlowMigrationData.setExcluded(false);
                        iFlowMigrationData.setReceiverProjectionConfigs(newReceiverProjectionConfigs);
                    }
                    // otherwise, it has been excluded, so do nothing
                } else {
                    List<ReceiverProjectionConfig> newReceiverProjectionConfigs = copyReceiverProjectionConfigAndExcludeEverythingExceptGivenReceiverAndInterfaceSettings(
                        receiverSettingsList,
                        receiverSettings,
                        interfaceSettings
                    );

                    // A new entry reads the counter value just stored for its key, so its name,
                    // displayed name and URL all carry the same suffix.
                    IFlowMigrationData outboundIFlowMigrationData = new IFlowMigrationData();

                    outboundIFlowMigrationData.setIflowTechnicalName(
                        buildOutboundIflowTechnicalName(
                            receiverAndInterfaceToCount,
                            migrationCheckRequest.getIflowTechnicalNamePrefix(),
                            receiverSettings,
                            interfaceSettings
                        )
                    );

                    outboundIFlowMigrationData.setIflowDisplayedName(
                        buildOutboundIflowDisplayedName(
                            receiverAndInterfaceToCount,
                            migrationCheckRequest.getIflowDisplayedNamePrefix(),
                            receiverSettings,
                            interfaceSettings
                        )
                    );

                    outboundIFlowMigrationData.setUrl(
                        buildOutboundIflowUrl(
                            receiverAndInterfaceToCount,
                            migrationCheckRequest.getIflowTechnicalNamePrefix(),
                            receiverSettings,
                            interfaceSettings
                        )
                    );

                    outboundIFlowMigrationData.setReceiverProjectionConfigs(newReceiverProjectionConfigs);
                    // Only the profile is set on the new options; the sender name and interface
                    // stay unset here.
                    outboundIFlowMigrationData.setMigrationOptions(new MigrationOptions(ProfileType.PIPELINE_OUTBOUND));
                    interfaceSettings.setIflowMigrationData(outboundIFlowMigrationData);
                }
            }
        }

    }

    /**
     * Renames in place, without any profile check on the request. Inbound processing entries get
     * only a technical and a displayed name, while conversion entries also get a URL. Entries of
     * any other profile are left untouched.
     */
    public RegenerateNamesResponse regenerateNames(RegenerateNamesRequest regenerateNamesRequest) {
        List<IFlowMigrationData> inboundIflowMigrationDataList = regenerateNamesRequest.getInboundIflowMigrationDataList();

        for (IFlowMigrationData iFlowMigrationData : inboundIflowMigrationDataList) {
            switch (iFlowMigrationData.getMigrationOptions().getProfileType()) {
                case PIPELINE_INBOUND:
                    iFlowMigrationData.setIflowTechnicalName(
                        buildInboundProcessingIflowTechnicalName(
                            regenerateNamesRequest.getIflowTechnicalNamePrefix(),
                            regenerateNamesRequest.getSenderName(),
                            regenerateNamesRequest.getSenderInterface()
                        )
                    );
                    iFlowMigrationData.setIflowDisplayedName(
                        buildInboundProcessingIflowDisplayedName(
                            regenerateNamesRequest.getIflowDisplayedNamePrefix(),
                            regenerateNamesRequest.getSenderName(),
                            regenerateNamesRequest.getSenderInterface()
                        )
                    );
                    break;
                case PIPELINE_INBOUND_CONVERSION:
                    iFlowMigrationData.setIflowTechnicalName(
                        buildInboundConversionIflowTechnicalName(
                            regenerateNamesRequest.getIflowTechnicalNamePrefix(),
                            regenerateNamesRequest.getSenderName(),
                            regenerateNamesRequest.getSenderInterface()
                        )
                    );
                    iFlowMigrationData.setIflowDisplayedName(
                        buildInboundConversionIflowDisplayedName(
                            regenerateNamesRequest.getIflowDisplayedNamePrefix(),
                            regenerateNamesRequest.getSenderName(),
                            regenerateNamesRequest.getSenderInterface()
                        )
                    );
                    iFlowMigrationData.setUrl(
                        buildInboundConversionIflowUrl(
                            regenerateNamesRequest.getIflowTechnicalNamePrefix(),
                            regenerateNamesRequest.getSenderName(),
                            regenerateNamesRequest.getSenderInterface()
                        )
                    );
                    break;
                default:
                    // do nothing
            }
        }


        // In the outbound pass the counter is raised only for interfaces that already have an
        // entry, so suffixes follow the order of those entries alone. Only those entries go into
        // the response list.
        List<IFlowMigrationData> outboundIFlowMigrationDataList = new ArrayList<>();
        Map<String, Integer> receiverAndInterfaceToCount = new HashMap<>();
        for (ReceiverSettings receiverSettings : regenerateNamesRequest.getReceiverSettingsList()) {
            for (InterfaceSettings interfaceSettings : receiverSettings.getInterfaceSettingsList()) {
                IFlowMigrationData iflowMigrationData = interfaceSettings.getIflowMigrationData();
                if (iflowMigrationData != null) {
                    String key = getReceiverAndInterfaceKey(receiverSettings, interfaceSettings);
                    Integer count = receiverAndInterfaceToCount.getOrDefault(key, 0);
                    receiverAndInterfaceToCount.put(key, count + 1);
                    iflowMigrationData.setIflowTechnicalName(
                        buildOutboundIflowTechnicalName(
                            receiverAndInterfaceToCount,
                            regenerateNamesRequest.getIflowTechnicalNamePrefix(),
                            receiverSettings,
                            interfaceSettings
                        )
                    );
                    iflowMigrationData.setIflowDisplayedName(
                        buildOutboundIflowDisplayedName(
                            receiverAndInterfaceToCount,
                            regenerateNamesRequest.getIflowDisplayedNamePrefix(),
                            receiverSettings,
                            interfaceSettings
                        )
                    );
                    iflowMigrationData.setUrl(
                        buildOutboundIflowUrl(
                            receiverAndInterfaceToCount,
                            regenerateNamesRequest.getIflowTechnicalNamePrefix(),
                            receiverSettings,
                            interfaceSettings
                        )
                    );
                    outboundIFlowMigrationDataList.add(iflowMigrationData);
                }
            }
        }

        // The inbound list is the request's own list with entries changed in place. The outbound
        // list holds the same objects that sit in the receiver settings.
        return new RegenerateNamesResponse(inboundIflowMigrationDataList, outboundIFlowMigrationDataList);
    }

    /**
     * Names and the profile switch apply only while the entry is still PIPELINE_ALL. After it has
     * become PIPELINE_INBOUND, later calls skip renaming and refresh only the projection configs
     * and sender fields.
     */
    private void handlePipelineInboundProcessingIflow(MigrationCheckRequest migrationCheckRequest, MigrationOptions migrationOptions) {
        IFlowMigrationData iflowMigrationData = migrationCheckRequest.getFirstIflowMigrationData();

        if (ProfileType.PIPELINE_ALL.equals(iflowMigrationData.getMigrationOptions().getProfileType())) {
            MigrationOptions inboundIflowMigrationOptions = new MigrationOptions(ProfileType.PIPELINE_INBOUND);
            iflowMigrationData.setIflowTechnicalName(
                buildInboundProcessingIflowTechnicalName(
                    migrationCheckRequest,
                    migrationOptions
                )
            );
            iflowMigrationData.setIflowDisplayedName(
                buildInboundProcessingIflowDisplayedName(
                    migrationCheckRequest,
                    migrationOptions
                )
            );
            iflowMigrationData.setMigrationOptions(inboundIflowMigrationOptions);
        }
        // Inbound processing never routes to receivers, so its projection configs are always
        // cleared, whatever the profile was.
        iflowMigrationData.setReceiverProjectionConfigs(Collections.emptyList());
        // If the profile was just switched, the sender fields go into the new PIPELINE_INBOUND
        // options, because the options object was replaced above.
        iflowMigrationData.getMigrationOptions().setSenderName(migrationOptions.getSenderName());
        iflowMigrationData.getMigrationOptions().setSenderInterface(migrationOptions.getSenderInterface());
    }

    /**
     * An existing entry is reused only when it sits at position 1 and carries the conversion
     * profile. Otherwise a new one is added to the end of the list, which is position 1 only if
     * the list held a single entry.
     */
    private void handlePipelineInboundConversionIflow(MigrationCheckRequest migrationCheckRequest, MigrationOptions migrationOptions) {
        List<IFlowMigrationData> inboundIflowMigrationDataList = migrationCheckRequest.getInboundIflowMigrationDataList();
        IFlowMigrationData iflowMigrationData = null;
        if (
            inboundIflowMigrationDataList.size() >= 2
                && inboundIflowMigrationDataList.get(1).getMigrationOptions().getProfileType() == ProfileType.PIPELINE_INBOUND_CONVERSION
        ) {
            iflowMigrationData = inboundIflowMigrationDataList.get(1);
        }

        if (iflowMigrationData == null) {
            // Names and URL are generated only for a new entry. A reused entry keeps its names and
            // gets only the projection and sender refresh below.
            iflowMigrationData = new IFlowMigrationData();
            iflowMigrationData.setIflowTechnicalName(
                buildInboundConversionIflowTechnicalName(
                    migrationCheckRequest,
                    migrationOptions
                )
            );
            iflowMigrationData.setIflowDisplayedName(
                buildInboundConversionIflowDisplayedName(
                    migrationCheckRequest,
                    migrationOptions
                )
            );
            iflowMigrationData.setUrl(
                buildInboundConversionIflowUrl(
                    migrationCheckRequest,
                    migrationOptions
                )
            );
            iflowMigrationData.setReceiverProjectionConfigs(Collections.emptyList());
            iflowMigrationData.setMigrationOptions(new MigrationOptions(ProfileType.PIPELINE_INBOUND_CONVERSION));
            inboundIflowMigrationDataList.add(iflowMigrationData);
        }
        iflowMigrationData.setReceiverProjectionConfigs(Collections.emptyList());
        // The sender fields are copied on every call, so a reused entry follows changes to the
        // request's sender values.
        iflowMigrationData.getMigrationOptions().setSenderName(migrationOptions.getSenderName());
        iflowMigrationData.getMigrationOptions().setSenderInterface(migrationOptions.getSenderInterface());
    }

    /**
     * These adapters take the prefixes from the request and the sender values from the options
     * passed in. Technical names and URLs use the technical prefix; displayed names use the
     * displayed prefix.
     */
    private String buildInboundProcessingIflowTechnicalName(MigrationCheckRequest migrationCheckRequest, MigrationOptions migrationOptions) {
        return buildInboundProcessingIflowTechnicalName(
            migrationCheckRequest.getIflowTechnicalNamePrefix(),
            migrationOptions.getSenderName(),
            migrationOptions.getSenderInterface()
        );
    }

    private String buildInboundProcessingIflowDisplayedName(MigrationCheckRequest migrationCheckRequest, MigrationOptions migrationOptions) {
        return buildInboundProcessingIflowDisplayedName(
            migrationCheckRequest.getIflowDisplayedNamePrefix(),
            migrationOptions.getSenderName(),
            migrationOptions.getSenderInterface()
        );
    }

    private String buildInboundConversionIflowTechnicalName(MigrationCheckRequest migrationCheckRequest, MigrationOptions migrationOptions) {
        return buildInboundConversionIflowTechnicalName(
            migrationCheckRequest.getIflowTechnicalNamePrefix(),
            migrationOptions.getSenderName(),
            migrationOptions.getSenderInterface()
        );
    }

    private String buildInboundConversionIflowDisplayedName(MigrationCheckRequest migrationCheckRequest, MigrationOptions migrationOptions) {
        return buildInboundConversionIflowDisplayedName(
            migrationCheckRequest.getIflowDisplayedNamePrefix(),
            migrationOptions.getSenderName(),
            migrationOptions.getSenderInterface()
        );
    }

    private String buildInboundConversionIflowUrl(MigrationCheckRequest migrationCheckRequest, MigrationOptions migrationOptions) {
        return buildInboundConversionIflowUrl(
            migrationCheckRequest.getIflowTechnicalNamePrefix(),
            migrationOptions.getSenderName(),
            migrationOptions.getSenderInterface()
        );
    }

    private String buildInboundProcessingIflowTechnicalName(String iflowTechnicalNamePrefix, String senderName, String senderInterface) {
        String iflowTechnicalName = StringUtils.joinWith("_", iflowTechnicalNamePrefix, senderName, senderInterface);
        return String.format(
            "%s_Inbound_Processing",
            iflowTechnicalName
        );
    }

    private String buildInboundProcessingIflowDisplayedName(String iflowDisplayedNamePrefix, String senderName, String senderInterface) {
        String iflowTechnicalName = StringUtils.joinWith(" ", iflowDisplayedNamePrefix, senderName, senderInterface);
        return String.format(
            "%s Inbound Processing",
            iflowTechnicalName
        );
    }

    private String buildInboundConversionIflowTechnicalName(String iflowTechnicalNamePrefix, String senderName, String senderInterface) {
        String iflowTechnicalName = StringUtils.joinWith("_", iflowTechnicalNamePrefix, senderName, senderInterface);
        return String.format(
            "%s_Inbound_Conversion",
            iflowTechnicalName
        );
    }

    private String buildInboundConversionIflowDisplayedName(String iflowDisplayedNamePrefix, String senderName, String senderInterface) {
        String iflowTechnicalName = StringUtils.joinWith(" ", iflowDisplayedNamePrefix, senderName, senderInterface);
        return String.format(
            "%s Inbound Conversion",
            iflowTechnicalName
        );
    }


    private String buildInboundConversionIflowUrl(String iflowTechnicalNamePrefix, String senderName, String senderInterface) {
        String name = StringUtils.joinWith(
            "/",
            "",
            "pipeline",
            iflowTechnicalNamePrefix,
            senderName,
            senderInterface,
            "inbound-conversion"
        );
        // Dots become underscores across the whole path, so a sender a.b gives
        // /pipeline/P/a_b/I/inbound-conversion.
        name = name.replace(".", "_");
        return name;
    }

    /**
     * Reads the counter without changing it. A missing key reads as 0 and a count of 1 adds no
     * suffix, so only the second and later repeats get _2, _3 and so on.
     */
    private String buildOutboundIflowTechnicalName(Map<String, Integer> receiverAndInterfaceToCount, String iflowTechnicalNamePrefix, ReceiverSettings receiverSettings, InterfaceSettings interfaceSettings) {
        String name = StringUtils.joinWith("_", iflowTechnicalNamePrefix, receiverSettings.getServiceName(), interfaceSettings.getShortName());
        Integer integer = receiverAndInterfaceToCount.getOrDefault(getReceiverAndInterfaceKey(receiverSettings, interfaceSettings), 0);
        if (integer > 1) {
            name += "_" + integer;
        }
        return name;
    }

    private String buildOutboundIflowDisplayedName(Map<String, Integer> receiverAndInterfaceToCount, String iflowDisplayedNamePrefix, ReceiverSettings receiverSettings, InterfaceSettings interfaceSettings) {
        String name = StringUtils.joinWith(" ", iflowDisplayedNamePrefix, receiverSettings.getServiceName(), interfaceSettings.getShortName());
        Integer integer = receiverAndInterfaceToCount.getOrDefault(getReceiverAndInterfaceKey(receiverSettings, interfaceSettings), 0);
        if (integer > 1) {
            name += " " + integer;
        }
        return name;
    }

    private String buildOutboundIflowUrl(Map<String, Integer> receiverAndInterfaceToCount, String iflowTechnicalNamePrefix, ReceiverSettings receiverSettings, InterfaceSettings interfaceSettings) {
        // The "/pipeline/" text is added before joining, so a null prefix gives /pipeline//S/I.
        String name = "/pipeline/" + StringUtils.joinWith("/", iflowTechnicalNamePrefix, receiverSettings.getServiceName(), interfaceSettings.getShortName());
        Integer integer = receiverAndInterfaceToCount.getOrDefault(getReceiverAndInterfaceKey(receiverSettings, interfaceSettings), 0);
        if (integer > 1) {
            name += "/" + integer;
        }
        name = name.replace(".", "_");
        return name;
    }

    /**
     * Builds a projection config for every receiver in the list, not just the given one, with
     * every interface below each. A receiver is excluded unless it equals the given receiver. An
     * interface is excluded when its receiver is excluded or when it does not equal the given
     * interface. Both checks use equals, not identity.
     */
    private List<ReceiverProjectionConfig> copyReceiverProjectionConfigAndExcludeEverythingExceptGivenReceiverAndInterfaceSettings(
        List<ReceiverSettings> receiverSettingsList,
        ReceiverSettings receiverSettings,
        InterfaceSettings interfaceSettings
    ) {
        List<ReceiverProjectionConfig> newReceiverProjectionConfigsList = new ArrayList<>();

        for (ReceiverSettings currentReceiverSettings : receiverSettingsList) {
            // ignored is always false. Exclusion alone decides what the outbound iflow leaves out.
            ReceiverProjectionConfig newReceiverProjectionConfig = ReceiverProjectionConfig.builder()
                .name(currentReceiverSettings.getName())
                .ignored(false)
                .excluded(!currentReceiverSettings.equals(receiverSettings))
                .build();
            for (InterfaceSettings currentInterfaceSettings : currentReceiverSettings.getInterfaceSettingsList()) {
                InterfaceProjectionConfig newInterfaceProjectionConfig = InterfaceProjectionConfig.builder()
                    .name(currentInterfaceSettings.getName())
                    .condition(currentInterfaceSettings.getPiFormOfCondition())
                    .mapping(currentInterfaceSettings.getMapping())
                    .excluded(
                        newReceiverProjectionConfig.isExcluded() || !currentInterfaceSettings.equals(interfaceSettings)
                    )
                    .build();
                newReceiverProjectionConfig.getInterfaceProjectionConfigs().add(newInterfaceProjectionConfig);
            }
            newReceiverProjectionConfigsList.add(newReceiverProjectionConfig);
        }
        return newReceiverProjectionConfigsList;
    }

    /**
     * The key holds only the service name and the short name, so pairs that match on both share
     * one counter. Through String.format, a null value appears as the text null in the key.
     */
    private String getReceiverAndInterfaceKey(ReceiverSettings receiverSettings, InterfaceSettings interfaceSettings) {
        return String.format("%s|%s", receiverSettings.getServiceName(), interfaceSettings.getShortName());
    }
}
