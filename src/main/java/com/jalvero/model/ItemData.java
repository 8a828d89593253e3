package com.jalvero.model;

/**
 * A spinner entry: operator name and its icon URL.
 */
public class ItemData {
    /**
     * Both values are fixed at construction, and there are no setters.
     */
    private final String text;
    private final String imageUrl;

    public ItemData(String text, String imageUrl) {
        this.text = text;
        this.imageUrl = imageUrl;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
