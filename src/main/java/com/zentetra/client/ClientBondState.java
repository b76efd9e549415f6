/*
 * Holds the latest bond state on the client in static fields. update overwrites all six fields
 * together, and the getters read them back. Until the first update, the state reads as unbonded
 * with role NONE, an empty partner name, zero cooldown, and no manifest or danger flag.
 */
package com.zentetra.client;

import com.zentetra.bond.BondRole;

public final class ClientBondState {
    private static boolean bonded;
    private static BondRole role = BondRole.NONE;
    private static String partnerName = "";
    private static boolean manifested;
    /**
     * Stored exactly as received and never counted down locally, so it changes only on the next
     * update.
     */
    private static long cooldownTicks;
    private static boolean danger;

    private ClientBondState() {
    }

    /**
     * Every field is replaced and nothing is merged, so any value the caller omits cannot keep its
     * old setting.
     */
    public static void update(boolean bondedState, BondRole roleState, String partner, boolean manifestedState, long cooldown, boolean dangerState) {
        bonded = bondedState;
        role = roleState;
        partnerName = partner;
        manifested = manifestedState;
        cooldownTicks = cooldown;
        danger = dangerState;
    }

    public static boolean isBonded() {
        return bonded;
    }

    public static BondRole getRole() {
        return role;
    }

    public static String getPartnerName() {
        return partnerName;
    }

    public static boolean isManifested() {
        return manifested;
    }

    public static long getCooldownTicks() {
        return cooldownTicks;
    }

    public static boolean isDanger() {
        return danger;
    }
}
