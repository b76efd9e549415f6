// Stand-in for Minecraft 1.20.1: vertex buffers by render type; the stand-in's count what they are given.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        public final BufferBuilder builder = new BufferBuilder();
        public int batches;

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            // One builder serves every render type here.
            return builder;
        }

        public void m_109911_() {
            batches++;
        }
    }
}
