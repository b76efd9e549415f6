// Stand-in for JujutsuCraft: each server tick, a living entity's started Okkotsu skill (500-599) runs; with no skill
// running, the player's selection is free again.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SkillTickProcedure {
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
            return;
        }
        for (ServerLevel level : event.getServer().m_129785_()) {
            for (Entity entity : level.getEntities()) {
                double skill = entity.getPersistentData().m_128459_("skill");
                JujutsucraftModVariables.PlayerVariables variables = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
                if (entity instanceof LivingEntity && skill >= 500.0D && skill < 600.0D) {
                    CursedTechniqueOkkotsuProcedure.execute(level, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
                } else if (skill == 0.0D && variables != null && variables.noChangeTechnique) {
                    variables.noChangeTechnique = false;
                    variables.syncPlayerVariables(entity);
                }
            }
        }
    }
}
