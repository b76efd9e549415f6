/*
 * Switches the second player between a resting spectator state and a manifested combat state.
 * Original gamemode, max health and curse energy are saved in persistent data, and each saved
 * group sits behind a has-flag, so repeated apply calls keep the first snapshot and a restore
 * clears it. applyManifestedState moves Rika to a free spot beside Yuta and fills health.
 * ensureManifestedState re-applies the same state without moving or healing. applyRestingState and
 * release undo the manifested state, but only release restores max health.
 */
package com.zentetra.manifest;

import com.zentetra.util.JjcAccess;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class RikaPlayerStateManager {
  /**
   * Persistent-data keys: a value is saved only while its HAS_ flag is absent, and a restore
   * removes the flag together with the values.
   */
  private static final String SAVED_GAMEMODE = "epicae_saved_gamemode";
  private static final String HAS_SAVED_GAMEMODE = "epicae_has_saved_gamemode";
  private static final String HAS_SAVED_CURSE_ENERGY = "epicae_has_saved_curse_energy";
  private static final String SAVED_CURSE_ENERGY = "epicae_saved_curse_energy";
  private static final String SAVED_CURSE_ENERGY_MAX = "epicae_saved_curse_energy_max";
  private static final String SAVED_CURSE_ENERGY_FORMER = "epicae_saved_curse_energy_former";
  private static final String SAVED_CURSE_ENERGY_CHANGE = "epicae_saved_curse_energy_change";
  private static final String HAS_SAVED_MAX_HEALTH = "epicae_has_saved_max_health";
  private static final String SAVED_MAX_HEALTH = "epicae_saved_max_health";
  private static final String EPICAE_FLIGHT_GRANTED = "epicae_rika_flight_granted";
  private static final double MANIFEST_CURSE_ENERGY = 2000000.0D;
  private static final double RIKA_MAX_HEALTH = 600.0D;

  private RikaPlayerStateManager() {
  }

  /**
   * Rika keeps the 600 max health while resting. Flight and curse energy are reverted first, then
   * the gamemode is stored and switched to spectator.
   */
  public static void applyRestingState(ServerPlayer rika) {
    if (rika == null) {
      return;
    }
    applyBondedRoleState(rika, false);
    revokeManifestFlight(rika);
    restoreSavedCurseEnergy(rika);
    GameType current = rika.f_8941_.m_9290_();
    // Nothing is saved when Rika is already spectator, so spectator is never recorded as the mode
    // to return to, and an earlier saved mode is not overwritten.
    if (current != GameType.SPECTATOR && !rika.getPersistentData().m_128471_(HAS_SAVED_GAMEMODE)) {
      rika.getPersistentData().m_128379_(HAS_SAVED_GAMEMODE, true);
      rika.getPersistentData().m_128359_(SAVED_GAMEMODE, current.m_46405_());
    }
    if (current != GameType.SPECTATOR) {
      rika.m_143403_(GameType.SPECTATOR);
    }
  }

  public static void applyManifestedState(ServerPlayer yuta, ServerPlayer rika) {
    if (yuta == null || rika == null) {
      return;
    }
    // The gamemode is restored before flight is granted, because a gamemode change rewrites the
    // player's abilities and would undo the flight flag set later.
    restoreSavedGamemode(rika);
    applyBondedRoleState(rika, true);
    applyManifestedCurseEnergy(rika);
    grantManifestFlight(rika);
    moveNearYuta(yuta, rika);
  }

  /**
   * Re-applies the manifested state without teleporting or refilling health. The fly effect lasts
   * only 40 ticks, so it lapses unless this is called again.
   */
  public static void ensureManifestedState(ServerPlayer rika) {
    if (rika == null) {
      return;
    }
    restoreSavedGamemode(rika);
    applyBondedRoleState(rika, false);
    applyManifestedCurseEnergy(rika);
    grantManifestFlight(rika);
  }

  /**
   * Unlike applyRestingState, this also restores the saved max health, returning Rika to the
   * original values.
   */
  public static void release(ServerPlayer rika) {
    if (rika == null) {
      return;
    }
    revokeManifestFlight(rika);
    restoreSavedCurseEnergy(rika);
    restoreSavedGamemode(rika);
    restoreSavedMaxHealth(rika);
  }

  /**
   * Saves the original max health once and then forces it to 600. With fillHealth false, health is
   * only lowered when it is above the maximum: a saved 20 max health becomes 600, but current
   * health stays at 20.
   */
  public static void applyBondedRoleState(ServerPlayer rika, boolean fillHealth) {
    if (rika == null) {
      return;
    }
    AttributeInstance maxHealth = rika.m_21051_(Attributes.f_22276_);
    if (maxHealth == null) {
      return;
    }
    if (!rika.getPersistentData().m_128471_(HAS_SAVED_MAX_HEALTH)) {
      rika.getPersistentData().m_128379_(HAS_SAVED_MAX_HEALTH, true);
      rika.getPersistentData().m_128347_(SAVED_MAX_HEALTH, maxHealth.m_22115_());
    }
    if (maxHealth.m_22115_() != RIKA_MAX_HEALTH) {
      maxHealth.m_22100_(RIKA_MAX_HEALTH);
    }
    if (rika.m_21023_(MobEffects.f_19616_)) {
      rika.m_21195_(MobEffects.f_19616_);
    }
    float max = rika.m_21233_();
    if (fillHealth || rika.m_21223_() > max) {
      rika.m_21153_(max);
    }
  }

  private static void restoreSavedGamemode(ServerPlayer rika) {
    if (!rika.getPersistentData().m_128471_(HAS_SAVED_GAMEMODE)) {
      return;
    }
    // An unrecognised stored name falls back to SURVIVAL.
    GameType saved = GameType.m_46402_(rika.getPersistentData().m_128461_(SAVED_GAMEMODE), GameType.SURVIVAL);
    if (rika.f_8941_.m_9290_() != saved) {
      rika.m_143403_(saved);
    }
    // Removing both keys makes a second call a no-op until the gamemode is saved again.
    rika.getPersistentData().m_128473_(HAS_SAVED_GAMEMODE);
    rika.getPersistentData().m_128473_(SAVED_GAMEMODE);
  }

  private static void applyManifestedCurseEnergy(ServerPlayer rika) {
    JujutsucraftModVariables.PlayerVariables variables = JjcAccess.getPlayerVariables(rika);
    if (variables == null) {
      return;
    }
    // The snapshot is taken only on the first manifest, so later calls overwrite the live values
    // but still restore the pre-manifest ones.
    if (!rika.getPersistentData().m_128471_(HAS_SAVED_CURSE_ENERGY)) {
      rika.getPersistentData().m_128379_(HAS_SAVED_CURSE_ENERGY, true);
      rika.getPersistentData().m_128347_(SAVED_CURSE_ENERGY, variables.PlayerCursePower);
      rika.getPersistentData().m_128347_(SAVED_CURSE_ENERGY_MAX, variables.PlayerCursePowerMAX);
      rika.getPersistentData().m_128347_(SAVED_CURSE_ENERGY_FORMER, variables.PlayerCursePowerFormer);
      rika.getPersistentData().m_128347_(SAVED_CURSE_ENERGY_CHANGE, variables.PlayerCursePowerChange);
    }
    variables.PlayerCursePowerFormer = MANIFEST_CURSE_ENERGY;
    variables.PlayerCursePowerMAX = MANIFEST_CURSE_ENERGY;
    variables.PlayerCursePower = MANIFEST_CURSE_ENERGY;
    // Change is zeroed and the values are synced, so the client sees the full 2,000,000 pool
    // immediately.
    variables.PlayerCursePowerChange = 0.0D;
    variables.syncPlayerVariables(rika);
  }

  private static void restoreSavedCurseEnergy(ServerPlayer rika) {
    if (!rika.getPersistentData().m_128471_(HAS_SAVED_CURSE_ENERGY)) {
      return;
    }
    JujutsucraftModVariables.PlayerVariables variables = JjcAccess.getPlayerVariables(rika);
    if (variables != null) {
      variables.PlayerCursePower = rika.getPersistentData().m_128459_(SAVED_CURSE_ENERGY);
      variables.PlayerCursePowerMAX = rika.getPersistentData().m_128459_(SAVED_CURSE_ENERGY_MAX);
      variables.PlayerCursePowerFormer = rika.getPersistentData().m_128459_(SAVED_CURSE_ENERGY_FORMER);
      variables.PlayerCursePowerChange = rika.getPersistentData().m_128459_(SAVED_CURSE_ENERGY_CHANGE);
      variables.syncPlayerVariables(rika);
    }
    rika.getPersistentData().m_128473_(HAS_SAVED_CURSE_ENERGY);
    rika.getPersistentData().m_128473_(SAVED_CURSE_ENERGY);
    rika.getPersistentData().m_128473_(SAVED_CURSE_ENERGY_MAX);
    rika.getPersistentData().m_128473_(SAVED_CURSE_ENERGY_FORMER);
    rika.getPersistentData().m_128473_(SAVED_CURSE_ENERGY_CHANGE);
  }

  private static void restoreSavedMaxHealth(ServerPlayer rika) {
    if (rika == null || !rika.getPersistentData().m_128471_(HAS_SAVED_MAX_HEALTH)) {
      return;
    }
    AttributeInstance maxHealth = rika.m_21051_(Attributes.f_22276_);
    if (maxHealth != null) {
      maxHealth.m_22100_(rika.getPersistentData().m_128459_(SAVED_MAX_HEALTH));
    }
    rika.getPersistentData().m_128473_(HAS_SAVED_MAX_HEALTH);
    rika.getPersistentData().m_128473_(SAVED_MAX_HEALTH);
    // After a lower max is restored, health is clamped, so 450 health with a restored max of 20
    // becomes 20.
    if (rika.m_21223_() > rika.m_21233_()) {
      rika.m_21153_(rika.m_21233_());
    }
  }

  private static void grantManifestFlight(ServerPlayer rika) {
    // This marker lets revokeManifestFlight tell flight granted here from flight that belongs to
    // the player.
    rika.getPersistentData().m_128379_(EPICAE_FLIGHT_GRANTED, true);
    rika.f_19789_ = 0.0F;
    if (!rika.m_9236_().m_5776_()) {
      // A 40-tick fly effect with ambient and particles off and the icon shown.
      rika.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.FLY_EFFECT.get(), 40, 0, false, false, true));
    }
    // The ability flag is written and sent only when it changes.
    if (!rika.m_150110_().f_35936_) {
      rika.m_150110_().f_35936_ = true;
      rika.m_6885_();
    }
  }

  private static void revokeManifestFlight(ServerPlayer rika) {
    if (rika == null) {
      return;
    }
    // The fly effect is always removed, but abilities are cleared only if this class granted them.
    rika.m_21195_(JujutsucraftModMobEffects.FLY_EFFECT.get());
    if (!rika.getPersistentData().m_128471_(EPICAE_FLIGHT_GRANTED)) {
      return;
    }
    rika.getPersistentData().m_128473_(EPICAE_FLIGHT_GRANTED);
    GameType current = rika.f_8941_.m_9290_();
    // Creative and spectator players keep flight because their gamemode provides it.
    if (current != GameType.CREATIVE && current != GameType.SPECTATOR) {
      rika.m_150110_().f_35935_ = false;
      rika.m_150110_().f_35936_ = false;
      rika.m_6885_();
    }
  }

  private static void moveNearYuta(ServerPlayer yuta, ServerPlayer rika) {
    ServerLevel level = yuta.m_284548_();
    Vec3 target = findManifestPosition(yuta, rika, level);
    // Rika is placed in Yuta's level with Yuta's yaw and pitch, so both face the same way.
    rika.m_8999_(level, target.f_82479_, target.f_82480_, target.f_82481_, yuta.m_146908_(), yuta.m_146909_());
  }

  /**
   * Builds a horizontal basis from Yuta's yaw alone, with pitch 0. If that vector is almost zero
   * it falls back to +Z. For forward (0,0,1), right is (-1,0,0), so the first candidate lies 2.25
   * blocks straight ahead.
   */
  private static Vec3 findManifestPosition(ServerPlayer yuta, ServerPlayer rika, ServerLevel level) {
    Vec3 forward = Vec3.m_82498_(0.0F, yuta.m_146908_());
    Vec3 flatForward = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_);
    if (flatForward.m_82556_() < 1.0E-4D) {
      flatForward = new Vec3(0.0D, 0.0D, 1.0D);
    } else {
      flatForward = flatForward.m_82541_();
    }
    Vec3 right = new Vec3(-flatForward.f_82481_, 0.0D, flatForward.f_82479_);
    Vec3 origin = yuta.m_20182_();
    // Candidate order: ahead, right, left, the two forward diagonals, behind, then Yuta's own
    // spot.
    List<Vec3> offsets = List.of(
		  flatForward.m_82490_(2.25D),
		  right.m_82490_(2.25D),
		  right.m_82490_(-2.25D),
		  flatForward.m_82490_(1.75D).m_82549_(right.m_82490_(1.5D)),
		  flatForward.m_82490_(1.75D).m_82549_(right.m_82490_(-1.5D)),
		  flatForward.m_82490_(-2.0D),
		  new Vec3(0.0D, 0.0D, 0.0D)
	  );
    // First pass wants solid ground below the spot; second pass takes any free spot.
    for (Vec3 offset : offsets) {
      // Each offset is tried at heights 0, +1, -1 and +2, giving 28 candidates per pass.
      for (double yOffset : new double[]{0.0D, 1.0D, -1.0D, 2.0D}) {
        Vec3 candidate = origin.m_82520_(offset.f_82479_, yOffset, offset.f_82481_);
        if (isFree(level, rika, candidate, true)) {
          return candidate;
        }
      }
    }
    for (Vec3 offset : offsets) {
      for (double yOffset : new double[]{0.0D, 1.0D, -1.0D, 2.0D}) {
        Vec3 candidate = origin.m_82520_(offset.f_82479_, yOffset, offset.f_82481_);
        if (isFree(level, rika, candidate, false)) {
          return candidate;
        }
      }
    }
    // If both passes fail, Rika goes 2 blocks to Yuta's right at the same height without any
    // free-space check.
    return origin.m_82549_(right.m_82490_(2.0D));
  }

  /**
   * Both the feet block and the block above must pass the state check. With requireGround, the
   * block below must also fail m_60795_. Finally, Rika's collision box for the current pose, moved
   * to the position, must be unobstructed.
   */
  private static boolean isFree(ServerLevel level, ServerPlayer rika, Vec3 position, boolean requireGround) {
    BlockPos feetPos = BlockPos.m_274561_(position.f_82479_, position.f_82480_, position.f_82481_);
    BlockPos headPos = feetPos.m_7494_();
    if (!level.m_8055_(feetPos).m_247087_() || !level.m_8055_(headPos).m_247087_()) {
      return false;
    }
    if (requireGround && level.m_8055_(feetPos.m_7495_()).m_60795_()) {
      return false;
    }
    AABB box = rika.m_6972_(rika.m_20089_()).m_20384_(position.f_82479_, position.f_82480_, position.f_82481_);
    return level.m_45756_(rika, box);
  }
}
