/*
 * Pairs inbound and outbound iflow migration data lists; Lombok adds full and no-argument
 * constructors plus accessors, so a no-argument instance holds null lists until set.
 */
package com.garravan.irt.devops.pitocpimigration.dto.response;

import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.IFlowMigrationData;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@ToString
public class RegenerateNamesResponse {
    private List<IFlowMigrationData> inboundIFlowMigrationDataList;
    private List<IFlowMigrationData> outboundIFlowMigrationDataList;
}
