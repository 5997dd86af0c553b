/*
 * Pairs one batch of adapter-framework records with the date used to continue pagination.
 * Instances are created only through of(). The object exposes getters but no setters, and stores
 * the given list reference as is.
 */
package com.garravan.irt.pro.adaptermessagemonitor.dto;

import com.garravan.irt.pro.adaptermessagemonitor.ws.AdapterFrameworkData;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.ToString;

@ToString
@Getter
public class GetMessagesByScenarioIdsResult {

    private List<AdapterFrameworkData> adapterFrameworkDataList;
    private Date paginationDate;

    private GetMessagesByScenarioIdsResult(List<AdapterFrameworkData> adapterFrameworkDataList, Date paginationDate) {
        this.adapterFrameworkDataList = adapterFrameworkDataList;
        this.paginationDate = paginationDate;
    }

    public static GetMessagesByScenarioIdsResult of(List<AdapterFrameworkData> adapterFrameworkDataList, Date paginationDate) {
        return new GetMessagesByScenarioIdsResult(adapterFrameworkDataList, paginationDate);
    }
}
