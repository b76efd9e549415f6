// Stand-in for Minecraft 1.20.1: an entity's width and height.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

public record EntityDimensions(float width, float height) {
    // makeBoundingBox at the feet position
    public AABB m_20384_(double x, double y, double z) {
        return new AABB(x - width / 2.0D, y, z - width / 2.0D, x + width / 2.0D, y + height, z + width / 2.0D);
    }
}
