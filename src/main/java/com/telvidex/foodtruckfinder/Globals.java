/*
 * Application-wide holder that keeps lists of image and string maps, plus basic user fields, in
 * memory for as long as the application process lives. Each list starts empty, and getters return
 * the live list, so anything added through a getter is visible to every later caller. Setters swap
 * in a new list object instead. The shown code only stores and returns these values; it does no
 * loading, persistence or validation.
 */
package com.telvidex.foodtruckfinder;

import android.app.Application;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

public class Globals extends Application {
    /**
     * Maps String keys to Bitmap objects; bitmaps held here stay referenced until they are removed
     * or the list is replaced.
     */
    ArrayList<HashMap<String, Bitmap>> imageList = new ArrayList<HashMap<String, Bitmap>>();
    ArrayList<HashMap<String, Bitmap>> imageList1 = new ArrayList<HashMap<String, Bitmap>>();
    /**
     * This and the String-keyed lists below hold HashMaps of string values, whose key names are
     * chosen by callers, not here.
     */
    ArrayList<HashMap<String, String>> loginlist = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> galleryimagelist = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> userimagelist = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> eventlist = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> eventlist1 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> eventlist101 = new ArrayList<HashMap<String, String>>();
    ArrayList<String> eventlist10 = new ArrayList<String>();
    /**
     * These plain fields stay null until their setters run.
     */
    private String email;
    private String password1;
    private String id;
    private String fname;
    private String lname;


    public ArrayList<HashMap<String, Bitmap>> getImageList() {
        return imageList;
    }

    /**
     * Stores the caller's list object itself, so changes the caller later makes through its own
     * reference also show up here.
     */
    public void setImageList(ArrayList<HashMap<String, Bitmap>> imageList) {
        this.imageList = imageList;
    }

    public ArrayList<HashMap<String, Bitmap>> getImageList1() {
        return imageList1;
    }

    public void setImageList1(ArrayList<HashMap<String, Bitmap>> imageList1) {
        this.imageList1 = imageList1;
    }


    /**
     * Returns null until setId is called.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword1() {
        return password1;
    }

    public void setPassword1(String password1) {
        this.password1 = password1;
    }

    public ArrayList<HashMap<String, String>> getLoginlist() {
        return loginlist;
    }

    public void setLoginlist(ArrayList<HashMap<String, String>> loginlist) {
        this.loginlist = loginlist;
    }

    public ArrayList<HashMap<String, String>> getGalleryimagelist() {
        return galleryimagelist;
    }

    public void setGalleryimagelist(ArrayList<HashMap<String, String>> galleryimagelist) {
        this.galleryimagelist = galleryimagelist;
    }

    public ArrayList<HashMap<String, String>> getUserimagelist() {
        return userimagelist;
    }

    public void setUserimagelist(ArrayList<HashMap<String, String>> userimagelist) {
        this.userimagelist = userimagelist;
    }

    public ArrayList<HashMap<String, String>> getEventlist() {
        return eventlist;
    }

    public void setEventlist(ArrayList<HashMap<String, String>> eventlist) {
        this.eventlist = eventlist;
    }

    public ArrayList<HashMap<String, String>> getEventlist1() {
        return eventlist1;
    }

    public void setEventlist1(ArrayList<HashMap<String, String>> eventlist1) {
        this.eventlist1 = eventlist1;
    }

    public ArrayList<HashMap<String, String>> getEventlist101() {
        return eventlist101;
    }

    public void setEventlist101(ArrayList<HashMap<String, String>> eventlist101) {
        this.eventlist101 = eventlist101;
    }

    public ArrayList<String> getEventlist10() {
        return eventlist10;
    }

    /**
     * The reference-sharing rule described for setImageList applies to every list setter here.
     */
    public void setEventlist10(ArrayList<String> eventlist10) {
        this.eventlist10 = eventlist10;
    }
}
