/*
 * Immutable pairing of a connection type and an app state with value equality, null-tolerant
 * hashing and a readable toString.
 */
package breath;

import app.ads.StringUtils;

import io.playgap.sdk.internal.monitor.AppStateMonitor;

public final class BreathState {

    public final ConnectionType connectionType;
    public final AppStateMonitor.AppState appState;

    public BreathState(ConnectionType connectionType, AppStateMonitor.AppState appState) {
        this.connectionType = connectionType;
        this.appState = appState;
    }

    @Override
    public String toString() {
        StringBuilder sb = StringUtils.newBuilder("BreathState(connectionType=");
        sb.append(connectionType).append(", appState=").append(appState).append(')');
        return sb.toString();
    }

    public int hashCode() {
        // A null field contributes 0 to the hash, so an instance with both fields null hashes to
        // 0.
        return (connectionType == null ? 0 : connectionType.hashCode()) * 31
                + (appState == null ? 0 : appState.hashCode());
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BreathState)) {
            return false;
        }
        BreathState breathState = (BreathState) obj;
        // Both fields are compared with !=, so two instances are equal only when each field holds
        // the identical object or both are null.
        if (this.connectionType != breathState.connectionType) {
            return false;
        }
        if (this.appState != breathState.appState) {
            return false;
        }
        return true;
    }
}
