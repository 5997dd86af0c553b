package com.garravan.irt.common.model.cpiobjectmodel;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A sender endpoint of an iFlow: the adapter and the address it listens on.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class SenderMetadata implements Serializable {

    private String adapterType;
    private String url;
}
