/*
 * Reward storage contract with suspend-style read, update and insert that complete through a
 * continuation, plus synchronous clearRewards.
 */
package app.storage;

import io.playgap.sdk.Reward;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface RewardDao extends Syncable {

    Object getAll(Continuation<? super List<Reward>> continuation);

    Object update(Reward reward, Continuation<? super Unit> continuation);

    Object insert(Reward reward, Continuation<? super Unit> continuation);

    void clearRewards();
}
