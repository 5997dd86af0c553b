/*
 * Holds a tracked object ID and an SVG image string, with Lombok getters and setters and both
 * no-argument and all-arguments constructors.
 */
package com.garravan.irt.common.dto.request;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
public class GenerateScenarioDocumentationReportRequest {

    @Getter
    @Setter
    private String trackedObjectId;

    @Getter
    @Setter
    private String svgImage;

    // Only the image length is printed, not the SVG content itself
    @Override
    public String toString() {
        // A null image and an empty image both print as size=0, so the output cannot tell them
        // apart.
        return "GenerateScenarioDocumentationReportRequest{trackedObjectId='" + trackedObjectId + "', svgImage size="
            + (svgImage != null ? String.valueOf(svgImage.length()) : "0") + "}";
    }
}
