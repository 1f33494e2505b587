/*
 * Holds an ordered, ranked entry with a name, a note and a list of string labels, and moves them
 * across a Parcel. Reading must follow the write order: order, name, rank, note, then labels.
 */
package io.talvanix.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class Point implements Parcelable {

    private int order;
    private String name;
    private int rank;
    private String note;
    private ArrayList<String> labels;

    public Point() {
    }

    Point(Parcel in) {

        order = in.readInt();
        name = in.readString();
        rank = in.readInt();
        note = in.readString();
        // A fresh list is created before readList fills it, so labels is never null after
        // unparceling.
        labels = new ArrayList<String>();
        in.readList(labels, String.class.getClassLoader());
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(order);
        dest.writeString(name);
        dest.writeInt(rank);
        dest.writeString(note);
        // The labels go last, as a list of values that the Parcel constructor decodes with the
        // String class loader.
        dest.writeList(labels);
    }

    public static final Parcelable.Creator<Point> CREATOR = new PointCreator();
}
