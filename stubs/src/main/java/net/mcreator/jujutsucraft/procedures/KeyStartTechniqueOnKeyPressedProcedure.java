// Stand-in for JujutsuCraft: the start-technique key pays the selection's cost and starts it: "skill" = technique x 100 + slot,
// the key held (PRESS_Z), the CURSED_TECHNIQUE effect on and the selection locked until it ends.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class KeyStartTechniqueOnKeyPressedProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        JujutsucraftModVariables.PlayerVariables variables = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
        if (variables == null || !(entity instanceof LivingEntity living) || entity.getPersistentData().m_128459_("skill") != 0.0D
                || variables.PlayerCursePower < variables.PlayerSelectCurseTechniqueCost) {
            return;
        }
        double technique = variables.SecondTechnique ? variables.PlayerCurseTechnique2 : variables.PlayerCurseTechnique;
        variables.PlayerCursePower -= variables.PlayerSelectCurseTechniqueCost;
        variables.noChangeTechnique = true;
        variables.syncPlayerVariables(entity);
        entity.getPersistentData().m_128347_("skill", technique * 100.0D + variables.PlayerSelectCurseTechnique);
        entity.getPersistentData().m_128379_("PRESS_Z", true);
        living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(), 72000, 0, false, false));
    }
}
