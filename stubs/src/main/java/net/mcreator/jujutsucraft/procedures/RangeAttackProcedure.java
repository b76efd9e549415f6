// Stand-in for JujutsuCraft: hurts every other living entity within "Range" of the point by "Damage", pushed away by "knockback".
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class RangeAttackProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(world instanceof Level level) || !(entity instanceof LivingEntity attacker)) {
            return;
        }
        double range = entity.getPersistentData().m_128459_("Range");
        float damage = (float) entity.getPersistentData().m_128459_("Damage");
        double knockback = entity.getPersistentData().m_128459_("knockback");
        for (LivingEntity target : level.m_6443_(LivingEntity.class, new AABB(x, y, z, x, y, z).m_82400_(range),
                target -> target != entity && target.m_6084_())) {
            if (target.m_6469_(attacker.m_269291_().m_269333_(attacker), damage)) {
                Vec3 push = target.m_20182_().m_82546_(new Vec3(x, y, z)).m_82541_().m_82490_(knockback * 0.1D);
                target.m_5997_(push.f_82479_, push.f_82480_, push.f_82481_);
            }
        }
    }
}
