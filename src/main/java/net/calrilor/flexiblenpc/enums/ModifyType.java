package net.calrilor.flexiblenpc.enums;

public enum ModifyType {
    HEAD,
    BODY,
    RIGHT_ARM,
    LEFT_ARM,
    RIGHT_LEG,
    /**
     * Parts of an NPC that can be modified: six body parts plus its hologram.
     */
    LEFT_LEG,
    HOLOGRAM;
}
