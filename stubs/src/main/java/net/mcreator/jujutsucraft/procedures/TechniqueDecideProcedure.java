// Stand-in for JujutsuCraft: stores a technique selection in the player's variables.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;

public class TechniqueDecideProcedure {
    public static void execute(Entity entity, boolean passive, boolean physical, double cost, double technique, double select, String name) {
        JujutsucraftModVariables.PlayerVariables variables = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
        if (variables == null) {
            return;
        }
        variables.PlayerSelectCurseTechnique = select;
        variables.PlayerSelectCurseTechniqueName = name;
        variables.PlayerSelectCurseTechniqueCost = cost;
        variables.PlayerSelectCurseTechniqueCostOrgin = cost;
        variables.PassiveTechnique = passive;
        variables.PhysicalAttack = physical;
        variables.syncPlayerVariables(entity);
    }
}
