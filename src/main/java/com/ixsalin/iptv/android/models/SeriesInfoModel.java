/*
 * Holds the nested types for a series' details. Seasons declares no fields of its own. Episodes
 * holds one episode's id, title, season, file extension, image and a watched mark, each with a
 * getter and setter and no checks.
 */
package com.ixsalin.iptv.android.models;

/**
 * A series' own details: its seasons and their episodes.
 */
public class SeriesInfoModel extends BaseModel {

    /** A season of the series (the lists only tell it apart from the other items). */
    public static class Seasons extends BaseModel {
    }

    /** An episode; played from {domain}/series/{user}/{password}/{id}.{container_extension}. */
    public static class Episodes extends BaseModel {
        private String id;
        private String title;
        /**
         * Season is a String, so to order seasons parse it rather than compare text: "10" sorts
         * before "2" as text.
         */
        private String season;
        /**
         * Follows the id after a dot in the play link, so id 42 with mkv gives 42.mkv.
         */
        private String container_extension;
        private String movie_image;
        /**
         * False until set.
         */
        private boolean watched;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSeason() {
            return season;
        }

        public void setSeason(String season) {
            this.season = season;
        }

        public String getContainer_extension() {
            return container_extension;
        }

        public void setContainer_extension(String container_extension) {
            this.container_extension = container_extension;
        }

        public String getMovie_image() {
            return movie_image;
        }

        public void setMovie_image(String movie_image) {
            this.movie_image = movie_image;
        }

        public boolean isWatched() {
            return watched;
        }

        public void setWatched(boolean watched) {
            this.watched = watched;
        }
    }
}
