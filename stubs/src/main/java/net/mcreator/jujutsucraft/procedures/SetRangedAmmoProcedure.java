// Stand-in for JujutsuCraft: makes the shooter the owner of its ammo (OWNER_UUID, and the projectile's owner).
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;

public class SetRangedAmmoProcedure {
    public static void execute(Entity entity, Entity ammo) {
        ammo.getPersistentData().m_128359_("OWNER_UUID", entity.m_20148_().toString());
        if (ammo instanceof Projectile projectile) {
            projectile.m_5602_(entity);
        }
    }
}
