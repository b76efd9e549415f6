// Stand-in for Minecraft 1.20.1 (+ Forge's RenderPlayerEvent): draws a player model unless RenderPlayerEvent.Pre is cancelled.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

public class PlayerRenderer extends EntityRenderer<AbstractClientPlayer> {
    @Override
    public void m_7392_(AbstractClientPlayer player, float yRot, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        // Unlike Forge's patched renderer, this stub posts no RenderPlayerEvent.Post after
        // drawing.
        if (!MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this, partialTick, poseStack, buffers, light))) {
            super.m_7392_(player, yRot, partialTick, poseStack, buffers, light);
        }
    }
}
