package com.garravan.irt.changetracking.partnerdirectory.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterKey;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterMetadata;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterRequest;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A parameter is refused with all that is wrong with its key, type and value (the tenant's limits: pid 60 characters,
 * id 1500, string value 4000 characters, Base64 binary value 262144 bytes); deleting needs at least one key.
 */
class PartnerDirectoryParameterValidatorTest {

    @Test
    void invalidParametersAreRefusedWithEveryProblem() {
        assertRefused("Pid cannot be null or empty; Pid cannot exceed 60 characters; Type cannot be null or empty; Invalid type specified; "
            + "Parameter Id cannot be null or empty; Parameter Id cannot exceed 1500 characters", request(null, null, null, "v", null));
        assertRefused("Pid cannot exceed 60 characters; Invalid type specified",
            request("P".repeat(61), "id", TrackedObjectType.CPI_IFLOW, "v", null));
        assertRefused("Parameter Id cannot exceed 1500 characters; String parameter value can't exceed 4000 characters",
            request("pid", "i".repeat(1501), TrackedObjectType.STRING_PARAMETER, "v".repeat(4001), null));
        assertRefused("String parameter value can't exceed 4000 characters", request("pid", "id", TrackedObjectType.STRING_PARAMETER, null, null));
        assertRefused("Base64 encoded binary parameter value can't exceed 262144 bytes",
            request("pid", "id", TrackedObjectType.BINARY_PARAMETER, null, new byte[262145]));

        PartnerDirectoryParameterValidator.validateParameter(request("P".repeat(60), "i".repeat(1500), TrackedObjectType.STRING_PARAMETER, null, new byte[4000]));
        PartnerDirectoryParameterValidator.validateParameter(request("pid", "id", TrackedObjectType.BINARY_PARAMETER, "v".repeat(262144), null));
    }

    @Test
    void deletingNeedsAtLeastOneKey() {
        for (List<PartnerDirectoryParameterKey> keys : java.util.Arrays.asList(null, List.<PartnerDirectoryParameterKey>of())) {
            IllegalArgumentException refusal = assertThrows(IllegalArgumentException.class,
                () -> PartnerDirectoryParameterValidator.validatePartnerDirectoryParameterKeys(keys));
            assertEquals("Request is not valid: PartnerDirectoryParameterFingerPrints cannot be empty", refusal.getMessage());
        }
        PartnerDirectoryParameterValidator.validatePartnerDirectoryParameterKeys(List.of(new PartnerDirectoryParameterKey("pid", "id", TrackedObjectType.STRING_PARAMETER)));
    }

    private static PartnerDirectoryParameterRequest request(String pid, String id, TrackedObjectType type, String value, byte[] valueBytes) {
        return new PartnerDirectoryParameterRequest(new PartnerDirectoryParameterMetadata(pid, id, null, type, "agent", null), value, valueBytes);
    }

    private static void assertRefused(String problems, PartnerDirectoryParameterRequest request) {
        IllegalArgumentException refusal = assertThrows(IllegalArgumentException.class, () -> PartnerDirectoryParameterValidator.validateParameter(request));
        assertEquals("Request is not valid: " + problems, refusal.getMessage());
    }
}
