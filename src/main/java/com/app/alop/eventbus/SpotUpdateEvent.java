/*
 * Holds a list of GetInfoResponse.Spot in a public field, which the constructor assigns exactly as
 * given.
 */
package com.app.alop.eventbus;

import com.app.alop.model.response.GetInfoResponse;

import java.util.List;

public class SpotUpdateEvent {
    public List<GetInfoResponse.Spot> spots;

    public SpotUpdateEvent(List<GetInfoResponse.Spot> spots) {
        this.spots = spots;
    }
}
