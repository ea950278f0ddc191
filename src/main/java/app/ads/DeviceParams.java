/*
 * Merges four storage interfaces into one type that an implementation satisfies together.
 */
package app.ads;

import app.database.Cache;
import app.database.Preferences;
import app.database.StateStorage;
import app.database.Storage;

public interface DeviceParams extends Storage, StateStorage, Cache, Preferences {

}
