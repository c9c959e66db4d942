/*
 * Holds a team as an Attributes map plus two lists. Events are typed Object, so readers must cast
 * them. TeamStats reuses PlayerStats entries, each a name with total and average strings.
 */
package com.dradavel.runs.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.jar.Attributes;

public class Team implements Parcelable
{
    public Attributes info;
    public ArrayList<Object> events;
    public ArrayList<PlayerStats> TeamStats;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public Attributes getInfo() {
        return info;
    }

    public void setInfo(Attributes info) {
        this.info = info;
    }

    public  ArrayList<Object> getEvents() {
        return events;
    }

    public void setEvents( ArrayList<Object> events) {
        this.events = events;
    }

    public ArrayList<PlayerStats> getTeamStats() {
        return TeamStats;
    }

    public void setTeamStats(ArrayList<PlayerStats> teamStats) {
        TeamStats = teamStats;
    }




}
