/*
 * Stand-in for SimpleFacebook's Feed (com.sromku.simple.fb, not served by any registry): the
 * post that SimpleFacebook.publish records.
 */
package com.sromku.simple.fb.entities;

public class Feed {

    private String message, name, description, picture, link;

    public String getMessage() {
        return message;
    }

    public String getLink() {
        return link;
    }

    public static class Builder {
        private final Feed feed = new Feed();

        public Builder setMessage(String message) {
            feed.message = message;
            return this;
        }

        public Builder setName(String name) {
            feed.name = name;
            return this;
        }

        public Builder setDescription(String description) {
            feed.description = description;
            return this;
        }

        public Builder setPicture(String picture) {
            feed.picture = picture;
            return this;
        }

        public Builder setLink(String link) {
            feed.link = link;
            return this;
        }

        public Feed build() {
            return feed;
        }
    }
}
