package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/** An image of the settings. ----- JSON Keys ----- "imageUrl": the image in the app's assets. */
public class GBSettingsImage implements Serializable {

    private final String url;

    public GBSettingsImage(JsonNode node) {
        url = Settings.getString(node, "imageUrl", null);
    }

    public String getUrl() {
        return url;
    }

    /** True when an image is named. */
    public boolean isValid() {
        // An empty name counts as no image.
        return url != null && !url.isEmpty();
    }
}
