/*
 * Pairs parameter metadata with its value, given as text or raw bytes; toString prints only the
 * metadata, leaving value and bytes out.
 */
package com.garravan.irt.common.model.partnerdirectory;

import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString(of = "partnerDirectoryParameterMetadata")
public class PartnerDirectoryParameterRequest {

    private PartnerDirectoryParameterMetadata partnerDirectoryParameterMetadata;
    private String value;
    private byte[] valueBytes;

    /**
     * Never returns null: missing metadata yields a fresh empty instance that is not stored, so
     * setters called on it are lost.
     */
    public PartnerDirectoryParameterMetadata getPartnerDirectoryParameterMetadata() {
        if (!Optional.ofNullable(partnerDirectoryParameterMetadata).isPresent()) {
            return new PartnerDirectoryParameterMetadata();
        }
        return partnerDirectoryParameterMetadata;
    }
}
