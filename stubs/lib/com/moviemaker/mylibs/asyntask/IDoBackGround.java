package com.moviemaker.mylibs.asyntask;

/**
 * Stands in for the outside library interface IDoBackGround (com.moviemaker.mylibs.asyntask); written from
 * the app's calls. onDoBackGround runs off the UI thread, then onCompleted on it.
 */
public interface IDoBackGround {

    void onDoBackGround(boolean isCancelled);

    void onCompleted();
}
