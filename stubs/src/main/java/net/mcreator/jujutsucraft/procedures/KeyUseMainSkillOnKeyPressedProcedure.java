// Stand-in for JujutsuCraft: the main-skill key starts the selected technique as the main skill.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class KeyUseMainSkillOnKeyPressedProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        JujutsucraftModVariables.PlayerVariables variables = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
        if (variables == null) {
            return;
        }
        variables.use_mainSkill = true;
        KeyStartTechniqueOnKeyPressedProcedure.execute(world, x, y, z, entity);
        variables.use_mainSkill = false;
    }
}
