// Stand-in for JujutsuCraft: Rika's share of an Okkotsu skill; the stand-in has no Rika AI, so the skill ends.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class TechniqueRika2Procedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        entity.getPersistentData().m_128347_("skill", 0.0D);
    }
}
