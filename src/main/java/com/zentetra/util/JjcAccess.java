/*
 * Static helpers for reading and changing Jujutsucraft player state: capability variables,
 * advancement progress and technique effects. Several methods fetch the capability through
 * getPlayerVariables and fall back to a default when it is absent. The advancement methods look
 * ids up on the player's server and return false for ids that yield null. refundRikaSkill puts
 * curse energy back, resets the skill counters and then calls clearTechniqueEffects.
 */
package com.zentetra.util;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class JjcAccess {
	/**
	 * Advancement ids passed to hasAdvancement by the grade and skill checks below.
	 */
	private static final String SORCERER_GRADE_1 = "jujutsucraft:sorcerer_grade_1";
	private static final String SORCERER_GRADE_SPECIAL = "jujutsucraft:sorcerer_grade_special";
	private static final String SKILL_CURSE_IS_LIFTED = "jujutsucraft:skill_curseis_lifted";

	private JjcAccess() {
	}

	/**
	 * Yields null when the player has no capability, so every caller here checks for null first.
	 */
	public static JujutsucraftModVariables.PlayerVariables getPlayerVariables(Player player) {
		return player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
	}

	// Technique id 5 is checked in either technique slot.
	public static boolean isOkkotsu(Player player) {
		JujutsucraftModVariables.PlayerVariables variables = getPlayerVariables(player);
		// Without the capability, the player never counts as Okkotsu.
		if (variables == null) {
			return false;
		}
		return variables.PlayerCurseTechnique == 5.0 || variables.PlayerCurseTechnique2 == 5.0;
	}

	public static double getPlayerLevel(Player player) {
		JujutsucraftModVariables.PlayerVariables variables = getPlayerVariables(player);
		// A missing capability reads as level 1.0.
		return variables == null ? 1.0 : variables.PlayerLevel;
	}

	public static boolean isGradeOneOrSpecial(ServerPlayer player) {
		return hasAdvancement(player, SORCERER_GRADE_1) || hasAdvancement(player, SORCERER_GRADE_SPECIAL);
	}

	public static double getBaseCurseEnergyMax(ServerPlayer player) {
		JujutsucraftModVariables.PlayerVariables variables = getPlayerVariables(player);
		if (variables == null) {
			return 0.0;
		}

		// Example: former 100 at level 9 gives round(11 / 1.1) = 10, so baseMax = 1000; a negative
		// former is clamped to 0.
		double baseMax = Math.max(0.0,
				variables.PlayerCursePowerFormer * Math.round((2.0 + variables.PlayerLevel) / 1.1));
		MobEffectInstance sukuna = player.m_21124_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get());
		if (sukuna != null) {
			// Effect level (amplifier + 1, capped at 20) sets a minimum maximum.
			double sukunaLevel = Math.min(sukuna.m_19564_() + 1.0, 20.0);
			// The formula jumps between levels: level 5 gives 4200, level 9 gives 5400, level 10
			// gives 8000, and the cap of 20 gives 18000.
			double sukunaMax = sukunaLevel <= 9.0
					? 3000.0 + (sukunaLevel - 1.0) * 300.0
					: 8000.0 + (sukunaLevel - 10.0) * 1000.0;
			// The Sukuna value can only raise the computed maximum, never lower it.
			baseMax = Math.max(baseMax, sukunaMax);
		}
		return baseMax;
	}

	public static boolean hasCurseIsLifted(ServerPlayer player) {
		return hasAdvancement(player, SKILL_CURSE_IS_LIFTED);
	}

	public static boolean hasAdvancement(ServerPlayer player, String advancementId) {
		Advancement advancement = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(advancementId));
		if (advancement == null) {
			return false;
		}
		AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
		return progress.m_8193_();
	}

	public static boolean grantAdvancement(ServerPlayer player, String advancementId) {
		Advancement advancement = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(advancementId));
		if (advancement == null) {
			return false;
		}
		AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
		// Uses the same m_8193_ test as hasAdvancement, so true means this call awarded the
		// advancement.
		if (progress.m_8193_()) {
			return false;
		}
		// Each criterion name from progress.m_8219_ is passed to m_135988_ for the same
		// advancement.
		for (String criteria : progress.m_8219_()) {
			player.m_8960_().m_135988_(advancement, criteria);
		}
		return true;
	}

	public static void refundRikaSkill(ServerPlayer player, double curseEnergy) {
		JujutsucraftModVariables.PlayerVariables variables = getPlayerVariables(player);
		if (variables != null) {
			// Refund is capped at the maximum: power 800, max 1000 and refund 300 give 1000.
			variables.PlayerCursePower = Math.min(variables.PlayerCursePowerMAX,
					variables.PlayerCursePower + curseEnergy);
			variables.noChangeTechnique = false;
			// Sync only after both fields have been changed.
			variables.syncPlayerVariables(player);
		}
		// The persistent skill keys are reset even when the capability is missing.
		player.getPersistentData().m_128347_("skill", 0.0);
		player.getPersistentData().m_128347_("cnt1", 0.0);
		player.getPersistentData().m_128347_("cnt2", 0.0);
		player.getPersistentData().m_128347_("cnt3", 0.0);
		player.getPersistentData().m_128347_("cnt4", 0.0);
		player.getPersistentData().m_128379_("PRESS_Z", false);
		clearTechniqueEffects(player);
	}

	public static void clearTechniqueEffects(LivingEntity entity) {
		// Takes any LivingEntity and removes the technique and both cooldown effects.
		entity.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
		entity.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME.get());
		entity.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get());
	}
}
