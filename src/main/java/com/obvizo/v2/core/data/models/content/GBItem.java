package com.obvizo.v2.core.data.models.content;

import com.fasterxml.jackson.databind.JsonNode;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.Locale;

/**
 * An item of a section, as the backend sends it: "id", "type", "title", "date" (ISO-8601),
 * "thumbnail" (image url), "url" (its web page), "content" (its text).
 */
public class GBItem {

    private final String id;
    private final String type;
    private final String title;
    private final Date date;
    private final String thumbnail;
    private final String url;
    private final String content;

    public GBItem(JsonNode node) {
        // A missing id reads as "", not null.
        id = node.path("id").asText();
        // Items without a "type" count as articles.
        type = node.path("type").asText("article");
        title = node.path("title").asText("");
        // Absent or null dates stay null. A present date must be an instant Instant.parse accepts;
        // anything else throws and the item is not built.
        date = node.hasNonNull("date") ? Date.from(Instant.parse(node.get("date").asText())) : null;
        thumbnail = node.path("thumbnail").asText("");
        url = node.path("url").asText("");
        content = node.path("content").asText("");
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public Date getDate() {
        return date;
    }

    /** The date in the given SimpleDateFormat pattern ("" without a date). */
    public String getFormattedDate(String pattern, Date date) {
        // Formats the date passed in, not this item's date. The English locale keeps month and day
        // names in English on any device.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
