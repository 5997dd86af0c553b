/*
 * Mutable response body holding a list of choices, each pairing an index with one message.
 */
package com.garravan.irt.common.dto.figafbot;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Setter
@Getter
@ToString
public class OpenAiResponse {

    private List<Choice> choices;

    @Setter
    @Getter
    @ToString
    public static class Choice {

        private int index;

        private OpenAiMessage message;
    }
}
