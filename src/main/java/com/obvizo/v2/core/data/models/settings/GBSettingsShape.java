/*
 * Holds a shape's type and corner radius; a default instance or a null node gives SQUARE with
 * radius 0, and both fields can be changed later through the setters.
 */
package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.gbuikit.styles.GBUIShape;

import java.io.Serializable;

/**
 * A shape. ----- JSON Keys ----- "type": SQUARE, ROUNDED or CUSTOM, "radius": corner radius in dp,
 * for CUSTOM.
 */
public class GBSettingsShape implements Serializable {

    private GBUIShape.ShapeType type = GBUIShape.ShapeType.SQUARE;
    private int radius;

    public GBSettingsShape() {
    }

    public GBSettingsShape(JsonNode node) {
        if (node != null) {
            // A missing key yields SQUARE's own name and parses back to SQUARE; an unknown or
            // differently cased string makes valueOf throw, and the catch leaves the type SQUARE.
            try {
                type = GBUIShape.ShapeType.valueOf(node.path("type").asText(type.name()));
            } catch (IllegalArgumentException ignored) {
            }
            // Radius is read whatever the type, and is 0 when missing or not a number.
            radius = node.path("radius").asInt(0);
        }
    }

    public GBUIShape.ShapeType getType() {
        return type;
    }

    public void setType(GBUIShape.ShapeType type) {
        this.type = type;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
