/*
 * Mutable record pairing two player UUIDs with manifest flags, tick timestamps and the trigger
 * that caused the last manifestation; every field is public and has no validation.
 */
package com.zentetra.manifest;

import java.util.UUID;

public final class ManifestState {
  public UUID yutaId;
  public UUID rikaId;
  public boolean manifested;
  public long activatedAt;
  public long lastYutaDamageAt;
  public long cooldownEndsAt;
  public boolean curseLiftedPending;
  public long departureEndsAt;
  public ManifestTrigger lastTrigger;

  public ManifestState(UUID yutaId, UUID rikaId) {
    this.yutaId = yutaId;
    this.rikaId = rikaId;
    this.lastTrigger = ManifestTrigger.AUTO;
  }

  /**
   * Replaces only the two IDs and leaves all timing and flag fields as they were.
   */
  public void align(UUID yutaId, UUID rikaId) {
    this.yutaId = yutaId;
    this.rikaId = rikaId;
  }
}
