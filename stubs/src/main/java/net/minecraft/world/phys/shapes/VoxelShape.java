// Stand-in for Minecraft 1.20.1: a block's shape, here empty or one box within the block.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;

public class VoxelShape {
    private final double maxY;

    public VoxelShape(double maxY) {
        this.maxY = maxY;
    }

    // isEmpty
    public boolean m_83281_() {
        return maxY <= 0;
    }

    // max(axis): the shape's top along the axis (a full block spans 0..1 on X and Z)
    public double m_83297_(Direction.Axis axis) {
        return m_83281_() ? 0 : axis == Direction.Axis.Y ? maxY : 1;
    }
}
