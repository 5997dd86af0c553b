package com.garravan.irt.common.model.transport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Which receiver of a PI scenario (and which of its interfaces) an iFlow takes over.
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class ReceiverProjectionConfig implements Serializable {

    private String name;
    private boolean excluded;
    private boolean ignored;
    @Builder.Default
    private List<InterfaceProjectionConfig> interfaceProjectionConfigs = new ArrayList<>();

    public List<InterfaceProjectionConfig> getInterfaceProjectionConfigs() {
        if (interfaceProjectionConfigs == null) {
            interfaceProjectionConfigs = new ArrayList<>();
        }
        return interfaceProjectionConfigs;
    }
}
