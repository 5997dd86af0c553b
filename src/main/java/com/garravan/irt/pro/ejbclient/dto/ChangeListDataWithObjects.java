/*
 * Serializable holder for changelist data together with the references it contains and the
 * reference that was searched for; Lombok generates accessors, a builder and an all-args
 * constructor.
 */
package com.garravan.irt.pro.ejbclient.dto;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.clmgmt.ChangeListData;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
@AllArgsConstructor
public class ChangeListDataWithObjects implements Serializable {

    private ChangeListData changeListData;
    private List<XiReference> objectRefsInChangelist;
    private XiReference objectRefRequestedInSearch;

}
