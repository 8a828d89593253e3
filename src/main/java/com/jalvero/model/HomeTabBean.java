package com.jalvero.model;

/**
 * One tile of a home / report grid: id for the click, icon, label (idText is the id as text).
 */
public class HomeTabBean {
    private final int id;
    private final int drawable;
    private final String label;

    /**
     * idText is accepted but not stored; the tile is known only by its int id.
     */
    public HomeTabBean(int id, int drawable, String label, String idText) {
        this.id = id;
        this.drawable = drawable;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getLabel() {
        return label;
    }
}
