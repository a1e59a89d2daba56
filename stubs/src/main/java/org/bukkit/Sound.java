// Stand-in for the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
    BLOCK_BELL_USE,
    BLOCK_NOTE_BLOCK_BIT
}
