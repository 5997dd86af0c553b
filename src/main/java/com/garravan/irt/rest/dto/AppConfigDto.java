package com.garravan.irt.rest.dto;

import com.garravan.irt.config.LogonMode;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The application's features as configured for this installation.
 */
@Getter
@AllArgsConstructor
public class AppConfigDto {

    private final LogonMode logonMode;
}
