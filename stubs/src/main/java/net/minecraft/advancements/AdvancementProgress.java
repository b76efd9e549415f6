// Stand-in for Minecraft 1.20.1: a player's progress on one advancement.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final List<String> criteria;
    final Set<String> completed = new LinkedHashSet<>();

    AdvancementProgress(Advancement advancement) {
        criteria = advancement.criteria();
    }

    // isDone: every criterion completed
    public boolean m_8193_() {
        // Every criterion is needed here; Minecraft needs one from each requirement group.
        return !criteria.isEmpty() && completed.containsAll(criteria);
    }

    public Iterable<String> m_8219_() {
        List<String> remaining = new ArrayList<>(criteria);
        remaining.removeAll(completed);
        return remaining;
    }

    public Iterable<String> m_8220_() {
        return new ArrayList<>(completed);
    }
}
