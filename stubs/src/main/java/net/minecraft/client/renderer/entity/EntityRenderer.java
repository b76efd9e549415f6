// Stand-in for Minecraft 1.20.1: draws an entity; the stand-in records what it drew and where (relative to the camera).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

import org.joml.Vector3f;

public class EntityRenderer<T extends Entity> {
    public final List<Entity> drawn = new ArrayList<>();
    public final List<Vector3f> drawnAt = new ArrayList<>();

    public void m_7392_(T entity, float yRot, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        drawn.add(entity);
        drawnAt.add(poseStack.m_85850_().m_252922_().getTranslation(new Vector3f()));
    }
}
