/*
 * Groups games under one Attributes map. ScoresAdapter reads the "Team1Abbreviation" and
 * "Team2Abbreviation" keys, and the order of games decides which display slot each game fills.
 */
package com.dradavel.runs.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.jar.Attributes;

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

    public  ArrayList<Game> getGames() {
        return games;
    }

    public void setGames( ArrayList<Game> games) {
        this.games = games;
    }


}
