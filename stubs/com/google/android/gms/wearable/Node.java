// Stand-in for Google Play services' Node: one of the two paired devices. See the README's
// "Stand-ins".
package com.google.android.gms.wearable;

public class Node {
    private final String id;
    private final String displayName;

    Node(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isNearby() {
        return true;
    }

    @Override
    public String toString() {
        return displayName + "(" + id + ")";
    }
}
