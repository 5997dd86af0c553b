package com.garravan.irt.common.model.projection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PairOfStringAndInteger {

    private String left;
    private Integer right;
}
