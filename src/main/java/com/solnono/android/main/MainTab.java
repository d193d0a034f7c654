/*
 * Names the four main tabs, binding each to a view id that getId returns.
 */
package com.solnono.android.main;

import android.support.annotation.IdRes;

import com.solnono.android.R;

public enum  MainTab {

    HomePage(R.id.rbTabHome),
    Discover(R.id.rbTabDiscover),
    Message(R.id.rbTabMessage),
    Mine(R.id.rbTabMine);

    private @IdRes int id;

    MainTab( @IdRes int id){
        this.id = id;
    }

    public @IdRes int getId() {
        return id;
    }
}
