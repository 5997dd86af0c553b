/*
 * Holds four boolean switches for initializing a tracked object, built through a copyable builder.
 */
package com.garravan.irt.common.dto.ctt;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder(toBuilder = true)
@AllArgsConstructor
public class TrackedObjectInitializationParameters {
    private boolean initTags;
    private boolean initCountOfTickets;
    private boolean initOnlyFirstLevelOfChilds;
    private boolean initUIInformation;

    /**
     * The builder has nothing set, so every flag stays false.
     */
    public static TrackedObjectInitializationParameters createDefault() {
        return builder().build();
    }
}
