package net.calrilor.flexiblenpc.objects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calrilor.flexiblenpc.FlexibleNPC;

/**
 * The eleven part skins of one texture, each a Base64 texture value. code is the cache key in
 * skins.yml: the Base64 value of the texture the parts were cut from.
 */
public class NpcSkin {
    /**
     * The part names, as skins.yml and the skin uploads name them.
     */
    public static final List<String> PARTS = List.of("head", "body1", "body2", "right_arm1", "right_arm2", "left_arm1", "left_arm2", "right_leg1", "right_leg2", "left_leg1", "left_leg2");

    FlexibleNPC plugin;
    private String code;
    private Map<String, String> parts = new HashMap<>();

    public NpcSkin(FlexibleNPC plugin, String code) {
        this.plugin = plugin;
        this.code = code;
    }

    public String getPart(String part) {
        return parts.get(part);
    }
    public void setPart(String part, String value) {
        parts.put(part, value);
    }

    public String getHead() {
        return getPart("head");
    }
    public void setHead(String value) {
        setPart("head", value);
    }
    public String getBody1() {
        return getPart("body1");
    }
    public void setBody1(String value) {
        setPart("body1", value);
    }
    public String getBody2() {
        return getPart("body2");
    }
    public void setBody2(String value) {
        setPart("body2", value);
    }
    public String getRightArm1() {
        return getPart("right_arm1");
    }
    public void setRightArm1(String value) {
        setPart("right_arm1", value);
    }
    public String getRightArm2() {
        return getPart("right_arm2");
    }
    public void setRightArm2(String value) {
        setPart("right_arm2", value);
    }
    public String getLeftArm1() {
        return getPart("left_arm1");
    }
    public void setLeftArm1(String value) {
        setPart("left_arm1", value);
    }
    public String getLeftArm2() {
        return getPart("left_arm2");
    }
    public void setLeftArm2(String value) {
        setPart("left_arm2", value);
    }
    public String getRightLeg1() {
        return getPart("right_leg1");
    }
    public void setRightLeg1(String value) {
        setPart("right_leg1", value);
    }
    public String getRightLeg2() {
        return getPart("right_leg2");
    }
    public void setRightLeg2(String value) {
        setPart("right_leg2", value);
    }
    public String getLeftLeg1() {
        return getPart("left_leg1");
    }
    public void setLeftLeg1(String value) {
        setPart("left_leg1", value);
    }
    public String getLeftLeg2() {
        return getPart("left_leg2");
    }
    public void setLeftLeg2(String value) {
        setPart("left_leg2", value);
    }
}
