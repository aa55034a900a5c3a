package com.welrivel.biodata.model;

/**
 * One section of the create menu: its title and its drawable id.
 */
public class Create {
    public String title;
    public int resources;

    public Create(String title, int resources) {
        this.title = title;
        this.resources = resources;
    }
}
