// Stand-in for an item's meta: display name and localized name.
package org.bukkit.inventory.meta;

/**
 * Unlike Bukkit's meta, the display name has no getter here; only toString shows it.
 */
public class ItemMeta implements Cloneable {
    private String displayName;
    private String localizedName;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public void setLocalizedName(String localizedName) {
        this.localizedName = localizedName;
    }

    @Override
    public ItemMeta clone() {
        try {
            return (ItemMeta) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return displayName == null ? "" : "(" + displayName + ")";
    }
}
