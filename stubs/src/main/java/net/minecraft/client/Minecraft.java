// Stand-in for Minecraft 1.20.1: the game client, playing on an integrated server in the same JVM. Its level mirrors the
// server level of its player each tick; a frame draws the visible players, then posts RenderLevelStageEvent (AFTER_ENTITIES).
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;

public class Minecraft {
    private static Minecraft instance;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final Options f_91066_ = new Options();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private MinecraftServer server;

    public static Minecraft m_91087_() {
        return instance;
    }

    // the client starts: the mods register their key mappings
    public static Minecraft start() {
        instance = new Minecraft();
        ModLoader.postEvent(new RegisterKeyMappingsEvent(instance.f_91066_));
        return instance;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public void join(MinecraftServer integratedServer, ServerPlayer player) {
        server = integratedServer;
        f_91073_ = new ClientLevel(player.m_9236_().m_46472_());
        f_91074_ = new LocalPlayer(f_91073_, player.m_36316_());
        f_91073_.m_7967_(f_91074_);
        mirror();
        server.setClientTick(this::tick);
    }

    public void pressKey(int key) {
        f_91066_.keyMappings.stream().filter(mapping -> mapping.getKey() == key).forEach(KeyMapping::click);
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        // The client level is copied straight from the server here; Minecraft's client gets it as
        // packets over its connection.
        mirror();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    // the players of the local player's server level, with their positions, rotations and game modes
    private void mirror() {
        ServerPlayer self = server.m_6846_().m_11259_(f_91074_.m_20148_());
        if (self == null) {
            return;
        }
        if (self.m_9236_().m_46472_() != f_91073_.m_46472_()) {
            f_91073_ = new ClientLevel(self.m_9236_().m_46472_());
            f_91073_.m_7967_(f_91074_);
        }
        for (AbstractClientPlayer player : f_91073_.m_6907_()) {
            ServerPlayer twin = server.m_6846_().m_11259_(player.m_20148_());
            if (twin == null || twin.m_9236_() != self.m_9236_()) {
                f_91073_.removeEntity(player);
            }
        }
        for (Entity entity : self.m_9236_().getEntities()) {
            if (entity instanceof ServerPlayer twin) {
                AbstractClientPlayer player = f_91073_.m_6907_().stream().filter(p -> p.m_20148_().equals(twin.m_20148_())).findFirst().orElse(null);
                if (player == null) {
                    player = new RemotePlayer(f_91073_, twin.m_36316_());
                    f_91073_.m_7967_(player);
                }
                player.m_146867_();
                player.m_6034_(twin.m_20185_(), twin.m_20186_(), twin.m_20189_());
                player.m_146922_(twin.m_146908_());
                player.m_146926_(twin.m_146909_());
                player.f_20883_ = twin.f_20883_;
                player.f_20885_ = twin.f_20885_;
                player.m_20260_(twin.m_6144_());
                player.f_19797_ = twin.f_19797_;
                player.gameType = twin.f_8941_.m_9290_();
            }
        }
    }

    // a frame: each visible player (not spectators, not oneself in first person) through its renderer, then the stage event
    public void renderFrame(float partialTick) {
        PoseStack poseStack = new PoseStack();
        // The camera sits at the player's eyes in every view; Minecraft moves it behind or in
        // front of the player in the third-person views.
        Camera camera = new Camera(f_91074_.m_146892_());
        Vec3 at = camera.m_90583_();
        for (AbstractClientPlayer player : f_91073_.m_6907_()) {
            if (!player.m_5833_() && !(player == f_91074_ && f_91066_.m_92176_().m_90612_())) {
                // Positions and yaw are taken as they are now; Minecraft's level renderer
                // interpolates them from the previous tick by partialTick.
                entityRenderDispatcher.m_114384_(player, player.m_20185_() - at.f_82479_, player.m_20186_() - at.f_82480_, player.m_20189_() - at.f_82481_,
                        player.m_146908_(), partialTick, poseStack, renderBuffers.m_110104_(), LevelRenderer.m_109541_(f_91073_, player.m_20183_()));
            }
        }
        // Only this one stage is posted; Minecraft posts a stage event for each of its render
        // stages in a frame.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, poseStack, partialTick, camera));
    }

    public void disconnect() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        server.setClientTick(null);
        f_91073_ = null;
        f_91074_ = null;
    }
}
