// Stand-in for JujutsuCraft: whether a domain's owner may hit this entity (any other living entity that is alive and not a spectator).
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class LogicAttackDomainProcedure {
    public static boolean execute(LevelAccessor world, Entity entity, Entity entityiterator) {
        return entityiterator != entity && entityiterator instanceof LivingEntity target && target.m_6084_() && !target.m_5833_();
    }
}
