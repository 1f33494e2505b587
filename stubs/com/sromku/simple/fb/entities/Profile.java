/*
 * Stand-in for SimpleFacebook's Profile (com.sromku.simple.fb, not served by any registry): the
 * signed-in Facebook user, kept as the Facebook SDK's GraphUser.
 */
package com.sromku.simple.fb.entities;

import com.facebook.model.GraphUser;

public class Profile {

    private final GraphUser graphUser;

    public Profile(GraphUser graphUser) {
        this.graphUser = graphUser;
    }

    public GraphUser getGraphUser() {
        return graphUser;
    }

    public String getEmail() {
        return (String) graphUser.getProperty("email");
    }
}
