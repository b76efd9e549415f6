// Stand-in for JujutsuCraft: Yuta's strong slash: a range attack two blocks ahead, then the skill ends.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

public class AttackStrongOkkotsuProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        Vec3 center = entity.m_146892_().m_82549_(entity.m_20154_().m_82490_(2.0D));
        entity.getPersistentData().m_128347_("Damage", 14.0D);
        entity.getPersistentData().m_128347_("Range", 3.0D);
        DamageFixProcedure.execute(entity);
        RangeAttackProcedure.execute(world, center.f_82479_, center.f_82480_, center.f_82481_, entity);
        entity.getPersistentData().m_128347_("skill", 0.0D);
    }
}
