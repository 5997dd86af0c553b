package com.garravan.irt.rest.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@AllArgsConstructor
public class UserPermissions {

    private final boolean canEdit;

    public static UserPermissions initForPartnerDirectory(boolean canEditPartnerDirectoryParameters) {
        return new UserPermissions(canEditPartnerDirectoryParameters);
    }
}
