// Stand-in for JujutsuCraft: a cannon bullet.
package net.mcreator.jujutsucraft.entity;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;

public class BulletCannonProjectileEntity extends AbstractArrow {
    public BulletCannonProjectileEntity(EntityType<BulletCannonProjectileEntity> type, Level level) {
        super(type, level);
    }

    // shoot: a bullet owned by the shooter, flying along its look, added to the level
    public static BulletCannonProjectileEntity shoot(Level level, LivingEntity entity, RandomSource random, float power, double damage, int knockback) {
        BulletCannonProjectileEntity bullet = new BulletCannonProjectileEntity(JujutsucraftModEntities.BULLET_CANNON_PROJECTILE.get(), level);
        bullet.m_5602_(entity);
        // The knockback argument is never applied here, while MCreator's generated shoot sets it
        // on the projectile.
        bullet.m_36781_(damage);
        bullet.m_6034_(entity.m_20185_(), entity.m_146892_().f_82480_ - 0.1D, entity.m_20189_());
        bullet.m_20256_(entity.m_20154_().m_82490_(power));
        level.m_7967_(bullet);
        return bullet;
    }
}
