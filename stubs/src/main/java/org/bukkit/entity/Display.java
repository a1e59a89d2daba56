// Stand-in for a display entity: view range, transformation and billboard.
package org.bukkit.entity;

import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Display extends Entity {
    private float viewRange = 1f;
    private Transformation transformation = new Transformation(new Vector3f(), new Quaternionf(), new Vector3f(1, 1, 1), new Quaternionf());
    private Billboard billboard = Billboard.FIXED;

    /**
     * Only two of Bukkit's four billboard modes exist here: VERTICAL and HORIZONTAL are absent.
     */
    public enum Billboard {
        FIXED,
        CENTER
    }

    public float getViewRange() {
        return viewRange;
    }

    public void setViewRange(float viewRange) {
        this.viewRange = viewRange;
    }

    public Transformation getTransformation() {
        return transformation;
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    public void setBillboard(Billboard billboard) {
        this.billboard = billboard;
    }
}
