// Stand-in for JujutsuCraft: the per-player variables capability (technique, curse energy, selection).
package net.mcreator.jujutsucraft.network;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;

public final class JujutsucraftModVariables {
    public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = new Capability<>(entity -> entity instanceof Player ? new PlayerVariables() : null);

    private JujutsucraftModVariables() {
    }

    public static class PlayerVariables {
        public double PlayerCurseTechnique;
        public double PlayerCurseTechnique2;
        public boolean SecondTechnique;
        public double PlayerLevel;
        public double PlayerCursePower = 200.0D;
        public double PlayerCursePowerMAX = 200.0D;
        public double PlayerCursePowerFormer = 100.0D;
        public double PlayerCursePowerChange;
        public double PlayerSelectCurseTechnique;
        public double PlayerSelectCurseTechniqueCost;
        public double PlayerSelectCurseTechniqueCostOrgin;
        public String PlayerSelectCurseTechniqueName = "";
        public boolean PassiveTechnique;
        public boolean PhysicalAttack;
        public boolean noChangeTechnique;
        public boolean use_mainSkill;
        public int syncs;

        // JujutsuCraft sends the variables to the player's client; the stand-in's client has no use for them, so it counts
        public void syncPlayerVariables(Entity entity) {
            syncs++;
        }
    }
}
