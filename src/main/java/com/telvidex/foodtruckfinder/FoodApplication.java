/*
 * Runs once per process before any activity starts. It holds five lists of string maps that
 * screens share through the getters and setters, sets up the image loader, and starts MyService.
 * The setters replace the stored reference rather than copying the list, so a later getter returns
 * the exact list that was passed in.
 */
package com.telvidex.foodtruckfinder;

import android.app.Application;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

public class FoodApplication extends Application {
    /**
     * Each list starts empty, so a getter called before any setter returns an empty list, not
     * null.
     */
    ArrayList<HashMap<String, String>> reviewList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> replyList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> messageList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> imageList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> videoList = new ArrayList<HashMap<String, String>>();

    public ArrayList<HashMap<String, String>> getReviewList() {
        return reviewList;
    }

    public void setReviewList(ArrayList<HashMap<String, String>> reviewList) {
        this.reviewList = reviewList;
    }

    public ArrayList<HashMap<String, String>> getReplyList() {
        return replyList;
    }

    public void setReplyList(ArrayList<HashMap<String, String>> replyList) {
        this.replyList = replyList;
    }

    public ArrayList<HashMap<String, String>> getMessageList() {
        return messageList;
    }

    public void setMessageList(ArrayList<HashMap<String, String>> messageList) {
        this.messageList = messageList;
    }

    public ArrayList<HashMap<String, String>> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<HashMap<String, String>> imageList) {
        this.imageList = imageList;
    }

    public ArrayList<HashMap<String, String>> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<HashMap<String, String>> videoList) {
        this.videoList = videoList;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).build();
        // The ImageLoader singleton must be initialised once with a configuration before any
        // screen asks it to load an image.
        ImageLoader.getInstance().init(config);

        // Application.onCreate runs once per process, so the service is started once at each
        // process launch.
        startService(new Intent(this, MyService.class));
    }
}
