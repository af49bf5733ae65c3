/*
 * Builds the header map carrying the token Authorization header for network calls, from either a
 * given key or the current user's stored token.
 */
package com.eldetec.trophies.utilities;

import java.util.HashMap;

import net.obdanor.template.database.MyProfileModel;

public class Utilities {

    /**
     * Concatenates the key as given, so a null key yields the text "Token null".
     */
    public static HashMap<String, String> getHeaders(String key) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Authorization", "Token " + key);
        return hashMap;
    }

    /**
     * Falls back to the prefix with no token when there is no current user or reading the token
     * throws NullPointerException. Every path puts an Authorization entry in the map.
     */
    public static HashMap<String, String> getHeaders() {
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            MyProfileModel profileModel = MyProfileModel.getCurrentUser();
            if (profileModel != null) {
                hashMap.put("Authorization", "Token " + profileModel.getToken());
            } else {
                hashMap.put("Authorization", "Token ");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            hashMap.put("Authorization", "Token ");
        }
        return hashMap;
    }

}
