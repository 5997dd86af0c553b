package com.garravan.irt.common.model.projection;

import com.garravan.irt.common.model.enumeration.ResultStatus;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class TripleOfStringAndResultStatusAndInteger {

    private String left;
    private ResultStatus middle;
    private Integer right;
}
