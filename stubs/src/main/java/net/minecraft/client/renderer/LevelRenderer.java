// Stand-in for Minecraft 1.20.1: the packed light at a block: full sky light in the flat world's air, none in its ground.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public final class LevelRenderer {
    private LevelRenderer() {
    }

    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        return level.m_8055_(pos).m_60795_() ? 15 << 20 : 0;
    }
}
