package com.dradavel.runs.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.jar.Attributes;

/**
 * Holds the series attributes, such as team abbreviations, plus its games. ScoresAdapter reads
 * both fields directly.
 */
public class Series implements Parcelable
{
    public Attributes info;
    public ArrayList<Game> games;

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

    /**
     * Reads and writes the games field under the name events.
     */
    public  ArrayList<Game> getEvents() {
        return games;
    }

    public void setEvents( ArrayList<Game> events) {
        this.games = events;
    }


}
