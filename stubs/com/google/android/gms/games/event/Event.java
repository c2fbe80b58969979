// Stand-in for Google Play Games' Event (a sign-in service, not rebuilt here): an event is known
// here by its id only, which also serves as its name.
package com.google.android.gms.games.event;

import com.google.android.gms.games.Player;

public class Event {
    private final String eventId;
    private final long value;
    private final Player player;

    Event(String eventId, long value, Player player) {
        this.eventId = eventId;
        this.value = value;
        this.player = player;
    }

    public String getEventId() {
        return eventId;
    }

    public String getName() {
        return eventId;
    }

    public String getDescription() {
        return "";
    }

    public long getValue() {
        return value;
    }

    public Player getPlayer() {
        return player;
    }

    public String getIconImageUrl() {
        return null;
    }
}
