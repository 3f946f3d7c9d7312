package com.telvidex.foodtruckfinder;

import android.app.Application;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

public class FoodApplication extends Application {
    ArrayList<HashMap<String, String>> eventlist1 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> eventlist14 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> eventlist2 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> eventlist3 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> eventlist4 = new ArrayList<HashMap<String, String>>();

    public ArrayList<HashMap<String, String>> getEventlist1() {
        return eventlist1;
    }

    public void setEventlist1(ArrayList<HashMap<String, String>> eventlist1) {
        this.eventlist1 = eventlist1;
    }

    public ArrayList<HashMap<String, String>> getEventlist14() {
        return eventlist14;
    }

    public void setEventlist14(ArrayList<HashMap<String, String>> eventlist14) {
        this.eventlist14 = eventlist14;
    }

    public ArrayList<HashMap<String, String>> getEventlist2() {
        return eventlist2;
    }

    public void setEventlist2(ArrayList<HashMap<String, String>> eventlist2) {
        this.eventlist2 = eventlist2;
    }

    public ArrayList<HashMap<String, String>> getEventlist3() {
        return eventlist3;
    }

    public void setEventlist3(ArrayList<HashMap<String, String>> eventlist3) {
        this.eventlist3 = eventlist3;
    }

    public ArrayList<HashMap<String, String>> getEventlist4() {
        return eventlist4;
    }

    public void setEventlist4(ArrayList<HashMap<String, String>> eventlist4) {
        this.eventlist4 = eventlist4;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).build();
        ImageLoader.getInstance().init(config);

        startService(new Intent(this, MyService.class));
    }
}
