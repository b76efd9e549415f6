/*
 * Lists the ways a manifestation can start; ManifestState defaults to AUTO.
 */
package com.zentetra.manifest;

public enum ManifestTrigger {
	AUTO, MANUAL, COMMAND
}
