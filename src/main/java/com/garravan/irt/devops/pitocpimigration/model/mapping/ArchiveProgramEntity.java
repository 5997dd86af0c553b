package com.garravan.irt.devops.pitocpimigration.model.mapping;

import com.garravan.irt.devops.pitocpimigration.model.operation.MappingProgram;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A program of an imported archive used as a mapping step: an XSLT ("...xsl") or a Java mapping ("...class"); the
 * full name is its path in the archive.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class ArchiveProgramEntity extends MappingProgram {

    private String fullName;
}
