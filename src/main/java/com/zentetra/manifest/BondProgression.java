/*
 * Turns a player's level into a bond tier from 0 to 3 and adds that tier to configured base
 * values. Most methods here scale manifest duration, Rika effect amplifiers, bonus damage and
 * protection factors with the tier; the maximum manifest duration is the exception and comes from
 * config alone.
 */
package com.zentetra.manifest;

import com.zentetra.config.EpicaeConfig;
import com.zentetra.util.JjcAccess;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;

public final class BondProgression {
  private BondProgression() {
  }

  // One tier per 15 player levels, capped at 3.
  public static int getTier(ServerPlayer yuta) {
    // The level is cast to int and then integer-divided, so level 37 gives 37/15 = 2, and any
    // level of 45 or more clamps to 3.
    return Mth.m_14045_((int) JjcAccess.getPlayerLevel(yuta) / 15, 0, 3);
  }

  public static int getMinimumManifestTicks(ServerPlayer yuta) {
    return EpicaeConfig.MINIMUM_MANIFEST_TICKS.get() + getTier(yuta) * 20;
  }

  public static int getMaximumManifestTicks(ServerPlayer yuta) {
    return EpicaeConfig.MAXIMUM_MANIFEST_TICKS.get();
  }

  public static int getRikaStrengthAmplifier(ServerPlayer yuta) {
    return EpicaeConfig.RIKA_STRENGTH_AMPLIFIER.get() + 1 + getTier(yuta);
  }

  public static int getRikaResistanceAmplifier(ServerPlayer yuta) {
    // Resistance gains a single step at tier 2 or above rather than one per tier.
    return EpicaeConfig.RIKA_RESISTANCE_AMPLIFIER.get() + 1 + (getTier(yuta) >= 2 ? 1 : 0);
  }

  public static int getRikaHealthBoostAmplifier(ServerPlayer yuta) {
    return EpicaeConfig.RIKA_HEALTH_BOOST_AMPLIFIER.get() + 1 + getTier(yuta);
  }

  public static int getRikaRegenerationAmplifier(ServerPlayer yuta) {
    // Regeneration never drops below amplifier 2, whatever the config holds.
    return Math.max(2, EpicaeConfig.RIKA_REGENERATION_AMPLIFIER.get() + 2 + (getTier(yuta) >= 2 ? 1 : 0));
  }

  public static float getRikaBonusDamage(ServerPlayer yuta) {
    return (float) (EpicaeConfig.RIKA_BONUS_DAMAGE.get() + 6.0D + getTier(yuta) * 2.5D);
  }

  public static float getLinkedProtectionFactor(ServerPlayer yuta) {
    // Each tier lowers the factor by 0.05 with a floor of 0.25, so a configured 0.5 at tier 3
    // gives 0.35.
    return (float) Math.max(0.25D, EpicaeConfig.LINKED_PROTECTION_FACTOR.get() - getTier(yuta) * 0.05D);
  }

  public static float getEmergencyProtectionFactor(ServerPlayer yuta) {
    return (float) Math.max(0.15D, EpicaeConfig.EMERGENCY_PROTECTION_FACTOR.get() - getTier(yuta) * 0.05D);
  }
}
