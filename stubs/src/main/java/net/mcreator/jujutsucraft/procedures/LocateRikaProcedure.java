// Stand-in for JujutsuCraft: whether a Rika owned by the entity (OWNER_UUID) is within 64 blocks.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.entity.RikaEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public class LocateRikaProcedure {
    public static boolean execute(LevelAccessor world, Entity entity) {
        return world instanceof Level level && !level.m_6443_(RikaEntity.class, entity.m_20191_().m_82400_(64.0D),
                rika -> rika.getPersistentData().m_128461_("OWNER_UUID").equals(entity.m_20148_().toString())).isEmpty();
    }
}
