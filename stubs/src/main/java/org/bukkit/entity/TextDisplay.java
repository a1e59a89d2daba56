// Stand-in for a display entity that shows text.
package org.bukkit.entity;

public class TextDisplay extends Display {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
