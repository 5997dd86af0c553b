package com.garravan.irt.common.model.enumeration;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;
import java.util.stream.Collectors;

public enum TrackedObjectType {

    PARTY(Platform.PRO, RegistryType.INTEGRATION_DIRECTORY, "Party"),
    COMPONENT(Platform.PRO, RegistryType.INTEGRATION_DIRECTORY, "Business Component"),
    SYSTEM(Platform.PRO, RegistryType.INTEGRATION_DIRECTORY, "Business System"),
    CHANNEL(Platform.PRO, RegistryType.INTEGRATION_DIRECTORY, "Communication Channel"),
    ICO(Platform.PRO, RegistryType.INTEGRATION_DIRECTORY, "Integrated Configuration"),
    RECEIVER_DETERMINATION(Platform.PRO, RegistryType.INTEGRATION_DIRECTORY, "Receiver Determination"),
    INTERFACE_DETERMINATION(Platform.PRO, RegistryType.INTEGRATION_DIRECTORY, "Interface Determination"),
    SENDER_AGREEMENT(Platform.PRO, RegistryType.INTEGRATION_DIRECTORY, "Sender Agreement"),
    RECEIVER_AGREEMENT(Platform.PRO, RegistryType.INTEGRATION_DIRECTORY, "Receiver Agreement"),
    SCENARIO(Platform.PRO, RegistryType.INTEGRATION_DIRECTORY, "Configuration Scenario"),
    PRO_IFLOW(Platform.PRO, RegistryType.INTEGRATION_DIRECTORY, "Integration Flow"),
    DIR_FOLDER(Platform.PRO, RegistryType.INTEGRATION_DIRECTORY, "Directory Folder"),

    CONTEXT_OBJECTS(Platform.PRO, RegistryType.REPOSITORY, "Context Object"),
    DATA_TYPE(Platform.PRO, RegistryType.REPOSITORY, "Data Type"),
    DATA_TYPE_ENCHANCEMENT(Platform.PRO, RegistryType.REPOSITORY, "Data Type Enhancement"),
    EXTERNAL_DEFINITION(Platform.PRO, RegistryType.REPOSITORY, "External Definition"),
    EXTERNAL_MESSAGE(Platform.PRO, RegistryType.REPOSITORY, "External Message"),
    FOLDER(Platform.PRO, RegistryType.REPOSITORY, "Folder"),
    FUNCTION_LIBRARY(Platform.PRO, RegistryType.REPOSITORY, "Function Library"),
    FUNCTION_MODULE(Platform.PRO, RegistryType.REPOSITORY, "Function Module"),
    IDOC(Platform.PRO, RegistryType.REPOSITORY, "IDoc"),
    IMPORTED_ARCHIVE(Platform.PRO, RegistryType.REPOSITORY, "Imported Archive"),
    MAPPING_TEMPLATE(Platform.PRO, RegistryType.REPOSITORY, "Mapping Template"),
    MESSAGE_MAPPING(Platform.PRO, RegistryType.REPOSITORY, "Message Mapping"),
    OPERATION(Platform.PRO, RegistryType.REPOSITORY, "Operation"),
    ARCHIVE_PROGRAM(Platform.PRO, RegistryType.REPOSITORY, "Archive Program"),
    OPERATION_MAPPING(Platform.PRO, RegistryType.REPOSITORY, "Operation Mapping"),
    RFC_MESSAGE(Platform.PRO, RegistryType.REPOSITORY, "RFC Message"),
    SERVICE_INTERFACE(Platform.PRO, RegistryType.REPOSITORY, "Service Interface"),
    MESSAGE_TYPE(Platform.PRO, RegistryType.REPOSITORY, "Message Type"),

    PACKAGE(Platform.CPI, RegistryType.CPI, "Package"),
    CPI_IFLOW(Platform.CPI, RegistryType.CPI, "IFlow"),
    VALUE_MAPPING(Platform.CPI, RegistryType.CPI, "Value Mapping", "ValueMapping"),
    SCRIPT_COLLECTION(Platform.CPI, RegistryType.CPI, "Script Collection", "ScriptCollection"),
    CPI_MESSAGE_MAPPING(Platform.CPI, RegistryType.CPI, "Message Mapping", "MessageMapping"),
    CPI_FUNCTION_LIBRARIES(Platform.CPI, RegistryType.CPI, "Function Libraries", "FunctionLibraries"),
    SCRIPT(Platform.CPI, RegistryType.CPI, "Script"),
    MAPPING(Platform.CPI, RegistryType.CPI, "Mapping"),

    BINARY_PARAMETER(Platform.CPI, RegistryType.PARTNER_DIRECTORY, "Binary Parameter"),
    STRING_PARAMETER(Platform.CPI, RegistryType.PARTNER_DIRECTORY, "String Parameter"),
    PD_PARTNER(Platform.CPI, RegistryType.PARTNER_DIRECTORY, "Partner"),

    API_PROXY(Platform.API_MANAGEMENT, RegistryType.API_MANAGEMENT, "API Proxy"),
    KEY_VALUE_MAP(Platform.API_MANAGEMENT, RegistryType.API_MANAGEMENT, "Key Value Map"),
    ENCRYPTED_KEY_VALUE_MAP(Platform.API_MANAGEMENT, RegistryType.API_MANAGEMENT, "Encrypted Key Value Map");

    private final Platform platform;
    private final RegistryType registryType;
    private final String title;
    /** the type an iFlow names this object with when it references it as an external resource */
    private final String cpiReferenceType;

    TrackedObjectType(Platform platform, RegistryType registryType, String title) {
        this(platform, registryType, title, null);
    }

    TrackedObjectType(Platform platform, RegistryType registryType, String title, String cpiReferenceType) {
        this.platform = platform;
        this.registryType = registryType;
        this.title = title;
        this.cpiReferenceType = cpiReferenceType;
    }

    public String getTitle() {
        return title;
    }

    public RegistryType registryType() {
        return registryType;
    }

    public static boolean isPartnerDirectoryParameter(TrackedObjectType objectType) {
        return BINARY_PARAMETER.equals(objectType) || STRING_PARAMETER.equals(objectType);
    }

    public static Set<TrackedObjectType> getChildObjectTypes() {
        return EnumSet.of(OPERATION, RFC_MESSAGE);
    }

    public static Set<TrackedObjectType> getCpiExternalResourcesTypes() {
        return Arrays.stream(values()).filter(type -> type.cpiReferenceType != null)
            .collect(Collectors.toCollection(() -> EnumSet.noneOf(TrackedObjectType.class)));
    }

    public static boolean supportsCpiReferenceType(String cpiReferenceType) {
        return determineCpiExternalResourcesTypeByCpiReferenceType(cpiReferenceType) != null;
    }

    public static TrackedObjectType determineCpiExternalResourcesTypeByCpiReferenceType(String cpiReferenceType) {
        for (TrackedObjectType type : values()) {
            if (type.cpiReferenceType != null && type.cpiReferenceType.equalsIgnoreCase(cpiReferenceType)) {
                return type;
            }
        }
        return null;
    }

    public static Set<TrackedObjectType> getSupportedObjectTypesForTaggingRules(Platform platform) {
        return Arrays.stream(values()).filter(type -> type.platform == platform)
            .collect(Collectors.toCollection(() -> EnumSet.noneOf(TrackedObjectType.class)));
    }

    public static Set<TrackedObjectType> getObjectTypesForTaggingRulesWithInternalPayload() {
        return EnumSet.of(MESSAGE_MAPPING, CPI_MESSAGE_MAPPING);
    }

    public static Set<TrackedObjectType> getObjectTypesSupportedForNamingConventionRules(Platform platform) {
        Set<TrackedObjectType> types = getSupportedObjectTypesForTaggingRules(platform);
        types.removeAll(EnumSet.of(BINARY_PARAMETER, STRING_PARAMETER, PD_PARTNER, FOLDER, DIR_FOLDER));
        return types;
    }
}
