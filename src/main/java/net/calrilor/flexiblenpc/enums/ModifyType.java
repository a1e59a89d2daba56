/*
 * Enumerates seven targets: head, body, four limbs and the hologram.
 */
package net.calrilor.flexiblenpc.enums;

public enum ModifyType {
    HEAD,
    BODY,
    RIGHT_ARM,
    LEFT_ARM,
    RIGHT_LEG,
    LEFT_LEG,
    HOLOGRAM;
}
