package com.garravan.irt.devops.pitocpimigration.conversion;

import com.garravan.integration.directory.dto.CommunicationChannel;
import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A PI communication channel of the scenario and its XML as read from the Integration Directory.
 */
@Getter
@AllArgsConstructor
public class ChannelData {

    private final CommunicationChannel communicationChannel;
    private final byte[] payload;
}
