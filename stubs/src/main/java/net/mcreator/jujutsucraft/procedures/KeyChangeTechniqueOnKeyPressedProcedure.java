// Stand-in for JujutsuCraft: the change-technique key moves the selection to the next slot (0-20), unless a technique forbids it.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class KeyChangeTechniqueOnKeyPressedProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        JujutsucraftModVariables.PlayerVariables variables = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
        if (variables == null || variables.noChangeTechnique) {
            return;
        }
        double technique = variables.SecondTechnique ? variables.PlayerCurseTechnique2 : variables.PlayerCurseTechnique;
        double next = (variables.PlayerSelectCurseTechnique + 1) % 21;
        TechniqueDecideProcedure.execute(entity, false, false, 0.0D, technique, next, "jujutsu.technique." + (int) technique + "." + (int) next);
    }
}
