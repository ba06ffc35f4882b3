/*
 * Gson target for a paged reply: offset and count arrive alongside the rows list of Spot items.
 * Spot keeps every field private behind getters, keeps its coordinates as strings, and treats two
 * spots as equal when their ids match.
 */
package com.app.alop.model.response;

import com.app.alop.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetInfoResponse extends BaseModel {
    @SerializedName("offset")
    public int offset;

    @SerializedName("count")
    public int count;

    @SerializedName("rows")
    public List<Spot> rows;

    public static class Spot extends BaseModel {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("address")
        private String address;
        @SerializedName("description")
        private String description;
        @SerializedName("phone")
        private String phone;
        @SerializedName("image")
        private String image;
        /**
         * Coordinates arrive as strings and are kept unparsed, so callers convert them if they
         * need numbers.
         */
        @SerializedName("lat")
        private String lat;
        @SerializedName("lng")
        private String lng;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getDescription() {
            return description;
        }

        public String getPhone() {
            return phone;
        }

        public String getImage() {
            return image;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality ignores every field except id, so list lookups such as contains and indexOf
            // match a spot by its id alone.
            return this.id.equals(((Spot) obj).id);
        }
    }
}
