package com.brasazo.joint.model.user;

public interface UserProfile {
    String getFirstName();

    String getLastName();

    String getEmail();

    String getPhoneNumber();

    String getState();
}
