/*
 * Lists a player's side of a bond; NONE means unbonded.
 */
package com.zentetra.bond;

public enum BondRole {
    NONE,
    YUTA,
    RIKA
}
