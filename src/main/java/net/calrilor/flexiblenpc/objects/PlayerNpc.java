/*
 * Builds a player-shaped figure out of eleven ItemDisplay entities plus an Interaction entity as
 * its hitbox, and moves, turns, hides and retextures them as one unit. setData first writes part
 * positions and rotations into cached fields, using location, the raised base height y and the
 * size factor. spawn or teleport then reads those fields to place each part, calling getPos to
 * push arms and legs sideways across the body's yaw. Every spawned entity is tagged in its
 * persistent data with the NPC's UUID and part name, so loadEntity can later rebuild the object
 * from tagged entities, with the head entity restoring size and location. Rotation, visibility,
 * texture and delete methods act on displays that already exist, so spawn or loadEntity must have
 * run first.
 */
package net.calrilor.flexiblenpc.objects;

import java.util.List;
import java.util.UUID;

import net.calrilor.flexiblenpc.FlexibleNPC;
import net.calrilor.flexiblenpc.enums.ModifyType;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.TextDisplay;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Holds one NPC's entity references and cached per-part coordinates; delete removes the entry
 * keyed by uuid from plugin.getManager().npcs.
 */
public class PlayerNpc {
    /**
     * Texture string handed to plugin.getUtils().getHead for all eleven displays at spawn; the
     * per-part texture setters and setSkin later replace it on individual displays.
     */
    private String defaultSkin = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYzhiODAwNmFjZTdiM2YxY2M3MjE2MThmMjQwZDY4MWZhZmRmNTZmNGQ2YTEzMzYxY2U2NjY1ZDJmOTgwNDBkZCJ9fX0=";
    // Npc instance plugin
    FlexibleNPC plugin;
    // Npc data
    private UUID uuid;
    // Npc Display limbs data
    Location location;
    // HEAD
    ItemDisplay head;
    /**
     * Cached head position and rotation, computed by setHeadData and read by spawn and teleport;
     * yaw and pitch are passed to setRotation in that order.
     */
    double head_x; double head_y; double head_z; float head_yaw; float head_pitch;
    // BODY
    ItemDisplay body1;
    /**
     * Cached body position and rotation from setBodyData. body2 is spawned and teleported to the
     * same point, and body1_x, body1_z and body1_yaw are also the origin and facing that getPos
     * and every arm and leg part use.
     */
    double body1_x; double body1_y; double body1_z; float body1_yaw; float body1_pitch;
    /**
     * Lower torso piece sharing body1's entity point; its transformation shifts it down by half a
     * size unit.
     */
    ItemDisplay body2;
    // RIGHT ARM
    ItemDisplay right_arm1;
    /**
     * Right arm height and rotation come from setRightArmData; spawn and teleport place both arm
     * pieces horizontally with getPos and turn them with body1_yaw.
     */
    double right_arm1_x; double right_arm1_y; double right_arm1_z; float right_arm1_yaw; float right_arm1_pitch;
    ItemDisplay right_arm2;
    // LEFT ARM
    ItemDisplay left_arm1;
    /**
     * Left arm counterpart of the right arm fields, filled by setLeftArmData and placed through
     * getPos with left set to true.
     */
    double left_arm1_x; double left_arm1_y; double left_arm1_z; double left_arm1_yaw; double left_arm1_pitch;
    ItemDisplay left_arm2;
    // RIGHT LEG
    ItemDisplay right_leg1;
    /**
     * Right leg height and rotation come from setRightLegData; horizontal placement comes from
     * getPos with a smaller sideways distance than the arms.
     */
    double right_leg1_x; double right_leg1_y; double right_leg1_z; float right_leg1_yaw; float right_leg1_pitch;
    ItemDisplay right_leg2;
    // LEFT LEG
    ItemDisplay left_leg1;
    /**
     * Left leg counterpart of the right leg fields, filled by setLeftLegData.
     */
    double left_leg1_x; double left_leg1_y; double left_leg1_z; double left_leg1_yaw; double left_leg1_pitch;
    ItemDisplay left_leg2;
    // Npc auxiliary elements
    // Hitbox
    Interaction hitbox;
    /**
     * Base height: location's Y plus 0.1, refreshed by the constructors, teleport and loadEntity.
     * Every limb height is this value plus a multiple of size.
     */
    double y;
    // Holograms
    private int id = -1;
    /**
     * Null until setHologram or loadEntity supplies one; toggleLimb checks for null before
     * touching it.
     */
    private TextDisplay hologram = null;
    // Npc Default values
    private float size = 0.25f;

    /**
     * Clones the location so that later changes by the caller don't move this NPC, and forces size
     * to 1. A null location leaves location and y unset; loadEntity can fill them from a head
     * entity, and setData and spawn need them set.
     */
    public PlayerNpc(FlexibleNPC plugin, Location location, UUID uuid) {
        this.uuid = uuid;
        this.plugin = plugin;
        if (location != null) {
            this.location = location.clone();
            this.y = location.getY() + 0.1;
        }

        size = 1f;
    }
    /**
     * Same as the three-argument form but keeps the given size, which scales every offset, every
     * part scale and the hitbox.
     */
    public PlayerNpc(FlexibleNPC plugin, Location location, UUID uuid, float size) {
        this.uuid = uuid;
        this.plugin = plugin;
        if (location != null) {
            this.location = location.clone();
            this.y = location.getY() + 0.1;
        }
        this.size = size;
    }
    /*
     * ---------------------------------------
     * DISPLAY MANAGEMENT
     * ---------------------------------------
     * meshes, rotations, spawn and sizing
     */
    public void spawn() {
        // Spawning head and setting data
        head = location.getWorld().spawn(new Location(location.getWorld(), head_x, head_y, head_z), ItemDisplay.class);
        // spawn takes every coordinate and yaw from the cached fields, so setData must run before
        // it. Otherwise those fields are still 0 and each part appears at x 0, y 0, z 0 of the
        // world.
        head.setItemStack(plugin.getUtils().getHead(defaultSkin));
        head.setRotation(head_yaw, head_pitch);
        // With size 1 and location Y 64, setHeadData put head_y at 65.485; this translation lifts
        // the rendered head a further 0.5 and the scale keeps it a unit cube. loadEntity reads
        // size back from this scale's x component, so the scale must stay uniform with x equal to
        // size.
        head.setTransformation(new Transformation( new Vector3f( 0f, (0.5f * size), 0f), new Quaternionf(), new Vector3f(1f * size, 1f * size, 1f * size), new Quaternionf()));
        // The tag value is "flexiblenpc:" + uuid + ":" + part name. loadEntity splits it on ':'
        // and reads index 2, which works because a UUID string holds hyphens but no colons. Every
        // part uses the same key and pattern.
        head.getPersistentDataContainer().set(new NamespacedKey(plugin, "flexiblenpc"), PersistentDataType.STRING, "flexiblenpc:" + uuid.toString() + ":" + "head");
        // A view range of 500 marks the part as shown; toggleLimb treats any non-zero range as
        // visible.
        head.setViewRange(500f);

        // Spawning first body part and setting data
        body1 = location.getWorld().spawn(new Location(location.getWorld(), body1_x, body1_y, body1_z), ItemDisplay.class);
        body1.setItemStack(plugin.getUtils().getHead(defaultSkin));
        // At spawn the torso faces body1_yaw with pitch 0; teleport later applies body1_pitch as
        // well.
        body1.setRotation(body1_yaw, 0f);
        // Upper torso: full width and height but half depth (z scale 0.5 * size), centred on
        // body1's point.
        body1.setTransformation(new Transformation(new Vector3f(0f, 0f, 0f), new Quaternionf(), new Vector3f(1f * size, 1f * size, 0.5f * size), new Quaternionf()));
        body1.getPersistentDataContainer().set(new NamespacedKey(plugin, "flexiblenpc"), PersistentDataType.STRING, "flexiblenpc:" + uuid.toString() + ":" + "body1");
        body1.setViewRange(500f);

        // Spawning second body part and setting data
        body2 = location.getWorld().spawn(new Location(location.getWorld(), body1_x, body1_y, body1_z), ItemDisplay.class);
        body2.setItemStack(plugin.getUtils().getHead(defaultSkin));
        body2.setRotation(body1_yaw, 0f);
        // Half-height box moved down by 0.5 * size, so with size 1 it sits directly under body1's
        // unit box while both share one entity location.
        body2.setTransformation(new Transformation(new Vector3f(0f, -0.5f * size, 0f), new Quaternionf(), new Vector3f(1f * size, 0.5f * size, 0.5f * size), new Quaternionf()));
        body2.getPersistentDataContainer().set(new NamespacedKey(plugin, "flexiblenpc"), PersistentDataType.STRING, "flexiblenpc:" + uuid.toString() + ":" + "body2");
        body2.setViewRange(500f);

        // Spawning first right arm part and setting data
        double[] right_arm_pos = getPos(0.255 * size, false);
        // getPos(0.255 * size, false) moved the body point 0.255 * size to the right across
        // body1_yaw. x comes from index 0, z from index 1 and the height from right_arm1_y.
        right_arm1 = location.getWorld().spawn(new Location(location.getWorld(), right_arm_pos[0], right_arm1_y, right_arm_pos[1]), ItemDisplay.class);
        right_arm1.setItemStack(plugin.getUtils().getHead(defaultSkin));
        // Arms and legs take the body's yaw, so at spawn they face the same way as the torso.
        right_arm1.setRotation(body1_yaw, 0f);
        // Upper arm: a half-width, full-height box shifted 0.12 * size sideways and up inside the
        // display's frame; the left arm mirrors the x offset with +0.12.
        right_arm1.setTransformation(new Transformation(new Vector3f(-0.12f * size, 0.12f * size, 0f), new Quaternionf(), new Vector3f(0.5f * size, 1f * size, 0.5f * size), new Quaternionf()));
        right_arm1.getPersistentDataContainer().set(new NamespacedKey(plugin, "flexiblenpc"), PersistentDataType.STRING, "flexiblenpc:" + uuid.toString() + ":" + "right_arm1");
        right_arm1.setViewRange(500f);

        // Spawning second right arm part and setting data
        right_arm2 = location.getWorld().spawn(new Location(location.getWorld(), right_arm_pos[0], right_arm1_y, right_arm_pos[1]), ItemDisplay.class);
        right_arm2.setItemStack(plugin.getUtils().getHead(defaultSkin));
        right_arm2.setRotation(body1_yaw, 0f);
        // Lower arm piece at the same entity point, half-height and lowered to -0.38 * size, which
        // is 0.5 * size below the upper piece's 0.12.
        right_arm2.setTransformation(new Transformation(new Vector3f(-0.12f * size, -0.38f * size, 0f * size), new Quaternionf(), new Vector3f(0.5f * size, 0.5f * size, 0.5f * size), new Quaternionf()));
        right_arm2.getPersistentDataContainer().set(new NamespacedKey(plugin, "flexiblenpc"), PersistentDataType.STRING, "flexiblenpc:" + uuid.toString() + ":" + "right_arm2");
        right_arm2.setViewRange(500f);

        // Spawning first left arm part and setting data
        double[] left_arm_pos = getPos(0.255 * size, true);
        // The left arm uses getPos with left set to true, which gives the mirror point across the
        // body.
        left_arm1 = location.getWorld().spawn(new Location(location.getWorld(), left_arm_pos[0], left_arm1_y, left_arm_pos[1]), ItemDisplay.class);
        left_arm1.setItemStack(plugin.getUtils().getHead(defaultSkin));
        left_arm1.setRotation(body1_yaw, 0f);
        left_arm1.setTransformation(new Transformation(new Vector3f(0.12f * size, 0.12f * size, 0f * size), new Quaternionf(), new Vector3f(0.5f * size, 1f * size, 0.5f * size), new Quaternionf()));
        left_arm1.getPersistentDataContainer().set(new NamespacedKey(plugin, "flexiblenpc"), PersistentDataType.STRING, "flexiblenpc:" + uuid.toString() + ":" + "left_arm1");
        left_arm1.setViewRange(500f);

        // Spawning second left arm part and setting data
        left_arm2 = location.getWorld().spawn(new Location(location.getWorld(), left_arm_pos[0], left_arm1_y, left_arm_pos[1]), ItemDisplay.class);
        left_arm2.setItemStack(plugin.getUtils().getHead(defaultSkin));
        left_arm2.setRotation(body1_yaw, 0f);
        left_arm2.setTransformation(new Transformation(new Vector3f(0.12f * size, -0.38f * size, 0f), new Quaternionf(), new Vector3f(0.5f * size, 0.5f * size, 0.5f * size), new Quaternionf()));
        left_arm2.getPersistentDataContainer().set(new NamespacedKey(plugin, "flexiblenpc"), PersistentDataType.STRING, "flexiblenpc:" + uuid.toString() + ":" + "left_arm2");
        left_arm2.setViewRange(500f);

        // Spawning first right leg and setting data
        double[] right_leg_pos = getPos(0.125 * size, false);
        // Legs sit closer to the centre line, 0.125 * size to each side, at height right_leg1_y (y
        // + 0.636 * size).
        right_leg1 = location.getWorld().spawn(new Location(location.getWorld(), right_leg_pos[0], right_leg1_y, right_leg_pos[1]), ItemDisplay.class);
        right_leg1.setItemStack(plugin.getUtils().getHead(defaultSkin));
        right_leg1.setRotation(body1_yaw, 0f);
        // Unlike the arms, the upper leg has no translation; it uses the same half-width,
        // full-height scale.
        right_leg1.setTransformation(new Transformation(new Vector3f(-0.00f * size, 0.00f * size, 0.00f), new Quaternionf(), new Vector3f(0.5f * size, 1f * size, 0.5f * size), new Quaternionf()));
        right_leg1.getPersistentDataContainer().set(new NamespacedKey(plugin, "flexiblenpc"), PersistentDataType.STRING, "flexiblenpc:" + uuid.toString() + ":" + "right_leg1");
        right_leg1.setViewRange(500f);

        // Spawning second right leg and setting data
        right_leg2 = location.getWorld().spawn(new Location(location.getWorld(), right_leg_pos[0], right_leg1_y, right_leg_pos[1]), ItemDisplay.class);
        right_leg2.setItemStack(plugin.getUtils().getHead(defaultSkin));
        right_leg2.setRotation(body1_yaw, 0f);
        // Half-height lower leg moved down 0.5 * size beneath the upper leg.
        right_leg2.setTransformation(new Transformation(new Vector3f(0f, -0.5f * size, 0f), new Quaternionf(), new Vector3f(0.5f * size, 0.5f * size, 0.5f * size), new Quaternionf()));
        right_leg2.getPersistentDataContainer().set(new NamespacedKey(plugin, "flexiblenpc"), PersistentDataType.STRING, "flexiblenpc:" + uuid.toString() + ":" + "right_leg2");
        right_leg2.setViewRange(500f);

        // Spawning first left leg and setting data
        double[] left_leg_pos = getPos(0.125 * size, true);
        // Mirror of the right leg, using the left-side point from getPos.
        left_leg1 = location.getWorld().spawn(new Location(location.getWorld(), left_leg_pos[0], left_leg1_y, left_leg_pos[1]), ItemDisplay.class);
        left_leg1.setItemStack(plugin.getUtils().getHead(defaultSkin));
        left_leg1.setRotation(body1_yaw, 0f);
        left_leg1.setTransformation(new Transformation(new Vector3f(-0.00f * size, 0.00f * size, 0.00f), new Quaternionf(), new Vector3f(0.5f * size, 1f * size, 0.5f * size), new Quaternionf()));
        left_leg1.getPersistentDataContainer().set(new NamespacedKey(plugin, "flexiblenpc"), PersistentDataType.STRING, "flexiblenpc:" + uuid.toString() + ":" + "left_leg1");
        left_leg1.setViewRange(500f);

        // Spawning second left leg and setting data
        left_leg2 = location.getWorld().spawn(new Location(location.getWorld(), left_leg_pos[0], left_leg1_y, left_leg_pos[1]), ItemDisplay.class);
        left_leg2.setItemStack(plugin.getUtils().getHead(defaultSkin));
        left_leg2.setRotation(body1_yaw, 0f);
        left_leg2.setTransformation(new Transformation(new Vector3f(0f, -0.5f * size, 0f), new Quaternionf(), new Vector3f(0.5f * size, 0.5f * size, 0.5f * size), new Quaternionf()));
        left_leg2.getPersistentDataContainer().set(new NamespacedKey(plugin, "flexiblenpc"), PersistentDataType.STRING, "flexiblenpc:" + uuid.toString() + ":" + "left_leg2");
        left_leg2.setViewRange(500f);

        // Spawning interaction and setting data
        hitbox = location.getWorld().spawn(location.clone(), Interaction.class);
        // The hitbox is spawned at the NPC location itself, below the raised base y; with size 1
        // it is 1.8 tall and 0.8 wide. It gets the same tag pattern with part name "hitbox" but no
        // view range.
        hitbox.setInteractionHeight(1.8f * size);
        hitbox.setInteractionWidth(0.8f * size);
        hitbox.setCustomNameVisible(false);
        hitbox.getPersistentDataContainer().set(new NamespacedKey(plugin, "flexiblenpc"), PersistentDataType.STRING, "flexiblenpc:" + uuid.toString() + ":" + "hitbox");
    }
    /*
     * ---------------------------------------
     * POSITION AND ROTATION MANAGEMENT
     * ---------------------------------------
     * head and body movements, rotations and size scaling
     */
    public void setHeadData() {
        // Setting head position
        this.head_x = location.getX();
        // Example: location Y 64 and size 1 give y 64.1 and head_y 65.485.
        this.head_y = this.y + (1.385 * size);
        this.head_z = location.getZ();
        // Setting head rotation
        this.head_yaw = plugin.getCompatManager().isLow() ? location.getYaw() : location.getYaw() - 180;
        this.head_pitch = plugin.getCompatManager().isLow() ? location.getPitch() : -location.getPitch();
    }

    /**
     * Only body1's fields are set here; body2 and getPos reuse them. This must run before getPos,
     * which reads body1_x, body1_z and body1_yaw.
     */
    public void setBodyData() {
        // Setting body position
        this.body1_x = location.getX();
        // With y 64.1 and size 1, body1_y is 65.486.
        this.body1_y = this.y + (1.386 * size);
        this.body1_z = location.getZ();
        // Setting body rotation
        this.body1_yaw = plugin.getCompatManager().isLow() ? location.getYaw() : location.getYaw() - 180;
        // The pitch is copied without the negation the head gets when isLow() is false.
        this.body1_pitch = location.getPitch();
    }
    /**
     * Arm height is y + 1.266 * size, for example 65.366 for y 64.1 and size 1; x and z are left
     * to getPos.
     */
    public void setRightArmData() {
        // Setting right arm position
        this.right_arm1_y = this.y + (1.266 * size);
        // Setting right arm rotation
        this.right_arm1_yaw = plugin.getCompatManager().isLow() ? location.getYaw() : location.getYaw() - 180;
        this.right_arm1_pitch = location.getPitch();
    }
    /**
     * Mirror of setRightArmData for the left arm, with the same height.
     */
    public void setLeftArmData() {
        // Setting left arm position
        this.left_arm1_y = this.y + (1.266 * size);
        // Setting left arm rotation
        this.left_arm1_yaw = plugin.getCompatManager().isLow() ? location.getYaw() : location.getYaw() - 180;
        this.left_arm1_pitch = location.getPitch();
    }

    /**
     * Leg height is y + 0.636 * size, for example 64.736 for y 64.1 and size 1.
     */
    public void setRightLegData() {
        // Setting right leg position
        this.right_leg1_y = this.y + (0.636 * size);
        // Setting right leg rotation
        this.right_leg1_yaw = plugin.getCompatManager().isLow() ? location.getYaw() : location.getYaw() - 180;
        this.right_leg1_pitch = location.getPitch();
    }
    /**
     * Mirror of setRightLegData for the left leg.
     */
    public void setLeftLegData() {
        // Setting left leg position
        this.left_leg1_y = this.y + (0.636 * size);
        // Setting left leg rotation
        this.left_leg1_yaw = plugin.getCompatManager().isLow() ? location.getYaw() : location.getYaw() - 180;
        this.left_leg1_pitch = location.getPitch();
    }
    // ---------------------------------------
    // MODIFY HEAD ROTATIONS
    // ---------------------------------------
    public void setHeadRotation(float x, float y) {
        // x is the pitch and y the yaw, because Entity.setRotation takes yaw first. The head must
        // be spawned or loaded, and a later teleport overwrites this rotation.
        head.setRotation(y, x);
    }
    // ---------------------------------------
    // MODIFY BODY PARTS ROTATIONS
    // ---------------------------------------
    public void setBodyRotation(float x, float y) {
        // Both torso pieces turn together so they stay aligned; each arm and leg below pairs its
        // two pieces the same way.
        body1.setRotation(y, x);
        body2.setRotation(y, x);
    }
    /**
     * Turns both right arm pieces about their shared entity point, with x as pitch and y as yaw.
     */
    public void setRightArmRotation(float x, float y) {
        right_arm1.setRotation(y, x);
        right_arm2.setRotation(y, x);
    }
    public void setLeftArmRotation(float x, float y) {
        left_arm1.setRotation(y, x);
        left_arm2.setRotation(y, x);
    }
    public void setRightLegRotation(float x, float y) {
        right_leg1.setRotation(y, x);
        right_leg2.setRotation(y, x);
    }
    public void setLeftLegRotation(float x, float y) {
        left_leg1.setRotation(y, x);
        left_leg2.setRotation(y, x);
    }

    /*
     * ---------------------------------------
     * NPC SIZE SETTER
     * ---------------------------------------
     */
    public void setSize(float size) {
        // Only stores the factor; existing display transformations and the hitbox size are left as
        // they are. The new value affects later setData, getPos and teleport offsets, and the next
        // spawn.
        this.size = size;
    }


    /*
     * ---------------------------------------
     * SETTERS AND GETTERS
     * ---------------------------------------
     * generic setters and getters
     */
    public void setRotation(ModifyType type, float x, float y) {
        // Routes pitch x and yaw y to the limb named by type; HOLOGRAM and any other value fall to
        // the empty default and change nothing.
        switch (type) {
            case HEAD -> setHeadRotation(x, y);
            case BODY -> setBodyRotation(x, y);
            case RIGHT_ARM -> setRightArmRotation(x, y);
            case LEFT_ARM -> setLeftArmRotation(x, y);
            case RIGHT_LEG -> setRightLegRotation(x, y);
            case LEFT_LEG -> setLeftLegRotation(x, y);
            default -> {}
        }
    }
    /*
     * ---------------------------------------
     * VIEW RANGE MANAGEMENT
     * ---------------------------------------
     * Toggle logic visibility 1f/0f
     */
    public boolean toggleLimb(ModifyType type) {
        // Ends as the part's state before the toggle, and stays false when nothing was toggled.
        boolean visible  = false;
        switch (type) {
            // Any non-zero range counts as visible and becomes 0; a range of 0 becomes 1, not the
            // 500 set in spawn. Example: a head at 500 is hidden and the call returns false; a
            // second call sets 1 and returns true.
            case HEAD -> {visible = head.getViewRange() != 0; head.setViewRange(visible ? 0f : 1f);
            }
            // For paired parts only the first piece is checked, and the second piece is set to
            // match it.
            case BODY -> {visible = body1.getViewRange() != 0; body1.setViewRange(visible ? 0f : 1f); body2.setViewRange(visible ? 0f : 1f);
            }
            case RIGHT_ARM -> {visible = right_arm1.getViewRange() != 0; right_arm1.setViewRange(visible ? 0f : 1f); right_arm2.setViewRange(visible ? 0f : 1f);
            }
            case LEFT_ARM -> {visible = left_arm1.getViewRange() != 0; left_arm1.setViewRange(visible ? 0f : 1f); left_arm2.setViewRange(visible ? 0f : 1f);
            }
            case RIGHT_LEG -> {visible = right_leg1.getViewRange() != 0; right_leg1.setViewRange(visible ? 0f : 1f); right_leg2.setViewRange(visible ? 0f : 1f);
            }
            case LEFT_LEG -> {visible = left_leg1.getViewRange() != 0; left_leg1.setViewRange(visible ? 0f : 1f); left_leg2.setViewRange(visible ? 0f : 1f);
            }
            case HOLOGRAM -> {
                // With no hologram, visible stays false and the method returns true without
                // changing anything.
                if (hologram != null) {
                    visible = hologram.getViewRange() != 0; hologram.setViewRange(visible? 0f : 1f);
                }
            }
            default -> {}
        }
        // Returns the new visibility state.
        return !visible;
    }

    // Display getters
    public ItemDisplay getHead() {
        // The getters below return the stored references, which are null until spawn or loadEntity
        // sets them.
        return head;
    }
    public ItemDisplay getBody1() {
        return body1;
    }
    public ItemDisplay getBody2() {
        return body2;
    }
    public ItemDisplay getRightArm1() {
        return right_arm1;
    }
    public ItemDisplay getRightArm2() {
        return right_arm2;
    }
    public ItemDisplay getLeftArm1() {
        return left_arm1;
    }
    public ItemDisplay getLeftArm2() {
        return left_arm2;
    }
    public ItemDisplay getRightLeg1() {
        return right_leg1;
    }
    public ItemDisplay getRightLeg2() {
        return right_leg2;
    }
    public ItemDisplay getLeftLeg1() {
        return left_leg1;
    }
    public ItemDisplay getLeftLeg2() {
        return left_leg2;
    }

    /**
     * Each per-part texture setter passes the texture string to plugin.getUtils().getHead and
     * swaps the item on that one display, which must already be spawned or loaded. setSkin goes
     * through base64ToUrl and getHeadUrl instead.
     */
    public void setHeadTexture(String texture) {
        head.setItemStack(plugin.getUtils().getHead(texture));
    }
    public void setBody1Texture(String texture) {
        body1.setItemStack(plugin.getUtils().getHead(texture));
    }
    public void setBody2Texture(String texture) {
        body2.setItemStack(plugin.getUtils().getHead(texture));
    }
    public void setRightArm1Texture(String texture) {
        right_arm1.setItemStack(plugin.getUtils().getHead(texture));
    }
    public void setRightArm2Texture(String texture) {
        right_arm2.setItemStack(plugin.getUtils().getHead(texture));
    }
    public void setLeftArm1Texture(String texture) {
        left_arm1.setItemStack(plugin.getUtils().getHead(texture));
    }
    public void setLeftArm2Texture(String texture) {
        left_arm2.setItemStack(plugin.getUtils().getHead(texture));
    }
    public void setRightLeg1Texture(String texture) {
        right_leg1.setItemStack(plugin.getUtils().getHead(texture));
    }
    public void setRightLeg2Texture(String texture) {
        right_leg2.setItemStack(plugin.getUtils().getHead(texture));
    }
    public void setLeftLeg1Texture(String texture) {
        left_leg1.setItemStack(plugin.getUtils().getHead(texture));
    }
    public void setLeftLeg2Texture(String texture) {
        left_leg2.setItemStack(plugin.getUtils().getHead(texture));
    }
    
    /**
     * Returns {x, z}: body1's x and z moved sideways by distance, across body1_yaw. Example:
     * yaw 0 and distance 0.255 give x - 0.255 on the right and x + 0.255 on the left, with z
     * unchanged. Depends on setBodyData having run.
     */
    public double[] getPos(double distance, boolean left) {
        // The offset is computed from body1_yaw, which already carries the 180-degree turn when
        // isLow() is false.
        double[] pos = new double[2];
        double x_d = 0f;
        double z_d = 0f;
        if (!left) {
            // The right side uses yaw + 90 degrees. Example: yaw 90 and distance 0.255 give an
            // angle of π, with sin 0 and cos -1, so x_d is 0 and z_d is -0.255.
            x_d = -distance * org.joml.Math.sin(org.joml.Math.toRadians(this.body1_yaw) + (Math.PI / 2));
            z_d = distance * org.joml.Math.cos(org.joml.Math.toRadians(this.body1_yaw) + (Math.PI / 2));
        } else {
            // The left side uses yaw - 90 degrees. With yaw 90 the angle is 0, which gives x_d 0
            // and z_d +0.255, the mirror of the right side.
            x_d = -distance * org.joml.Math.sin(org.joml.Math.toRadians(this.body1_yaw) - (Math.PI / 2));
            z_d = distance * org.joml.Math.cos(org.joml.Math.toRadians(this.body1_yaw) - (Math.PI / 2));
        }
        // The offsets are added to body1's coordinates, so setBodyData must have run first; height
        // is not handled here.
        pos[0] = (this.body1_x + x_d);
        pos[1] = (this.body1_z + z_d);
        return pos;
    }

    /**
     * Each step reads only location, y, size and the compat flag and writes its own fields, so
     * their order among themselves does not matter. All of them must finish before spawn, teleport
     * or getPos read the results.
     */
    public void setData() {
        setHeadData();
        setBodyData();
        setRightArmData();
        setLeftArmData();
        setRightLegData();
        setLeftLegData();
    }

    public void test(float angle, float x, float y, float z) {
        // Rotates the upper right arm about the Z axis by angle degrees while keeping its
        // translation and scale.
        Transformation t = right_arm1.getTransformation();
        Quaternionf quaternion = new Quaternionf();
        // A fresh quaternion is built on each call, so the angle replaces any earlier left
        // rotation rather than adding to it, and the right rotation is reset to identity; angle 90
        // gives a quarter turn of π/2 radians.
        quaternion.rotateLocalZ(org.joml.Math.toRadians(angle));
        Transformation n = new Transformation(t.getTranslation(), quaternion, t.getScale(), new Quaternionf());
        right_arm1.setTransformation(n);
    }

    /**
     * Applies all eleven textures from an NpcSkin. Each getter's value is turned into a URL by
     * base64ToUrl and then into an item by getHeadUrl, so every display must already exist.
     */
    public void setSkin(NpcSkin skin) {
        // Set head texture
        head.setItemStack(plugin.getUtils().getHeadUrl(plugin.getUtils().base64ToUrl(skin.getHead())));
        // Set body1 texture
        body1.setItemStack(plugin.getUtils().getHeadUrl(plugin.getUtils().base64ToUrl(skin.getBody1())));
        // Set body2 texture
        body2.setItemStack(plugin.getUtils().getHeadUrl(plugin.getUtils().base64ToUrl(skin.getBody2())));
        // Set right_arm1 texture
        right_arm1.setItemStack(plugin.getUtils().getHeadUrl(plugin.getUtils().base64ToUrl(skin.getRightArm1())));
        // Set right_arm2 texture
        right_arm2.setItemStack(plugin.getUtils().getHeadUrl(plugin.getUtils().base64ToUrl(skin.getRightArm2())));
        // Set left_arm1 texture
        left_arm1.setItemStack(plugin.getUtils().getHeadUrl(plugin.getUtils().base64ToUrl(skin.getLeftArm1())));
        // Set left_arm2 texture
        left_arm2.setItemStack(plugin.getUtils().getHeadUrl(plugin.getUtils().base64ToUrl(skin.getLeftArm2())));
        // Set right_leg1 texture
        right_leg1.setItemStack(plugin.getUtils().getHeadUrl(plugin.getUtils().base64ToUrl(skin.getRightLeg1())));
        // Set right_leg2 texture
        right_leg2.setItemStack(plugin.getUtils().getHeadUrl(plugin.getUtils().base64ToUrl(skin.getRightLeg2())));
        // Set left_leg1 texture
        left_leg1.setItemStack(plugin.getUtils().getHeadUrl(plugin.getUtils().base64ToUrl(skin.getLeftLeg1())));
        // Set left_leg2 texture
        left_leg2.setItemStack(plugin.getUtils().getHeadUrl(plugin.getUtils().base64ToUrl(skin.getLeftLeg2())));
    }

    public void setId(int id) {
        this.id = id;
    }

    public Location getLocation() {
        return this.location;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Moves every part to a new location. setData recomputes all cached fields first, then each
     * entity is moved; the arm and leg offsets come from getPos after setData, so they use the new
     * body point and yaw.
     */
    public void teleport(Location nLocation) {
        // y must be updated before setData, which derives every height from it.
        this.y = nLocation.getY() + 0.1;
        // Keeps nLocation itself, whereas the constructors store a clone.
        this.location = nLocation;
        setData();

        // Modify head move
        head.teleport(new Location(this.location.getWorld(), head_x, head_y, head_z));
        // The Location built for the head carries yaw and pitch 0, so the cached rotation is
        // reapplied after the teleport. Any rotation set earlier through setRotation is replaced.
        head.setRotation(head_yaw, head_pitch);
        // Modify body1 move
        body1.teleport(new Location(this.location.getWorld(), body1_x, body1_y, body1_z));
        // The torso gets body1_pitch here, while spawn used pitch 0.
        body1.setRotation(body1_yaw, body1_pitch);
        // Modify body2 move
        body2.teleport(new Location(this.location.getWorld(), body1_x, body1_y, body1_z));
        body2.setRotation(body1_yaw, body1_pitch);
        // Modify right arm move
        double[] right_arm_pos = getPos(0.255 * size, false);
        // Arm and leg Locations carry body1_yaw and pitch 0 directly, so no separate setRotation
        // is needed; both pieces of a limb go to the same point.
        right_arm1.teleport(new Location(this.location.getWorld(), right_arm_pos[0], right_arm1_y, right_arm_pos[1], body1_yaw, 0f));
        right_arm2.teleport(new Location(this.location.getWorld(), right_arm_pos[0], right_arm1_y, right_arm_pos[1], body1_yaw, 0f));
        // Modify left arm move
        double[] left_arm_pos = getPos(0.255 * size, true);
        left_arm1.teleport(new Location(this.location.getWorld(), left_arm_pos[0], left_arm1_y, left_arm_pos[1], body1_yaw, 0f));
        left_arm2.teleport(new Location(this.location.getWorld(), left_arm_pos[0], left_arm1_y, left_arm_pos[1], body1_yaw, 0f));
        // Modify right leg move
        double[] right_leg_pos = getPos(0.125 * size, false);
        right_leg1.teleport(new Location(this.location.getWorld(), right_leg_pos[0], right_leg1_y, right_leg_pos[1], body1_yaw, 0f));
        right_leg2.teleport(new Location(this.location.getWorld(), right_leg_pos[0], right_leg1_y, right_leg_pos[1], body1_yaw, 0f));
        // Modify left leg move
        double[] left_leg_pos = getPos(0.125 * size, true);
        left_leg1.teleport(new Location(this.location.getWorld(), left_leg_pos[0], left_leg1_y, left_leg_pos[1], body1_yaw, 0f));
        left_leg2.teleport(new Location(this.location.getWorld(), left_leg_pos[0], left_leg1_y, left_leg_pos[1], body1_yaw, 0f));
        // Modify hitbox
        hitbox.teleport(location.clone());
    }

    public void setHologram(TextDisplay display) {
        this.hologram = display;
    }

    /**
     * Removes the uuid entry from plugin.getManager().npcs first, then calls remove on all eleven
     * displays and the hitbox, so each of them must be set. The config manager deletes this NPC
     * last.
     */
    public void delete() {
        plugin.getManager().npcs.remove(uuid);
        // Remove displays
        head.remove();
        body1.remove();
        body2.remove();
        left_arm1.remove();
        left_arm2.remove();
        right_arm1.remove();
        right_arm2.remove();
        left_leg1.remove();
        left_leg2.remove();
        right_leg1.remove();
        right_leg2.remove();
        // Remove hitbox
        hitbox.remove();
        // Remove hologram
        if (plugin.getHolograms() != null) {
            // The hologram is handed over by uuid only when a holograms manager exists; the
            // hologram field itself is not removed here.
            plugin.getHolograms().removeHologram(uuid);
        }
        plugin.getConfigManager().delete(this);
    }

    public TextDisplay getHologram() {
        return this.hologram;
    }

    /**
     * Rebuilds one part of this NPC from a tagged entity found in the world; it is called once per
     * entity until the fields are filled.
     */
    public void loadEntity(Entity entity) {
        // If getFlexibleNPCData returns the tag written in spawn, such as
        // "flexiblenpc:<uuid>:right_arm1", the split gives three pieces and data[2] is
        // "right_arm1".
        String[] data = plugin.getManager().getFlexibleNPCData(entity).split(":");
        String type = data[2];
        // Part names that match no case are ignored. Each cast assumes the tag fits the entity
        // type and throws ClassCastException otherwise.
        switch (type) {
            case "head" -> {
                head = (ItemDisplay) entity;
                // The head is scaled evenly by size
                this.size = head.getTransformation().getScale().x;
                // Set npc location and y; the head stands 0.1 + 1.385 * size above the location
                this.location = head.getLocation().clone().add(0, -0.1 - 1.385 * size, 0);
                // Example: a head at Y 65.485 with x scale 1 gives location Y 64 and y 64.1, the
                // inverse of setHeadData.
                this.y = location.getY() + 0.1;
                // Setup TextDisplay
                if (plugin.getHolograms() != null) {
                    // The hologram is loaded by uuid only when the holograms manager exists.
                    plugin.getHolograms().loadHologram(uuid);
                }
                // Check id of npc or if it should spawn a new one
                if (plugin.getManager().npcs_id.containsKey(uuid)) {
                    // A known uuid takes its stored id; otherwise the config manager's spawn is
                    // given this NPC.
                    setId(plugin.getManager().npcs_id.get(uuid));
                } else {
                    plugin.getConfigManager().spawn(this);
                }
            }
            case "body1" -> body1 = (ItemDisplay) entity;
            case "body2" -> body2 = (ItemDisplay) entity;
            case "right_arm1" -> right_arm1 = (ItemDisplay) entity;
            case "right_arm2" -> right_arm2 = (ItemDisplay) entity;
            case "left_arm1" -> left_arm1 = (ItemDisplay) entity;
            case "left_arm2" -> left_arm2 = (ItemDisplay) entity;
            case "right_leg1" -> right_leg1 = (ItemDisplay) entity;
            case "right_leg2" -> right_leg2 = (ItemDisplay) entity;
            case "left_leg1" -> left_leg1 = (ItemDisplay) entity;
            case "left_leg2" -> left_leg2 = (ItemDisplay) entity;
            // Hologram entities tagged for this NPC fill the hologram field directly, so
            // toggleLimb can reach them.
            case "hologram" -> hologram = (TextDisplay) entity;
            case "hitbox" -> {
                hitbox = (Interaction) entity;
                // Hide the hitbox name
                hitbox.setCustomNameVisible(false);
            }
        }
    }

    /**
     * List.of rejects null elements, so all eleven displays must be set. The result is
     * unmodifiable and leaves out the hitbox and the hologram.
     */
    public List<Display> getDisplay() {
        return List.of(getBody1(), getBody2(), getHead(), 
        getLeftArm1(), getLeftArm2(), 
        getLeftLeg1(), getLeftLeg2(), 
        getRightArm1(), getRightArm2(), 
        getRightLeg1(), getRightLeg2());
    }
}
