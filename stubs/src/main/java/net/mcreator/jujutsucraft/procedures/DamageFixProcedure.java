// Stand-in for JujutsuCraft: scales the "Damage" about to be dealt by the entity's strength effect.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageFixProcedure {
    public static void execute(Entity entity) {
        MobEffectInstance strength = entity instanceof LivingEntity living ? living.m_21124_(MobEffects.f_19600_) : null;
        if (strength != null) {
            double damage = entity.getPersistentData().m_128459_("Damage");
            entity.getPersistentData().m_128347_("Damage", damage * (1.0D + 0.1D * (strength.m_19564_() + 1)));
        }
    }
}
