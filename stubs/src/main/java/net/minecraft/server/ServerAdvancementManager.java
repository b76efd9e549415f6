// Stand-in for Minecraft 1.20.1: the server's advancements, here JujutsuCraft's (one criterion each, from its data pack).
package net.minecraft.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    /**
     * Only these JujutsuCraft advancements exist here; vanilla loads every advancement from the
     * data packs.
     */
    private static final List<String> JUJUTSUCRAFT = List.of("sorcerer_grade_1", "sorcerer_grade_special", "skill_copy",
            "skill_copy_cursed_speech", "skill_copy_dhruv_lakdawalla", "skill_copy_takako_uro", "mastery_domain_expansion",
            "skill_curseis_lifted");
    private final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    public ServerAdvancementManager() {
        for (String name : JUJUTSUCRAFT) {
            ResourceLocation id = new ResourceLocation("jujutsucraft", name);
            advancements.put(id, new Advancement(id, List.of(name)));
        }
    }

    // getAdvancement: null when unknown
    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }
}
