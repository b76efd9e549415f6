/*
 * Runs one tick of a long cannon skill, counting ticks in cnt1 in the entity's persistent data.
 * Every tick it writes an aim point to x_pos/y_pos/z_pos and a scaled look vector to
 * x_power/y_power/z_power, applies a short effect off the client and emits particles at the aim
 * point. The first tick starts the cast, spawns the cannon entity at that point and, for a player,
 * tries to grant the bonded partner an advancement. Holding PRESS_Z parks the counter at 78. After
 * release the skill runs until tick 101, then starts the partner's departure through
 * ManifestManager and clears the shared skill keys.
 */
package com.zentetra.procedure;

import com.zentetra.bond.BondManager;
import com.zentetra.manifest.ManifestManager;
import com.zentetra.util.JjcAccess;

import java.util.UUID;

import net.mcreator.jujutsucraft.entity.PureLoveCannonEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.PlayAnimationProcedure;
import net.mcreator.jujutsucraft.procedures.SetRangedAmmoProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.registries.ForgeRegistries;

public final class PlayerRikaPureLoveProcedure {
	/**
	 * Counter value where the cast waits while PRESS_Z is set; after release it takes another 23
	 * ticks to reach the end at 101.
	 */
	private static final double MAX_HOLD_TICKS = 78;
	private static final String CURSE_IS_LIFTED_ADVANCEMENT = "jujutsucraft:skill_curseis_lifted";

	private PlayerRikaPureLoveProcedure() {
	}

	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (!(entity instanceof LivingEntity livingEntity)) {
			return;
		}

		// Incremented before anything else, so cnt1 == 1 marks the first call of a fresh cast.
		double cnt1 = entity.getPersistentData().m_128459_("cnt1") + 1;
		entity.getPersistentData().m_128347_("cnt1", cnt1);
		// Aim state is refreshed before the cannon spawns, so the tick-1 cannon and every tick's
		// particles use the current facing.
		updateAimState(entity);
		if (!livingEntity.m_9236_().m_5776_()) {
			livingEntity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 12, 6, false, false));
		}

		if (cnt1 == 1) {
			startCast(world, x, y, z, livingEntity);
			if (entity instanceof ServerPlayer serverPlayer) {
				ManifestManager.broadcastAnimation(serverPlayer.f_8924_, serverPlayer.m_20148_(), "pure_love", 1200);
			}
			// The cannon spawns on tick 1 only; later ticks only emit particles at the stored aim
			// point.
			spawnPureLove(world, entity);
			if (entity instanceof ServerPlayer serverPlayer) {
				// The return value is ignored; the pending flag this may set on the caster is
				// cleared again when the cast ends.
				triggerCurseLifted(serverPlayer);
			}
		}
		emitCharge(world, entity);

		// Holding the key keeps the cast parked at the hold tick
		if (entity.getPersistentData().m_128471_("PRESS_Z") && cnt1 >= MAX_HOLD_TICKS) {
			entity.getPersistentData().m_128347_("cnt1", MAX_HOLD_TICKS);
			return;
		}

		// Without a hold, ticks up to 100 simply continue; the cleanup below runs once cnt1
		// reaches 101.
		if (cnt1 < 101) {
			return;
		}

		if (entity instanceof ServerPlayer serverPlayer) {
			ManifestManager.broadcastAnimation(serverPlayer.f_8924_, serverPlayer.m_20148_(), "empty", 0);
			// Departure starts only when BondManager returns a partner id; a caster without one
			// just has its state reset.
			UUID yutaId = BondManager.getPartnerId(serverPlayer.f_8924_, serverPlayer.m_20148_());
			if (yutaId != null) {
				ManifestManager.beginPureLoveDeparture(serverPlayer.f_8924_, yutaId);
			}
			// Cleared whether or not triggerCurseLifted set it on tick 1.
			entity.getPersistentData().m_128379_("epicae_curse_lifted_pending", false);
		}
		resetSkillState(entity);
	}

	/**
	 * Sets the two animation attributes to 507 and 0 when the entity has them, calls
	 * PlayAnimationProcedure and swings the main hand. It then adds a 100-tick cooldown effect off
	 * the client and plays two sounds at the block containing x, y, z.
	 */
	private static void startCast(LevelAccessor world, double x, double y, double z, LivingEntity livingEntity) {
		livingEntity.getPersistentData().m_128379_("swing", true);
		livingEntity.getPersistentData().m_128347_("cnt5", 0);
		if (livingEntity.m_21051_(JujutsucraftModAttributes.ANIMATION_1.get()) != null) {
			livingEntity.m_21051_(JujutsucraftModAttributes.ANIMATION_1.get()).m_22100_(507);
		}
		if (livingEntity.m_21051_(JujutsucraftModAttributes.ANIMATION_2.get()) != null) {
			livingEntity.m_21051_(JujutsucraftModAttributes.ANIMATION_2.get()).m_22100_(0);
		}
		PlayAnimationProcedure.execute(world, livingEntity);
		livingEntity.m_21011_(InteractionHand.MAIN_HAND, true);
		if (!livingEntity.m_9236_().m_5776_()) {
			livingEntity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), 100, 0, false, false));
		}
		if (world instanceof Level level) {
			SoundEvent electricShock = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("jujutsucraft:electric_shock"));
			SoundEvent gateway = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.end_gateway.spawn"));
			// Each sound plays only if its id resolves in the registry, so a missing one is
			// skipped.
			if (electricShock != null) {
				level.m_5594_(null, BlockPos.m_274561_(x, y, z), electricShock, SoundSource.PLAYERS, 1.4F, 0.95F);
			}
			if (gateway != null) {
				level.m_5594_(null, BlockPos.m_274561_(x, y, z), gateway, SoundSource.PLAYERS, 1.4F, 0.7F);
			}
		}
	}

	// Stores the point in front of the caster and the scaled look vector for the cannon
	private static void updateAimState(Entity entity) {
		double yaw = Math.toRadians(entity.m_146908_() + 90.0F);
		double pitch = Math.toRadians(entity.m_146909_());
		// The aim point sits 3 blocks plus the caster's width ahead of mid-height along yaw and
		// pitch. For example, width 0.6 looking level puts it 3.6 blocks straight ahead at half
		// the caster's height.
		double distance = 3.0 + entity.m_20205_();
		entity.getPersistentData().m_128347_("x_pos", entity.m_20185_() + Math.cos(yaw) * Math.cos(pitch) * distance);
		entity.getPersistentData().m_128347_("y_pos", entity.m_20186_() + entity.m_20206_() * 0.5 + Math.sin(pitch) * -distance);
		entity.getPersistentData().m_128347_("z_pos", entity.m_20189_() + Math.sin(yaw) * Math.cos(pitch) * distance);
		// Each power component is the look vector's component times 3.2, giving a vector of length
		// 3.2 along the look when the look vector is unit length.
		entity.getPersistentData().m_128347_("x_power", entity.m_20154_().f_82479_ * 3.2);
		entity.getPersistentData().m_128347_("y_power", entity.m_20154_().f_82480_ * 3.2);
		entity.getPersistentData().m_128347_("z_power", entity.m_20154_().f_82481_ * 3.2);
	}

	private static void emitCharge(LevelAccessor world, Entity entity) {
		if (world instanceof ServerLevel serverLevel) {
			// Reads the aim point that updateAimState wrote earlier in the same tick, so execute
			// must call that first.
			double xPos = entity.getPersistentData().m_128459_("x_pos");
			double yPos = entity.getPersistentData().m_128459_("y_pos");
			double zPos = entity.getPersistentData().m_128459_("z_pos");
			serverLevel.m_8767_(ParticleTypes.f_123745_, xPos, yPos, zPos, 10, 0.3, 0.3, 0.3, 0.03);
			serverLevel.m_8767_(ParticleTypes.f_123810_, xPos, yPos, zPos, 8, 0.25, 0.25, 0.25, 0.02);
			serverLevel.m_8767_(ParticleTypes.f_175830_, xPos, yPos, zPos, 6, 0.2, 0.2, 0.2, 0.04);
		}
	}

	/**
	 * Only works on a server level. The new cannon gets the caster's ammo setup, yaw, pitch and
	 * body and head rotation, a SIZE of at least 3.6, and 520 for a vanilla attribute and via
	 * m_21153_.
	 */
	private static void spawnPureLove(LevelAccessor world, Entity entity) {
		if (!(world instanceof ServerLevel serverLevel)) {
			return;
		}
		PureLoveCannonEntity cannon = JujutsucraftModEntities.PURE_LOVE_CANNON.get().m_20615_(serverLevel);
		if (cannon == null) {
			return;
		}
		SetRangedAmmoProcedure.execute(entity, cannon);
		cannon.m_146922_(entity.m_146908_());
		cannon.m_146926_(entity.m_146909_());
		cannon.m_5618_(cannon.m_146908_());
		cannon.m_5616_(cannon.m_146908_());
		if (cannon.m_21051_(JujutsucraftModAttributes.SIZE.get()) != null) {
			// Example: caster width 1.5 gives 2.4 × 1.5 = 3.6, so only wider casters raise the
			// size above the floor.
			cannon.m_21051_(JujutsucraftModAttributes.SIZE.get()).m_22100_(Math.max(3.6, entity.m_20205_() * 2.4));
		}
		if (cannon.m_21051_(Attributes.f_22276_) != null) {
			cannon.m_21051_(Attributes.f_22276_).m_22100_(520);
		}
		cannon.m_21153_(520);
		// Copies the caster's current cnt6 and whether the caster is a Player into the cannon's
		// own persistent data.
		cannon.getPersistentData().m_128347_("cnt6", entity.getPersistentData().m_128459_("cnt6"));
		cannon.getPersistentData().m_128379_("Player", entity instanceof Player);
		// Placed at the stored aim point before it is added to the level.
		cannon.m_6034_(entity.getPersistentData().m_128459_("x_pos"), entity.getPersistentData().m_128459_("y_pos"), entity.getPersistentData().m_128459_("z_pos"));
		serverLevel.m_7967_(cannon);
	}

	/**
	 * Returns false when getPartner gives null or the partner already has the advancement.
	 * Otherwise it tries the grant and, only on success, marks it pending both in ManifestManager
	 * and on the caster.
	 */
	private static boolean triggerCurseLifted(ServerPlayer rika) {
		ServerPlayer yuta = BondManager.getPartner(rika.f_8924_, rika);
		if (yuta == null || JjcAccess.hasCurseIsLifted(yuta)) {
			return false;
		}
		boolean granted = JjcAccess.grantAdvancement(yuta, CURSE_IS_LIFTED_ADVANCEMENT);
		if (granted) {
			ManifestManager.markCurseLiftedPending(rika.f_8924_, yuta.m_20148_());
			rika.getPersistentData().m_128379_("epicae_curse_lifted_pending", true);
		}
		return granted;
	}

	/**
	 * Clears the same keys as the other Rika procedures, so the next skill starts from tick 1 with
	 * no charge.
	 */
	private static void resetSkillState(Entity entity) {
		entity.getPersistentData().m_128347_("skill", 0);
		entity.getPersistentData().m_128347_("cnt1", 0);
		entity.getPersistentData().m_128347_("cnt3", 0);
		entity.getPersistentData().m_128347_("cnt5", 0);
		entity.getPersistentData().m_128347_("cnt6", 0);
		entity.getPersistentData().m_128379_("PRESS_Z", false);
	}

}
