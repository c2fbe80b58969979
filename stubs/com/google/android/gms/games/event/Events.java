// Stand-in for Google Play Games' Events API (a sign-in service, not rebuilt here): increments are
// added up in memory, and a load gives back every event with its total for the current player.
package com.google.android.gms.games.event;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sums increments per event id in first-increment order; load builds events from these sums only,
 * so an event never incremented is left out of the buffer.
 */
public class Events {
    public interface LoadEventsResult extends Result {
        EventBuffer getEvents();
    }

    private final Map<String, Long> values = new LinkedHashMap<String, Long>();

    public void increment(GoogleApiClient client, String eventId, int incrementAmount) {
        Long value = values.get(eventId);
        values.put(eventId, (value == null ? 0 : value) + incrementAmount);
    }

    public PendingResult<LoadEventsResult> load(GoogleApiClient client, boolean forceReload) {
        Player player = Games.Players.getCurrentPlayer(client);
        final List<Event> events = new ArrayList<Event>();
        for (Map.Entry<String, Long> entry : values.entrySet()) {
            events.add(new Event(entry.getKey(), entry.getValue(), player));
        }
        return new PendingResult<LoadEventsResult>(new LoadEventsResult() {
            @Override
            public Status getStatus() {
                return new Status(GamesStatusCodes.STATUS_OK);
            }

            @Override
            public EventBuffer getEvents() {
                return new EventBuffer(events);
            }
        });
    }
}
