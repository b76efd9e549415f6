/*
 * Immutable pair of the Yuta and Rika UUIDs in one bond.
 */
package com.zentetra.bond;

import java.util.UUID;

public record YutaRikaBond(UUID yutaId, UUID rikaId) {
}
