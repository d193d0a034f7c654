/*
 * A HashMap from string keys to Boolean values that adds no members.
 */
package com.solnono.android.net.response.social;

import com.solnono.android.net.response.Entity;

import java.util.HashMap;

public class FollowSchoolsStatus extends HashMap<String, Boolean> implements Entity {

}
