package com.garravan.irt.common.dto.figafbot;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class OpenAiMessage {

    private String role;

    private String content;
}
