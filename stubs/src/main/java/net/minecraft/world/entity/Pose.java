// Stand-in for Minecraft 1.20.1: entity poses.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, SLEEPING, CROUCHING
}
