// Stand-in for Minecraft 1.20.1: a block; the flat world has air and one solid full block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    public static final BlockState AIR = new BlockState(false);
    public static final BlockState STONE = new BlockState(true);
    private final boolean solid;

    private BlockState(boolean solid) {
        this.solid = solid;
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return new VoxelShape(solid ? 1.0D : 0.0D);
    }

    public boolean m_247087_() {
        return !solid;
    }

    public boolean m_60795_() {
        return !solid;
    }
}
