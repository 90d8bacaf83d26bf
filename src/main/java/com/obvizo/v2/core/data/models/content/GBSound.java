package com.obvizo.v2.core.data.models.content;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A sound item: besides the item keys, "audio" (its file url), "availableForSubscription" (only
 * subscribers hear it whole) and "fullVersion" (the backend sent the whole sound).
 */
public class GBSound extends GBItem {

    private final String audio;
    private final boolean availableForSubscription;
    private final boolean fullVersion;

    public GBSound(JsonNode node) {
        super(node);
        // A missing "audio" gives "", not null.
        audio = node.path("audio").asText("");
        // Absent flags default so the sound is open to all and whole, unless the backend says
        // otherwise.
        availableForSubscription = node.path("availableForSubscription").asBoolean(false);
        fullVersion = node.path("fullVersion").asBoolean(true);
    }

    /**
     * The item's thumbnail, unchanged.
     */
    public String getOriginalThumbnail() {
        return getThumbnail();
    }

    public String getAudio() {
        return audio;
    }

    public boolean isAvailableForSubscription() {
        return availableForSubscription;
    }

    public boolean isFullVersion() {
        return fullVersion;
    }
}
