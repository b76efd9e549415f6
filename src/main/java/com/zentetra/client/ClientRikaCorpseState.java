/*
 * Keeps a client-side table of corpses keyed by player UUID and turns each entry into a fake
 * sleeping player entity that can be rendered. update inserts or refreshes an entry while active
 * is true and drops it when active is false; all exposes the live map values and clear empties the
 * table. getOrCreateRenderPlayer lazily builds one CorpseRenderPlayer per entry, rebuilds it when
 * the client level changes, and pushes the latest position and yaw into it on every call. For each
 * skin query, the render entity looks up the live player with the same UUID and falls back to
 * RemotePlayer's defaults when that player is absent.
 */
package com.zentetra.client;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.PlayerModelPart;

public final class ClientRikaCorpseState {
    /**
     * A plain HashMap with no locking; all() hands out its values view directly, so update or
     * clear must not run while a caller is still iterating that view, or HashMap throws
     * ConcurrentModificationException.
     */
    private static final Map<UUID, CorpseState> STATES = new HashMap<>();

    private ClientRikaCorpseState() {
    }

    /**
     * With active false the entry is removed and name and coordinates are ignored. For example,
     * update(id, "Yuta", true, 1, 64, 2, 90) creates or refreshes the entry, and a later call with
     * active false deletes it together with its cached render entity.
     */
    public static void update(UUID playerId, String name, boolean active, double x, double y, double z, float yaw) {
        if (!active) {
            STATES.remove(playerId);
            return;
        }

        // computeIfAbsent keeps an existing entry and its cached render player. A changed name
        // therefore reaches name() at once, but an already built render player keeps the
        // GameProfile it was created with until the level changes and it is rebuilt.
        CorpseState state = STATES.computeIfAbsent(playerId, id -> new CorpseState(playerId, name));
        state.name = name;
        state.x = x;
        state.y = y;
        state.z = z;
        state.yaw = yaw;
    }

    public static Iterable<CorpseState> all() {
        return STATES.values();
    }

    public static void clear() {
        STATES.clear();
    }

    /**
     * Mutable snapshot per player; its fields are written only by update, so the getters always
     * return the most recent values passed in.
     */
    public static final class CorpseState {
        private final UUID playerId;
        private String name;
        private double x;
        private double y;
        private double z;
        private float yaw;
        /**
         * Cached render entity; it is null until the first getOrCreateRenderPlayer call and
         * belongs to the level it was built in.
         */
        private CorpseRenderPlayer renderPlayer;

        private CorpseState(UUID playerId, String name) {
            this.playerId = playerId;
            this.name = name;
        }

        public UUID playerId() {
            return playerId;
        }

        public String name() {
            return name;
        }

        public double x() {
            return x;
        }

        public double y() {
            return y;
        }

        public double z() {
            return z;
        }

        public float yaw() {
            return yaw;
        }

        /**
         * Returns null whenever no client level is loaded, so callers must handle null. Otherwise
         * it reuses the cached entity and syncs it on every call, so new positions reach it
         * without building a new entity.
         */
        public CorpseRenderPlayer getOrCreateRenderPlayer() {
            Minecraft minecraft = Minecraft.m_91087_();
            ClientLevel level = minecraft.f_91073_;
            if (level == null) {
                return null;
            }

            // Recreate the render entity when the client switches levels
            if (this.renderPlayer == null || this.renderPlayer.m_9236_() != level) {
                this.renderPlayer = new CorpseRenderPlayer(level, new GameProfile(this.playerId, this.name));
            }

            this.renderPlayer.syncState(this);
            return this.renderPlayer;
        }
    }

    public static final class CorpseRenderPlayer extends RemotePlayer {
        private float corpseYaw;
        private BlockPos sleepingPos = BlockPos.f_121853_;

        private CorpseRenderPlayer(ClientLevel level, GameProfile profile) {
            super(level, profile);
        }

        /**
         * Runs on every getOrCreateRenderPlayer call. It copies corpseYaw into each rotation
         * setter and field used here, zeroes the two values set to 0.0F, forces Pose.SLEEPING and
         * reapplies the zero vector and boolean flags, so anything the entity changed between
         * calls is reset.
         */
        private void syncState(CorpseState state) {
            this.corpseYaw = state.yaw();
            // The sleeping position is rebuilt from the stored coordinates on every sync, so it
            // follows the corpse if it moves.
            this.sleepingPos = BlockPos.m_274561_(state.x(), state.y(), state.z());
            this.m_6034_(state.x(), state.y(), state.z());
            this.m_146867_();
            this.m_146922_(this.corpseYaw);
            this.f_19859_ = this.corpseYaw;
            this.f_20883_ = this.corpseYaw;
            this.f_20884_ = this.corpseYaw;
            this.m_5616_(this.corpseYaw);
            this.f_20886_ = this.corpseYaw;
            this.m_146926_(0.0F);
            this.f_19860_ = 0.0F;
            this.m_20124_(Pose.SLEEPING);
            this.m_21250_(this.sleepingPos);
            this.m_20260_(false);
            this.m_6858_(false);
            this.m_20282_(false);
            this.m_20334_(0.0, 0.0, 0.0);
            this.m_6853_(true);
            this.m_20242_(true);
            this.f_19794_ = true;
        }

        // Finds the live player with the same UUID so the corpse can borrow its skin data
        private AbstractClientPlayer sourcePlayer() {
            Minecraft minecraft = Minecraft.m_91087_();
            if (minecraft.f_91073_ == null) {
                return null;
            }

            for (AbstractClientPlayer player : minecraft.f_91073_.m_6907_()) {
                // The render entity was built with the corpse's playerId in its GameProfile, so
                // this UUID comparison finds the real player that the corpse stands for.
                if (player.m_20148_().equals(this.m_20148_())) {
                    return player;
                }
            }
            return null;
        }

        /**
         * Constant overrides: this one always returns false and the next always returns true,
         * whatever the synced state is.
         */
        @Override
        public boolean m_5833_() {
            return false;
        }

        @Override
        public boolean m_5803_() {
            return true;
        }

        /**
         * Facing is derived from the last synced yaw. syncState always runs before
         * getOrCreateRenderPlayer returns the entity, so a caller never sees the initial value of
         * 0.
         */
        @Override
        public Direction m_21259_() {
            return Direction.m_122364_(this.corpseYaw);
        }

        /**
         * This override and every one after it delegate to the live player with the same UUID when
         * that player is in the level, and otherwise to the RemotePlayer default. A corpse whose
         * owner is present therefore renders with the owner's own skin data.
         */
        @Override
        public boolean m_108559_() {
            AbstractClientPlayer source = this.sourcePlayer();
            return source != null ? source.m_108559_() : super.m_108559_();
        }

        @Override
        public ResourceLocation m_108560_() {
            AbstractClientPlayer source = this.sourcePlayer();
            return source != null ? source.m_108560_() : super.m_108560_();
        }

        @Override
        public String m_108564_() {
            AbstractClientPlayer source = this.sourcePlayer();
            return source != null ? source.m_108564_() : super.m_108564_();
        }

        @Override
        public boolean m_36170_(PlayerModelPart part) {
            AbstractClientPlayer source = this.sourcePlayer();
            return source != null ? source.m_36170_(part) : super.m_36170_(part);
        }

        @Override
        public ResourceLocation m_108561_() {
            AbstractClientPlayer source = this.sourcePlayer();
            return source != null ? source.m_108561_() : super.m_108561_();
        }

        @Override
        public ResourceLocation m_108563_() {
            AbstractClientPlayer source = this.sourcePlayer();
            return source != null ? source.m_108563_() : super.m_108563_();
        }
    }
}
