// Stand-in for JujutsuCraft: choosing Okkotsu's technique (5) grants its copy advancement.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class SelectOkkotsuProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        JujutsucraftModVariables.PlayerVariables variables = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
        if (variables == null) {
            return;
        }
        variables.PlayerCurseTechnique = 5.0D;
        variables.syncPlayerVariables(entity);
        if (entity instanceof ServerPlayer player) {
            Advancement copy = player.f_8924_.m_129889_().m_136041_(new ResourceLocation("jujutsucraft:skill_copy"));
            for (String criterion : player.m_8960_().m_135996_(copy).m_8219_()) {
                player.m_8960_().m_135988_(copy, criterion);
            }
        }
    }
}
