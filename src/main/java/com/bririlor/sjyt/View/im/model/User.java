package com.bririlor.sjyt.View.im.model;

import com.stfalcon.chatkit.commons.models.IUser;

/**
 * A chat participant; id is the user's NBBM.
 */
public class User implements IUser {
    private String id;
    private String name;
    private String avatar;

    public User(String id) {
        this(id, null, null, false);
    }

    public User(String id, String name, String avatar, boolean online) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
