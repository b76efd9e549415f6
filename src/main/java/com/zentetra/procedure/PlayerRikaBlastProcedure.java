/*
 * Runs one tick of a charged blast skill. It counts ticks under cnt1 and keeps a charge under
 * cnt6, both in the entity's persistent data. On the first tick it starts a cooldown effect,
 * broadcasts a cast animation for players and plays a sound. Every tick it sends particles from a
 * muzzle point in front of the caster, with counts that grow with charge. While PRESS_Z stays set,
 * the counter is parked at the hold tick and charge rises toward its cap. Once the key is released
 * past the hold tick, fireBlast launches projectiles plus an area attack, and the shared skill
 * keys are cleared so the skill ends.
 */
package com.zentetra.procedure;

import com.zentetra.manifest.ManifestManager;

import net.mcreator.jujutsucraft.entity.BulletCannonProjectileEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.DamageFixProcedure;
import net.mcreator.jujutsucraft.procedures.RangeAttackProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.registries.ForgeRegistries;

public final class PlayerRikaBlastProcedure {
	/**
	 * Upper bound for cnt6; at 0.1 per held tick it is reached after about 25 held ticks.
	 */
	private static final double MAX_CHARGE = 2.5;
	/**
	 * Tick where charging begins. While the key is held, cnt1 is clamped back here, so firing
	 * needs cnt1 to reach HOLD_TICK + 1 = 6.
	 */
	private static final double HOLD_TICK = 5;

	private PlayerRikaBlastProcedure() {
	}

	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (!(entity instanceof LivingEntity livingEntity)) {
			return;
		}

		// A missing key reads as 0, so the first call of a fresh cast sees cnt1 == 1.
		double cnt1 = entity.getPersistentData().m_128459_("cnt1") + 1;
		entity.getPersistentData().m_128347_("cnt1", cnt1);
		// Charge is read before this tick's charge gain is added, so the particles and the blast
		// use the previous tick's value; a negative stored value counts as zero.
		double charge = Math.max(0, entity.getPersistentData().m_128459_("cnt6"));
		if (!livingEntity.m_9236_().m_5776_()) {
			livingEntity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 5, false, false));
		}

		// Muzzle point just in front of the caster along the look direction
		double yaw = Math.toRadians(entity.m_146908_() + 90.0F);
		double pitch = Math.toRadians(entity.m_146909_());
		// The muzzle sits 1 block plus the caster's width ahead along the look direction. Yaw is
		// shifted 90 degrees to match the cos/sin axes, and the pitch term is negated so that
		// looking down lowers the point and looking up raises it.
		double xPos = entity.m_20185_() + Math.cos(yaw) * Math.cos(pitch) * (1.0 + entity.m_20205_());
		double yPos = entity.m_20186_() + entity.m_20206_() * 0.6 + Math.sin(pitch) * -1.0 * (1.0 + entity.m_20205_());
		double zPos = entity.m_20189_() + Math.sin(yaw) * Math.cos(pitch) * (1.0 + entity.m_20205_());

		if (cnt1 == 1) {
			if (!livingEntity.m_9236_().m_5776_()) {
				// Cooldown comes from COOLDOWN_TICKS but never drops below 20 ticks, so a missing
				// value gives 20.
				int cooldownTicks = Math.max(20, (int) entity.getPersistentData().m_128459_("COOLDOWN_TICKS"));
				livingEntity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), cooldownTicks, 0, false, false));
			}
			if (entity instanceof ServerPlayer serverPlayer) {
				ManifestManager.broadcastAnimation(serverPlayer.f_8924_, serverPlayer.m_20148_(), "pure_love", 600);
			}
			if (world instanceof Level level) {
				SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.wither.shoot"));
				if (sound != null) {
					level.m_5594_(null, BlockPos.m_274561_(x, y, z), sound, SoundSource.PLAYERS, 1.0F, 1.0F);
				}
			}
		}

		if (world instanceof ServerLevel serverLevel) {
			// Example: charge 2.5 gives 8 + 10 = 18 particles of the first kind and 4 + 5 = 9 of
			// the second; zero charge gives 8 and 4.
			int flameCount = 8 + (int) Math.round(charge * 4.0);
			int smokeCount = 4 + (int) Math.round(charge * 2.0);
			serverLevel.m_8767_(ParticleTypes.f_123745_, xPos, yPos, zPos, flameCount, 0.08, 0.08, 0.08, 0.03 + charge * 0.01);
			serverLevel.m_8767_(ParticleTypes.f_123762_, xPos, yPos, zPos, smokeCount, 0.04, 0.04, 0.04, 0.01);
		}

		// While the key is held, stay on the hold tick and keep building charge
		if (entity.getPersistentData().m_128471_("PRESS_Z") && cnt1 >= HOLD_TICK) {
			// Setting cnt1 back to 5 means the next call increments it to 6 and lands here again,
			// so charge keeps rising every tick until PRESS_Z clears.
			entity.getPersistentData().m_128347_("cnt1", HOLD_TICK);
			entity.getPersistentData().m_128347_("cnt6", Math.min(MAX_CHARGE, charge + 0.1));
			return;
		}

		// Without a hold the blast still fires on tick 6; ticks 1 to 5 only play the wind-up.
		if (cnt1 < HOLD_TICK + 1) {
			return;
		}

		fireBlast(world, xPos, yPos, zPos, livingEntity, charge);
		if (entity instanceof ServerPlayer serverPlayer) {
			ManifestManager.broadcastAnimation(serverPlayer.f_8924_, serverPlayer.m_20148_(), "empty", 0);
		}
		// Clearing skill and the counters ends the skill, and the zeroed cnt1 and cnt6 let the
		// next cast start at tick 1 with no charge.
		entity.getPersistentData().m_128347_("skill", 0);
		entity.getPersistentData().m_128347_("cnt1", 0);
		entity.getPersistentData().m_128347_("cnt3", 0);
		entity.getPersistentData().m_128347_("cnt5", 0);
		entity.getPersistentData().m_128347_("cnt6", 0);
		entity.getPersistentData().m_128379_("PRESS_Z", false);
	}

	/**
	 * Scales both parts of the attack by strength = 1 + charge / 10. For example, full charge 2.5
	 * gives 1.25, so 10 base projectile damage and 35 area damage before any adjustment.
	 */
	private static void fireBlast(LevelAccessor world, double xPos, double yPos, double zPos, LivingEntity entity, double charge) {
		double strength = 1.0 + charge * 0.1;
		// Damage is written to persistent data and then passed through DamageFixProcedure, which
		// may change it, so the projectile damage is read back only afterwards.
		entity.getPersistentData().m_128347_("Damage", 8.0 * strength);
		DamageFixProcedure.execute(entity);
		double projectileDamage = entity.getPersistentData().m_128459_("Damage");
		if (world instanceof Level level) {
			int projectileCount = 8;
			for (int index = 0; index < projectileCount; index++) {
				// Eight projectiles share the adjusted damage, each with a speed from 2.2 up to
				// just under 2.35 taken from the level random, and each is moved to the muzzle
				// point.
				AbstractArrow projectile = BulletCannonProjectileEntity.shoot(level, entity, level.m_213780_(), 2.2F + level.m_213780_().m_188501_() * 0.15F, projectileDamage, 0);
				projectile.m_6034_(xPos, yPos, zPos);
			}
		}

		// Damage is overwritten for the area attack only after the projectiles have taken their
		// value. Over the charge range, Range grows from 6 to 8.5 and knockback from 3.5 to 4.75.
		entity.getPersistentData().m_128347_("Damage", 28.0 * strength);
		entity.getPersistentData().m_128347_("Range", 6.0 + charge);
		entity.getPersistentData().m_128347_("knockback", 3.5 + charge * 0.5);
		RangeAttackProcedure.execute(world, xPos, yPos, zPos, entity);
	}

}
