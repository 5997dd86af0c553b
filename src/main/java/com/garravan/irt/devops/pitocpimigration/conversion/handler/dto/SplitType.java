package com.garravan.irt.devops.pitocpimigration.conversion.handler.dto;

/**
 * What a router splits by: the receivers of a receiver determination or the interfaces of an interface determination.
 */
public enum SplitType {
    RECEIVER_SPLIT, INTERFACE_SPLIT
}
