package com.garravan.integration.cpi.entity.partner_directory;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * Which binary parameters to list: those of one partner id, or all when it is null
 */
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class BinaryParameterFilterRequest {

    private String pid;
}
