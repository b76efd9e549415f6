/*
 * Persists every bond as one map from Yuta UUID to Rika UUID, saved as a "Bonds" list of compound
 * entries. get fetches or creates the instance through the server's storage, using load or the
 * no-arg constructor. Lookup by Yuta is a direct map get, while lookup by Rika scans every entry.
 */
package com.zentetra.bond;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class BondSavedData extends SavedData {
    public static final String DATA_NAME = "epicae_yuta_rika_bonds";
    private final Map<UUID, UUID> yutaToRika = new HashMap<>();

    /**
     * Entries missing either key are skipped. If two entries share a Yuta id, the later one
     * overwrites the earlier.
     */
    public static BondSavedData load(CompoundTag tag) {
        BondSavedData data = new BondSavedData();
        ListTag list = tag.m_128437_("Bonds", 10);
        for (Tag element : list) {
            CompoundTag entry = (CompoundTag) element;
            if (entry.m_128403_("Yuta") && entry.m_128403_("Rika")) {
                data.yutaToRika.put(entry.m_128342_("Yuta"), entry.m_128342_("Rika"));
            }
        }
        return data;
    }

    public static BondSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                BondSavedData::load,
                BondSavedData::new,
                DATA_NAME);
    }

    public Collection<YutaRikaBond> getBonds() {
        return yutaToRika.entrySet().stream()
                .map(entry -> new YutaRikaBond(entry.getKey(), entry.getValue()))
                .collect(Collectors.toList());
    }

    public UUID getRika(UUID yutaId) {
        return yutaToRika.get(yutaId);
    }

    /**
     * This is a linear scan. If several Yutas mapped to one Rika, the one returned would depend on
     * HashMap iteration order.
     */
    public UUID getYuta(UUID rikaId) {
        for (Map.Entry<UUID, UUID> entry : yutaToRika.entrySet()) {
            if (entry.getValue().equals(rikaId)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Unlinking both ids first keeps each id in at most one bond. For example, with A→B and C→D,
     * link(A, D) removes both and leaves only A→D.
     */
    public void link(UUID yutaId, UUID rikaId) {
        unlink(yutaId);
        unlink(rikaId);
        yutaToRika.put(yutaId, rikaId);
        m_77762_();
    }

    /**
     * The id is tried as a Yuta key first and then as a Rika value, and at most one bond is
     * removed. The data is marked changed only when something was actually removed.
     */
    public void unlink(UUID playerId) {
        if (yutaToRika.remove(playerId) != null) {
            m_77762_();
            return;
        }
        UUID yuta = getYuta(playerId);
        if (yuta != null) {
            yutaToRika.remove(yuta);
            m_77762_();
        }
    }

    /**
     * Writes one compound per map entry, using the same "Yuta" and "Rika" keys that load reads.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, UUID> entry : yutaToRika.entrySet()) {
            CompoundTag bondTag = new CompoundTag();
            bondTag.m_128362_("Yuta", entry.getKey());
            bondTag.m_128362_("Rika", entry.getValue());
            list.add(bondTag);
        }
        tag.m_128365_("Bonds", list);
        return tag;
    }
}
