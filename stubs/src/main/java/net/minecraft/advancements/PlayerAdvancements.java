// Stand-in for Minecraft 1.20.1: a player's advancement progress.
package net.minecraft.advancements;

import java.util.HashMap;
import java.util.Map;

public class PlayerAdvancements {
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    // award: true when the criterion was not completed yet
    public boolean m_135988_(Advancement advancement, String criterion) {
        // Unlike Minecraft, completion grants no rewards here.
        return advancement.criteria().contains(criterion) && m_135996_(advancement).completed.add(criterion);
    }

    public boolean m_135998_(Advancement advancement, String criterion) {
        return m_135996_(advancement).completed.remove(criterion);
    }
}
