package com.garravan.irt.devops.pitocpimigration.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

/**
 * A Groovy script of a CPI script collection that replaces a PI object (archive program, adapter module).
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class CpiScriptResource implements Serializable {

    private String scriptCollectionName;
}
