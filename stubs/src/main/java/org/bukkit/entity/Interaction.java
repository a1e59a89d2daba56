// Stand-in for an invisible entity that players click: a box of a width and a height.
package org.bukkit.entity;

public class Interaction extends Entity {
    private float width = 1f;
    private float height = 1f;

    public float getInteractionWidth() {
        return width;
    }

    public void setInteractionWidth(float width) {
        this.width = width;
    }

    public float getInteractionHeight() {
        return height;
    }

    public void setInteractionHeight(float height) {
        this.height = height;
    }
}
