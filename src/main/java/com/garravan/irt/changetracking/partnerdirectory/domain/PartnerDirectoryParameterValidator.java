/*
 * Checks a partner directory parameter request, and a list of parameter keys, against fixed rules.
 * The request check chains conditions on the metadata's pid, type and id, then on the value's
 * size, with a limit that depends on the type. It ends by calling throwIfAtLeastOneErrorRegistered
 * on the chain. The key check only registers one condition: that the list is not empty.
 */
package com.garravan.irt.changetracking.partnerdirectory.domain;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterKey;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterRequest;
import com.garravan.irt.common.util.Validator;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class PartnerDirectoryParameterValidator {

    /**
     * Value limits count characters for the value string and array length for valueBytes. The pid
     * may hold at most 60 characters and the id at most 1500.
     */
    public static void validateParameter(PartnerDirectoryParameterRequest partnerDirectoryParameterRequest) {
        Validator.requestValidator(true)
            .requireConditionIsMet(() -> Optional.ofNullable(partnerDirectoryParameterRequest).isPresent(), "Parameter object cannot be null")
            .requireConditionIsMet(() -> StringUtils.isNotBlank(partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata().getPid()), "Pid cannot be null or empty")
            .requireConditionIsMet(() -> partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata().getPid().length() <= 60 , "Pid cannot exceed 60 characters")
            .requireConditionIsMet(() -> Optional.ofNullable(partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata().getType()).isPresent(), "Type cannot be null or empty")
            .requireConditionIsMet(() -> Arrays.asList(TrackedObjectType.STRING_PARAMETER, TrackedObjectType.BINARY_PARAMETER).contains(partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata().getType()), "Invalid type specified")
            .requireConditionIsMet(() -> StringUtils.isNotBlank(partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata().getId()), "Parameter Id cannot be null or empty")
            .requireConditionIsMet(() -> partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata().getId().length() <= 1500 , "Parameter Id cannot exceed 1500 characters")
            .requireConditionIsMet(() -> {
                if (TrackedObjectType.STRING_PARAMETER.equals(partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata().getType())) {
                    String value = partnerDirectoryParameterRequest.getValue();
                    byte[] valueBytes = partnerDirectoryParameterRequest.getValueBytes();
                    // Because && binds tighter than ||, the check passes when either field is
                    // present and within the limit. A null value with 3000 bytes passes, while
                    // both fields null fails.
                    return value != null && value.length() <= 4000 || valueBytes != null && valueBytes.length <= 4000;
                }
                return true;
            }, "String parameter value can't exceed 4000 characters")
            .requireConditionIsMet(() -> {
                if (TrackedObjectType.BINARY_PARAMETER.equals(partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata().getType())) {
                    String value = partnerDirectoryParameterRequest.getValue();
                    byte[] valueBytes = partnerDirectoryParameterRequest.getValueBytes();
                    // The same either-field rule holds here with a limit of 262144, so a
                    // 300000-character value still passes when valueBytes holds 100 bytes.
                    return value != null && value.length() <= 262144 || valueBytes != null && valueBytes.length <= 262144;
                }
                return true;
            }, "Base64 encoded binary parameter value can't exceed 262144 bytes")
            .throwIfAtLeastOneErrorRegistered();
    }

    /**
     * CollectionUtils.isNotEmpty treats a null list as empty, so a null list and an empty list
     * fail the condition alike.
     */
    public static void validatePartnerDirectoryParameterKeys(List<PartnerDirectoryParameterKey> partnerDirectoryParameterKeys) {
        Validator.requestValidator(false)
            .requireConditionIsMet(() -> CollectionUtils.isNotEmpty(partnerDirectoryParameterKeys), "PartnerDirectoryParameterFingerPrints cannot be empty");
    }
}
