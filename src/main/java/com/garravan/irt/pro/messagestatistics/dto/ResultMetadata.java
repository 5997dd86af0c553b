package com.garravan.irt.pro.messagestatistics.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * The result element of a message statistics answer: its code, text and details
 */
@Getter
@Setter
public class ResultMetadata {

    private String code;
    private String details;
    private String text;
}
