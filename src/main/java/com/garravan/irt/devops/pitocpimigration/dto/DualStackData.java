package com.garravan.irt.devops.pitocpimigration.dto;

import com.garravan.integration.directory.dto.InterfaceDetermination;
import com.garravan.integration.directory.dto.ReceiverDetermination;
import com.garravan.irt.common.model.IntegrationObject;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * A dual-stack scenario: its receiver determination with the interface determinations and the sender agreement
 * (its integration object, null if it has none) that belong to it.
 */
@Getter
@Setter
@RequiredArgsConstructor
public class DualStackData {

    private final ReceiverDetermination receiverDetermination;
    private final List<InterfaceDetermination> interfaceDeterminations = new ArrayList<>();
    private IntegrationObject senderAgreement;
}
