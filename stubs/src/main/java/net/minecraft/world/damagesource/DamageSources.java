// Stand-in for Minecraft 1.20.1: the damage source factory.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;

public class DamageSources {
    public static final DamageSources INSTANCE = new DamageSources();

    public DamageSource m_269333_(LivingEntity attacker) {
        return new DamageSource(attacker, attacker);
    }

    // a projectile's hit: its owner is responsible
    public DamageSource thrown(Projectile projectile) {
        return new DamageSource(projectile, projectile.m_19749_());
    }

    public DamageSource generic() {
        return new DamageSource(null, null);
    }
}
