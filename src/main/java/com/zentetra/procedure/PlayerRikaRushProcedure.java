/*
 * Runs one tick of a melee barrage that lasts 14 ticks, counted in cnt1 in persistent data. On
 * even ticks it picks the best living target in a box ahead of the caster, deals a fixed 2 damage,
 * pushes the target along the look direction and shows hit particles; for players the punch
 * animation alternates between left and right. Every tick it swings the main hand and zeroes
 * f_19789_ on the caster. At tick 14 it broadcasts an empty animation and clears the shared skill
 * keys.
 */
package com.zentetra.procedure;

import com.zentetra.bond.BondManager;
import com.zentetra.manifest.ManifestManager;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class PlayerRikaRushProcedure {
	/**
	 * With hits on even ticks this gives seven hit attempts, on ticks 2 to 14; the tick-14 hit
	 * lands before the reset.
	 */
	private static final double BARRAGE_TICKS = 14;
	private static final float BARRAGE_DAMAGE = 2.0F;

	private PlayerRikaRushProcedure() {
	}

	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (!(entity instanceof LivingEntity livingEntity)) {
			return;
		}

		double cnt1 = entity.getPersistentData().m_128459_("cnt1") + 1;
		entity.getPersistentData().m_128347_("cnt1", cnt1);
		if (cnt1 == 1 && entity instanceof ServerPlayer serverPlayer) {
			ManifestManager.broadcastAnimation(serverPlayer.f_8924_, serverPlayer.m_20148_(), "punch_right", 10);
		}
		// One hit every other tick
		if ((int) cnt1 % 2 == 0) {
			applyBarrageHit(livingEntity);
		}

		livingEntity.m_21011_(InteractionHand.MAIN_HAND, true);
		livingEntity.f_19789_ = 0;

		// Uses >= so a counter already past 14 still ends the skill.
		if (cnt1 >= BARRAGE_TICKS) {
			if (entity instanceof ServerPlayer serverPlayer) {
				ManifestManager.broadcastAnimation(serverPlayer.f_8924_, serverPlayer.m_20148_(), "empty", 0);
			}
			entity.getPersistentData().m_128347_("skill", 0);
			entity.getPersistentData().m_128347_("cnt1", 0);
			entity.getPersistentData().m_128347_("cnt3", 0);
			entity.getPersistentData().m_128347_("cnt5", 0);
			entity.getPersistentData().m_128347_("cnt6", 0);
			entity.getPersistentData().m_128379_("PRESS_Z", false);
		}
	}

	/**
	 * Returns early when no target is found, so a miss deals no damage and sends no punch
	 * animation.
	 */
	private static void applyBarrageHit(LivingEntity attacker) {
		LivingEntity target = findBarrageTarget(attacker);
		if (target == null) {
			return;
		}

		attacker.m_21011_(InteractionHand.MAIN_HAND, true);
		// Reset on the target just before damage, so the next hit two ticks later is not blocked
		// by the target's hurt cooldown.
		target.f_19802_ = 0;
		if (attacker instanceof ServerPlayer serverPlayer) {
			ManifestManager.broadcastAnimation(serverPlayer.f_8924_, serverPlayer.m_20148_(), nextPunch(serverPlayer), 6);
			target.m_6469_(serverPlayer.m_269291_().m_269333_(serverPlayer), BARRAGE_DAMAGE);
		} else {
			target.m_6469_(attacker.m_269291_().m_269333_(attacker), BARRAGE_DAMAGE);
		}

		// Knockback is the normalized look direction times 0.18 horizontally, with a fixed 0.04
		// lift; for example, looking level along +x pushes 0.18 on x.
		Vec3 knockback = attacker.m_20154_().m_82541_().m_82490_(0.18);
		target.m_5997_(knockback.f_82479_, 0.04, knockback.f_82481_);
		// Marked so the changed velocity is sent to clients.
		target.f_19864_ = true;

		if (attacker.m_9236_() instanceof ServerLevel serverLevel) {
			serverLevel.m_8767_(ParticleTypes.f_123766_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5,
					target.m_20189_(), 1, 0.1, 0.1, 0.1, 0.0);
			serverLevel.m_8767_(ParticleTypes.f_123797_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5,
					target.m_20189_(), 6, 0.25, 0.3, 0.25, 0.02);
		}
	}

	// Picks the candidate with the best mix of closeness and alignment with the look direction
	private static LivingEntity findBarrageTarget(LivingEntity attacker) {
		Vec3 eyePosition = attacker.m_146892_();
		Vec3 look = attacker.m_20154_().m_82541_();
		// The search box is the caster's box stretched 5 blocks along the look and then grown by
		// 2.5 on every side, so targets beside or slightly behind the caster are still candidates.
		AABB searchBox = attacker.m_20191_()
				.m_82369_(look.m_82490_(5.0))
				.m_82400_(2.5);
		List<LivingEntity> targets = attacker.m_9236_().m_6443_(LivingEntity.class, searchBox,
				candidate -> isValidTarget(attacker, candidate));

		LivingEntity best = null;
		double bestScore = Double.MAX_VALUE;
		for (LivingEntity candidate : targets) {
			Vec3 candidateCenter = candidate.m_20182_().m_82520_(0, candidate.m_20206_() * 0.5, 0);
			Vec3 offset = candidateCenter.m_82546_(eyePosition);
			double distance = offset.m_82553_();
			// A candidate centred at the eye position is returned at once, since a zero-length
			// offset cannot be normalized into a direction.
			if (distance <= 0.0001) {
				return candidate;
			}
			double alignment = 1.0 - look.m_82526_(offset.m_82541_());
			// Alignment is 0 dead ahead and 2 directly behind, weighted by 8. For example, a
			// target 3 blocks straight ahead scores 3, while one 2 blocks away at 90 degrees
			// scores 2 + 8 = 10, so the first wins.
			double score = distance + alignment * 8.0;
			if (score < bestScore) {
				bestScore = score;
				best = candidate;
			}
		}
		return best;
	}

	private static boolean isValidTarget(LivingEntity attacker, LivingEntity candidate) {
		// Rejects the caster itself and any candidate failing m_6084_.
		if (candidate == attacker || !candidate.m_6084_()) {
			return false;
		}
		// Players in creative or spectator mode are skipped.
		if (candidate instanceof Player player && (player.m_7500_() || player.m_5833_())) {
			return false;
		}
		// Never hit the bonded partner
		if (attacker instanceof ServerPlayer attackerPlayer && candidate instanceof ServerPlayer candidatePlayer) {
			UUID partnerId = BondManager.getPartnerId(attackerPlayer.f_8924_, attackerPlayer.m_20148_());
			if (partnerId != null && partnerId.equals(candidatePlayer.m_20148_())) {
				return false;
			}
		}
		// Only candidates the caster has line of sight to are kept.
		return attacker.m_142582_(candidate);
	}

	private static String nextPunch(ServerPlayer player) {
		// Flips the stored flag on each call so the punches alternate; an unset flag reads false,
		// so the first punch is punch_right.
		boolean left = player.getPersistentData().m_128471_("epicae_rika_rush_left");
		player.getPersistentData().m_128379_("epicae_rika_rush_left", !left);
		return left ? "punch_left" : "punch_right";
	}

}
