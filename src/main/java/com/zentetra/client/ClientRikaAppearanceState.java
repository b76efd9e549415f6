/*
 * Tracks, per player UUID, which players currently show a Rika, along with the summon start tick,
 * a one-shot activation-cue flag, a shikigami flag and a timed animation. A private counter
 * advanced by tick() is the clock for all of it: summon progress is elapsed ticks over 18, and an
 * animation expires once the counter passes its end tick. Entries are added by update or
 * playAnimation and removed by update; clear empties the map and resets the counter to 0.
 */
package com.zentetra.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.util.Mth;

public final class ClientRikaAppearanceState {
	private static final Map<UUID, AppearanceState> ACTIVE_RIKAS = new HashMap<>();
	/**
	 * Progress reaches 1 after 18 ticks.
	 */
	private static final int SUMMON_DURATION_TICKS = 18;
	private static long clientTick;

	private ClientRikaAppearanceState() {
	}

	/**
	 * Creates an entry only if none exists, so repeated active updates keep the original
	 * activatedAt and cue flag and only refresh shikigami. An inactive update removes the entry,
	 * including its animation.
	 */
	public static void update(UUID playerId, boolean active, boolean shikigami) {
		if (active) {
			AppearanceState state = ACTIVE_RIKAS.get(playerId);
			if (state == null) {
				state = new AppearanceState(clientTick);
				ACTIVE_RIKAS.put(playerId, state);
			}
			state.shikigami = shikigami;
			return;
		}

		ACTIVE_RIKAS.remove(playerId);
	}

	/**
	 * A null, blank or "empty" animation, or a non-positive duration, clears the animation
	 * instead. computeIfAbsent means an animation for an unknown player makes that player active
	 * with shikigami false. Example: at clientTick 100 with duration 20, animationEndsAt is 120;
	 * getAnimation returns it through tick 120 and null from tick 121.
	 */
	public static void playAnimation(UUID playerId, String animation, int durationTicks) {
		if (animation == null || animation.isBlank() || "empty".equals(animation) || durationTicks <= 0) {
			clearAnimation(playerId);
			return;
		}

		AppearanceState state = ACTIVE_RIKAS.computeIfAbsent(playerId, id -> new AppearanceState(clientTick));
		state.animation = animation;
		state.animationEndsAt = clientTick + durationTicks;
	}

	public static void clearAnimation(UUID playerId) {
		AppearanceState state = ACTIVE_RIKAS.get(playerId);
		if (state == null) {
			return;
		}
		state.animation = null;
		state.animationEndsAt = 0L;
	}

	public static boolean isActive(UUID playerId) {
		return ACTIVE_RIKAS.containsKey(playerId);
	}

	// True se a Rika ativa de um jogador e a shikigami (Rika2) em vez da maldicao (RikaEntity)
	public static boolean isShikigami(UUID playerId) {
		AppearanceState state = ACTIVE_RIKAS.get(playerId);
		return state != null && state.shikigami;
	}

	/**
	 * Clears expired animations so stale strings do not linger; getAnimation applies the same
	 * check, so an expiry is honoured even between ticks.
	 */
	public static void tick() {
		clientTick++;
		for (AppearanceState state : ACTIVE_RIKAS.values()) {
			if (state.animation != null && clientTick > state.animationEndsAt) {
				state.animation = null;
				state.animationEndsAt = 0L;
			}
		}
	}

	/**
	 * A player without an entry counts as fully summoned and gets 1.0. Example: activated at tick
	 * 10, now tick 19 with partialTick 0.5, gives 9.5/18≈0.528; from tick 28 on the result clamps
	 * to 1.
	 */
	public static float getSummonProgress(UUID playerId, float partialTick) {
		AppearanceState state = ACTIVE_RIKAS.get(playerId);
		if (state == null) {
			return 1.0F;
		}
		return Mth.m_14036_((clientTick - state.activatedAt + partialTick) / SUMMON_DURATION_TICKS, 0.0F, 1.0F);
	}

	public static boolean isSummoning(UUID playerId) {
		return getSummonProgress(playerId, 0.0F) < 1.0F;
	}

	/**
	 * Returns true only once per entry; later calls return false until a new entry is created.
	 */
	public static boolean consumeActivationCue(UUID playerId) {
		AppearanceState state = ACTIVE_RIKAS.get(playerId);
		if (state == null || state.activationCueConsumed) {
			return false;
		}
		state.activationCueConsumed = true;
		return true;
	}

	public static String getAnimation(UUID playerId) {
		AppearanceState state = ACTIVE_RIKAS.get(playerId);
		if (state == null || state.animation == null || clientTick > state.animationEndsAt) {
			return null;
		}
		return state.animation;
	}

	public static void clear() {
		ACTIVE_RIKAS.clear();
		clientTick = 0L;
	}

	private static final class AppearanceState {
		private final long activatedAt;
		private boolean activationCueConsumed;
		private boolean shikigami;
		private String animation;
		private long animationEndsAt;

		private AppearanceState(long activatedAt) {
			this.activatedAt = activatedAt;
		}
	}
}
