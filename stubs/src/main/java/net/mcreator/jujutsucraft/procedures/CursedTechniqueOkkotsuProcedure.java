// Stand-in for JujutsuCraft: runs a started Okkotsu skill each tick; the slash (504) is Yuta's own, the rest is handed to Rika.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class CursedTechniqueOkkotsuProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity.getPersistentData().m_128459_("skill") == 504.0D) {
            AttackStrongOkkotsuProcedure.execute(world, x, y, z, entity);
        } else {
            TechniqueRika2Procedure.execute(world, x, y, z, entity);
        }
    }
}
