/*
 * Runs a scripted intro for a Yuta/Rika pair as a per-pair state machine advanced once per server
 * tick. start records an IntroState keyed by the Yuta id. tick then waits, spawns a truck and
 * steers it into Rika every tick, and on impact places her corpse through a packet to all clients.
 * It then broadcasts a timed chat exchange and finally a death message. Each tick rechecks the
 * bond, both players' presence and a shared level; any failure, or a call to cancel, discards the
 * truck and clears the corpse.
 */
package com.zentetra.bond;

import com.zentetra.manifest.RikaPlayerStateManager;
import com.zentetra.network.ModNetwork;
import com.zentetra.network.S2CRikaCorpsePacket;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.jujutsucraft.entity.TruckEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.PacketDistributor;

public final class BondIntroManager {

    // Pending intro sequences, keyed by the Yuta player's UUID
    private static final Map<UUID, IntroState> STATES = new HashMap<>();
    /**
     * All delays are in game ticks. Counting from impact, the lines come at +88 (48+40), +158,
     * +204 and +294, and the death message at +338.
     */
    private static final int TRUCK_DELAY_TICKS = 60;
    private static final int IMPACT_TO_DIALOG_DELAY_TICKS = 48;
    private static final int YUTA_LINE_DELAY_TICKS = 40;
    private static final int RIKA_FIRST_REPLY_DELAY_TICKS = 70;
    private static final int RIKA_SECOND_REPLY_DELAY_TICKS = 46;
    private static final int RIKA_THIRD_REPLY_DELAY_TICKS = 90;
    private static final int DEATH_MESSAGE_DELAY_TICKS = 44;
    /**
     * Length of the effect start puts on Rika: it covers the 60-tick wait plus about 100 further
     * ticks.
     */
    private static final int TRUCK_TRAP_DURATION_TICKS = 160;
    /**
     * The truck starts 38 blocks out and moves 0.95 blocks per tick. Against a Rika standing still
     * at the same height, it reaches the 2.45-block impact radius after about 38 ticks
     * ((38-2.45)/0.95 ≈ 37.4).
     */
    private static final double TRUCK_SPAWN_DISTANCE = 38.0D;
    private static final double TRUCK_SPEED = 0.95D;

    private BondIntroManager() {
    }

    public static void start(ServerPlayer yuta, ServerPlayer rika) {
        // Sequences involving either id are cancelled first, so earlier trucks and corpses are
        // cleaned up before the new state is stored.
        cancel(yuta.f_8924_, yuta.m_20148_());
        cancel(yuta.f_8924_, rika.m_20148_());

        applyLinkedState(rika);
        // Amplifier 9 with ambient and visible set to false and the icon shown, lasting
        // TRUCK_TRAP_DURATION_TICKS.
        rika.m_7292_(new MobEffectInstance(MobEffects.f_19597_, TRUCK_TRAP_DURATION_TICKS, 9, false, false, true));

        // The first action is due TRUCK_DELAY_TICKS after the current game time; tick reads the
        // same clock from the same level.
        IntroState state = new IntroState(yuta.m_20148_(), rika.m_20148_(), yuta.f_8924_.m_129783_().m_46467_() + TRUCK_DELAY_TICKS);
        STATES.put(yuta.m_20148_(), state);
    }

    public static void tick(MinecraftServer server) {
        long gameTime = server.m_129783_().m_46467_();
        Iterator<Map.Entry<UUID, IntroState>> iterator = STATES.entrySet().iterator();

        while (iterator.hasNext()) {
            IntroState state = iterator.next().getValue();
            Optional<YutaRikaBond> bondOptional = BondManager.getBond(server, state.yutaId);
            // A sequence survives only while the bond stored for the Yuta id still names exactly
            // these two players. A rebind or unbind drops it and cleans up.
            if (bondOptional.isEmpty() || !bondOptional.get().yutaId().equals(state.yutaId) || !bondOptional.get().rikaId().equals(state.rikaId)) {
                cleanup(server, state);
                iterator.remove();
                continue;
            }

            ServerPlayer yuta = server.m_6846_().m_11259_(state.yutaId);
            ServerPlayer rika = server.m_6846_().m_11259_(state.rikaId);
            // Both players must be online and in the same level, because the truck is placed in
            // Rika's level using Yuta's position.
            if (yuta == null || rika == null || yuta.m_9236_() != rika.m_9236_()) {
                cleanup(server, state);
                iterator.remove();
                continue;
            }

            // The truck phases are handled before the time gate, because the truck has to move
            // every tick, not only when nextActionTick is reached.
            if (state.phase == IntroPhase.WAITING_FOR_TRUCK) {
                if (gameTime >= state.nextActionTick) {
                    spawnTruck(state, yuta, rika);
                }
                continue;
            }

            if (state.phase == IntroPhase.TRUCK_ACTIVE) {
                // tickTruck also returns true when the truck or Rika's server level cannot be
                // found, so the sequence moves on to impact instead of sticking in TRUCK_ACTIVE.
                if (tickTruck(state, rika)) {
                    onImpact(server, state, yuta, rika, gameTime);
                }
                continue;
            }

            // Each dialogue phase below acts once when due, then sets the next phase and its due
            // tick, so at most one line is sent per sequence per tick.
            if (gameTime < state.nextActionTick) {
                continue;
            }

            if (state.phase == IntroPhase.YUTA_LINE) {
                broadcastLine(server, yuta.m_36316_().getName(), rika.m_36316_().getName() + "-chan?");
                state.phase = IntroPhase.RIKA_FIRST_REPLY;
                state.nextActionTick = gameTime + RIKA_FIRST_REPLY_DELAY_TICKS;
                continue;
            }

            if (state.phase == IntroPhase.RIKA_FIRST_REPLY) {
                broadcastLine(server, rika.m_36316_().getName(), yuta.m_36316_().getName() + "...");
                state.phase = IntroPhase.RIKA_SECOND_REPLY;
                state.nextActionTick = gameTime + RIKA_SECOND_REPLY_DELAY_TICKS;
                continue;
            }

            if (state.phase == IntroPhase.RIKA_SECOND_REPLY) {
                broadcastLine(server, rika.m_36316_().getName(), yuta.m_36316_().getName() + ".");
                state.phase = IntroPhase.RIKA_THIRD_REPLY;
                state.nextActionTick = gameTime + RIKA_THIRD_REPLY_DELAY_TICKS;
                continue;
            }

            if (state.phase == IntroPhase.RIKA_THIRD_REPLY) {
                broadcastLine(server, rika.m_36316_().getName(), "we'll get married!");
                state.phase = IntroPhase.DEATH_MESSAGE;
                state.nextActionTick = gameTime + DEATH_MESSAGE_DELAY_TICKS;
                continue;
            }

            if (state.phase == IntroPhase.DEATH_MESSAGE) {
                // The sound plays at the recorded corpse spot, falling back to Rika's current
                // position if none was recorded.
                playDeathSound(rika.m_284548_(), state.corpsePosition != null ? state.corpsePosition : rika.m_20182_());
                clearCorpse(server, state.rikaId);
                server.m_6846_().m_240416_(Component.m_237110_("death.attack.generic", Component.m_237113_(rika.m_36316_().getName())), false);
                // Removed without cleanup: the truck was already discarded at impact and the
                // corpse was just cleared.
                iterator.remove();
            }
        }
    }

    /**
     * Returns true when the player is the Yuta key of a sequence or the Rika of any sequence. The
     * Rika case needs a linear scan because STATES is keyed by the Yuta id.
     */
    public static boolean isIntroPending(MinecraftServer server, UUID playerId) {
        IntroState direct = STATES.get(playerId);
        if (direct != null) {
            return true;
        }

        for (IntroState state : STATES.values()) {
            if (state.rikaId.equals(playerId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Finds the first sequence naming the player in either role, cleans it up, and removes its key
     * once the loop has ended.
     */
    public static void cancel(MinecraftServer server, UUID playerId) {
        UUID keyToRemove = null;
        for (Map.Entry<UUID, IntroState> entry : STATES.entrySet()) {
            IntroState state = entry.getValue();
            if (state.yutaId.equals(playerId) || state.rikaId.equals(playerId)) {
                cleanup(server, state);
                keyToRemove = entry.getKey();
                break;
            }
        }

        if (keyToRemove != null) {
            STATES.remove(keyToRemove);
        }
    }

    private static void applyLinkedState(ServerPlayer rika) {
        // Spectators are left untouched by the bonded-state change.
        if (rika.f_8941_.m_9290_() != GameType.SPECTATOR) {
            RikaPlayerStateManager.applyBondedRoleState(rika, true);
        }
    }

    private static void spawnTruck(IntroState state, ServerPlayer yuta, ServerPlayer rika) {
        ServerLevel level = rika.m_284548_();
        // The direction points from Yuta to Rika, so the truck spawns on the far side of Rika and
        // drives back toward her.
        Vec3 direction = horizontalDirection(yuta.m_20182_(), rika.m_20182_());
        Vec3 spawnPos = truckSpawnPosition(level, rika.m_20182_(), direction);
        TruckEntity truck = new TruckEntity(JujutsucraftModEntities.TRUCK.get(), level);
        // Yaw faces from the spawn point toward Rika.
        float yaw = yawTo(rika.m_20182_().m_82546_(spawnPos));
        truck.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, yaw, 0.0F);
        truck.m_5618_(yaw);
        truck.m_5616_(yaw);
        truck.m_6710_(rika);
        level.m_7967_(truck);
        // The truck is tracked by id so that later ticks and cleanup can look it up again.
        state.truckId = truck.m_20148_();
        state.phase = IntroPhase.TRUCK_ACTIVE;
    }

    /**
     * Moves the truck one step toward Rika; returns true once it has hit her or is gone.
     */
    private static boolean tickTruck(IntroState state, ServerPlayer rika) {
        if (!(rika.m_9236_() instanceof ServerLevel level)) {
            return true;
        }

        if (!(level.m_8791_(state.truckId) instanceof TruckEntity truck)) {
            return true;
        }

        Vec3 target = rika.m_20182_();
        Vec3 current = truck.m_20182_();
        Vec3 delta = target.m_82546_(current);
        double horizontalDistance = new Vec3(delta.f_82479_, 0.0D, delta.f_82481_).m_82553_();
        // Impact is whichever comes first: a horizontal distance of 2.45 blocks or less, or the
        // truck's box inflated by 0.90 touching Rika's box.
        if (horizontalDistance <= 2.45D || truck.m_20191_().m_82400_(0.90D).m_82381_(rika.m_20191_())) {
            return true;
        }

        // The direction is the full 3D delta normalised, so a height difference tilts the step.
        // The position is set directly 0.95 blocks along it, the same vector is given as motion,
        // and Rika is re-targeted every step.
        Vec3 direction = delta.m_82541_();
        Vec3 next = current.m_82549_(direction.m_82490_(TRUCK_SPEED));
        float yaw = yawTo(direction);
        truck.m_7678_(next.f_82479_, next.f_82480_, next.f_82481_, yaw, 0.0F);
        truck.m_5618_(yaw);
        truck.m_5616_(yaw);
        truck.m_20256_(direction.m_82490_(TRUCK_SPEED));
        truck.f_19864_ = true;
        truck.m_6710_(rika);
        return false;
    }

    private static void onImpact(MinecraftServer server, IntroState state, ServerPlayer yuta, ServerPlayer rika, long gameTime) {
        // The truck is removed before the corpse is placed, so the truck phase leaves nothing
        // behind.
        discardTruck(rika.m_284548_(), state);

        Vec3 corpsePos = findCorpsePosition(rika.m_284548_(), rika.m_20182_());
        state.corpsePosition = corpsePos;
        // The corpse is oriented using Yuta's yaw at the moment of impact.
        state.corpseYaw = yuta.m_146908_();

        playImpactSound(rika.m_284548_(), corpsePos);
        RikaPlayerStateManager.applyRestingState(rika);
        // A packet with the true flag shows the corpse to all clients; clearCorpse later sends the
        // same packet type with false.
        ModNetwork.CHANNEL.send(
                PacketDistributor.ALL.noArg(),
                new S2CRikaCorpsePacket(rika.m_20148_(), rika.m_36316_().getName(), true, corpsePos.f_82479_, corpsePos.f_82480_, corpsePos.f_82481_, state.corpseYaw)
        );

        state.phase = IntroPhase.YUTA_LINE;
        // Yuta's line is due 88 ticks after impact (48 + 40).
        state.nextActionTick = gameTime + IMPACT_TO_DIALOG_DELAY_TICKS + YUTA_LINE_DELAY_TICKS;
    }

    private static void clearCorpse(MinecraftServer server, UUID rikaId) {
        ModNetwork.CHANNEL.send(
                PacketDistributor.ALL.noArg(),
                new S2CRikaCorpsePacket(rikaId, "", false, 0.0D, 0.0D, 0.0D, 0.0F)
        );
    }

    private static void cleanup(MinecraftServer server, IntroState state) {
        // This fixed level serves only as the entry point for discardTruck, which searches every
        // level. If the level is null, the truck is left in place.
        ServerLevel level = server.m_129880_(Level.f_46428_);
        if (level != null) {
            discardTruck(level, state);
        }

        ServerPlayer rika = server.m_6846_().m_11259_(state.rikaId);
        // The corpse-clearing packet is sent only while Rika is still online.
        if (rika != null) {
            clearCorpse(server, state.rikaId);
        }
    }

    private static void discardTruck(ServerLevel fallbackLevel, IntroState state) {
        // A null id means no truck was spawned or it was already discarded.
        if (state.truckId == null) {
            return;
        }

        TruckEntity truck = null;
        // Every level is searched because the truck's level is not stored in the state.
        for (ServerLevel level : fallbackLevel.m_7654_().m_129785_()) {
            if (level.m_8791_(state.truckId) instanceof TruckEntity truckEntity) {
                truck = truckEntity;
                break;
            }
        }

        if (truck != null) {
            truck.m_146870_();
        }

        // The id is cleared even when no truck was found, so later calls skip the search.
        state.truckId = null;
    }

    private static Vec3 truckSpawnPosition(ServerLevel level, Vec3 target, Vec3 direction) {
        double x = target.f_82479_ + direction.f_82479_ * TRUCK_SPAWN_DISTANCE;
        double z = target.f_82481_ + direction.f_82481_ * TRUCK_SPAWN_DISTANCE;
        BlockPos heightPos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.m_274561_(x, target.f_82480_, z));
        double y = heightPos.m_123342_();

        // If the ground is more than 4 blocks above or below Rika, her own height is used instead.
        // For example, Rika at y 64 with ground at 70 gives y 64.
        if (Math.abs(y - target.f_82480_) > 4.0D) {
            y = target.f_82480_;
        }

        return new Vec3(x, y, z);
    }

    private static Vec3 findCorpsePosition(ServerLevel level, Vec3 origin) {
        // Probing starts 0.2 below her feet, so a player standing on a block's top face samples
        // that block. At y 64.0 the probe is block 63; a full block there has a top of 1.0, giving
        // a corpse at y 64.02.
        BlockPos searchPos = BlockPos.m_274561_(origin.f_82479_, origin.f_82480_ - 0.20D, origin.f_82481_);

        // Six blocks are checked: the probe block and the five below it. If none has a collision
        // shape, the original position is returned.
        for (int i = 0; i < 6; i++) {
            BlockPos supportPos = searchPos.m_6625_(i);
            VoxelShape shape = level.m_8055_(supportPos).m_60812_(level, supportPos);
            if (!shape.m_83281_()) {
                double top = supportPos.m_123342_() + shape.m_83297_(Direction.Axis.Y);
                return new Vec3(origin.f_82479_, top + 0.02D, origin.f_82481_);
            }
        }

        return new Vec3(origin.f_82479_, origin.f_82480_, origin.f_82481_);
    }

    private static Vec3 horizontalDirection(Vec3 from, Vec3 to) {
        Vec3 delta = to.m_82546_(from);
        Vec3 horizontal = new Vec3(delta.f_82479_, 0.0D, delta.f_82481_);
        // When the players are closer than 0.01 blocks horizontally (squared length under 0.0001)
        // there is no usable direction, so a random horizontal unit vector is used.
        if (horizontal.m_82556_() < 0.0001D) {
            float angle = (float) (Math.random() * Math.PI * 2.0D);
            return new Vec3(Mth.m_14089_(angle), 0.0D, Mth.m_14031_(angle));
        }

        return horizontal.m_82541_();
    }

    private static float yawTo(Vec3 direction) {
        // Converts the radian angle from m_14136_(z, x) to degrees and subtracts 90.
        return (float) (Mth.m_14136_(direction.f_82481_, direction.f_82479_) * (180.0D / Math.PI)) - 90.0F;
    }

    private static void broadcastLine(MinecraftServer server, String speaker, String line) {
        // Sent to all players as plain text shaped like a chat message: "<speaker> line".
        server.m_6846_().m_240416_(Component.m_237113_("<" + speaker + "> " + line), false);
    }

    private static void playImpactSound(ServerLevel level, Vec3 pos) {
        // Two sounds are layered at the corpse position in the PLAYERS category.
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_12323_, SoundSource.PLAYERS, 1.30F, 0.80F);
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11908_, SoundSource.PLAYERS, 0.90F, 0.75F);
    }

    private static void playDeathSound(ServerLevel level, Vec3 pos) {
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_12322_, SoundSource.PLAYERS, 1.15F, 1.0F);
    }

    /**
     * tick moves a state through these phases in declaration order, one step at a time.
     */
    private enum IntroPhase {
        WAITING_FOR_TRUCK,
        TRUCK_ACTIVE,
        YUTA_LINE,
        RIKA_FIRST_REPLY,
        RIKA_SECOND_REPLY,
        RIKA_THIRD_REPLY,
        DEATH_MESSAGE
    }

    private static final class IntroState {
        private final UUID yutaId;
        private final UUID rikaId;
        /**
         * An absolute game time compared against the level clock, not a countdown.
         */
        private long nextActionTick;
        private IntroPhase phase;
        /**
         * Set only while a spawned truck is being tracked; corpsePosition and corpseYaw are set at
         * impact.
         */
        private UUID truckId;
        private Vec3 corpsePosition;
        private float corpseYaw;

        private IntroState(UUID yutaId, UUID rikaId, long nextActionTick) {
            this.yutaId = yutaId;
            this.rikaId = rikaId;
            this.nextActionTick = nextActionTick;
            this.phase = IntroPhase.WAITING_FOR_TRUCK;
        }
    }
}
