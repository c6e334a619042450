/*
 * Lets an entity carry its LimbState and a client-side crawling flag, each read and written
 * through a getter and setter pair.
 */
package dev.jalvenix.combat;

public interface LimbCarrier {
	LimbState jalveNix$getState();

	void jalveNix$setState(LimbState state);

	boolean jalveNix$isClientCrawling();

	void jalveNix$setClientCrawling(boolean crawling);
}
