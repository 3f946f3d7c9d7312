/*
 * Shows trucks near the device's location as a paged, pull-to-refresh list. It also has a
 * navigation drawer, tab icons that jump to other screens, and per-row actions for favourites,
 * ratings, contact, directions and social links. onCreate wires the views and listeners and asks
 * MyLocation for a fix; CustomLocationResult then clears the static TruckListTask.list_truck_model
 * and calls callWebService. The listener in callWebService refreshes CustomBaseAdapter, which
 * renders that same static list. Load-more and pull-to-refresh reuse callWebService with the
 * counter offset advanced or reset to zero. Favourite and rating taps change the row's model in
 * place, push new counts with TruckInfoTask, and keep local records in DBHelper and the
 * "rated_ids" preferences.
 */
package com.telvidex.foodtruckfinder;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import utils.CustomToast;

public class TruckListActivity extends BaseActivity {

    private ImageView imgList, imgMap, imgSearch, imgFavt, imgSetting;
    private LinearLayout linearLayout, progressLayout;
    private ListView listView;
    private TextView txtNoData, txtAbout, txtFoodTruckOwner, txtTerms, txtVersion, txtSetAsDefault, txtSupport;
    private ProgressBar footerProgressBar;
    private CustomBaseAdapter adapter;
    private View top, topBelt, footerView, drawerView;
    private DrawerLayout mDrawerLayout;
    private Button btnLoadMore;
    /**
     * Paging offset sent as the third task argument. Each load-more tap adds R.integer.counter and
     * a refresh resets it to 0; if that integer is 10, three taps send 10, 20 and 30.
     */
    private int counter = 0;
    private DBHelper dbHelper;
    /**
     * Set true when a location fix arrives and passed to TruckListTask as its initial flag.
     * Cleared at the end of every response.
     */
    public static boolean initialCall;
    /**
     * Coordinates of the last fix; they stay 0.0 until gotLocation runs. They are sent as the
     * request position and used as the start point of direction links.
     */
    private double latitude, longitude;
    /**
     * Origin for each row's distance; its coordinates are copied from every non-null fix.
     */
    private Location userLocation;
    /**
     * Search radius text read from resources in onCreate and sent as the fourth task argument.
     */
    private String distance;
    /**
     * sdfIn parses a truck's end time and sdfOut reprints it on a 12-hour clock. A clock part of
     * 18:30:00 becomes "06:30 PM" in an English locale.
     */
    private SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()), sdfOut = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
    /**
     * Limited to one fraction digit in onCreate and used to print distances in miles.
     */
    private NumberFormat nf = NumberFormat.getInstance();
    private MyLocation myLocation;
    /**
     * Static flag set when a favourite is toggled on this screen. onResume reads the same-named
     * flags of the other screens to decide whether to redraw.
     */
    public static boolean favoritesModified;
    /**
     * Registered in onResume only while offline. When a connectivity broadcast finds a connection,
     * it finishes this activity and relaunches its own intent so location and the first page load
     * again.
     */
    private BroadcastReceiver connReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isConnected()) {
                CustomToast.toast(context, "Internet Connection Available");
                finish();
                startActivity(getIntent());
            }
        }
    };
    private SwipeRefreshLayout swipe;
    /**
     * Registered in onCreate only for a logged-in user. On each push broadcast it acquires and
     * releases a wake lock through WakeLocker.
     */
    private final BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    intent.getExtras().getString("message");

                    // Waking up mobile if it is sleeping
                    WakeLocker.acquire(getApplicationContext());
                    WakeLocker.release();

                }
            };
    /**
     * Non-null only while the background server registration runs. onPostExecute sets it back to
     * null, and onDestroy cancels it if it is still set.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Reassigned to the "rated_ids" preferences in every getView call, and read again by the
     * rating listener's logged-out branch.
     */
    SharedPreferences sharedPref;
    /**
     * Truck id read by LikeService; the favourite click sets it before starting the thread, so the
     * request uses the tapped truck.
     */
    String tId;
    /**
     * Runs on the thread started by a favourite click and sends the like request for the stored
     * user id and tId. The result string, left empty if an exception is thrown, is posted to
     * LikeHandler.
     */
    Runnable LikeService = new Runnable() {
        public void run() {
            String result = "";
            try {
                String userId = Local.fetch(TruckListActivity.this, "UserId");
                result = WebServiceHandler.like(TruckListActivity.this, userId, tId);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            Message msg = new Message();
            msg.obj = result;
            LikeHandler.sendMessage(msg);
        }
    };

    /**
     * Built as a field initializer while the activity is created on the main thread, so messages
     * from LikeService are handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler LikeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            msg.obj.toString();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView; requesting it afterwards
        // throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.truck_list);

        distance = getResources().getString(R.string.distance);
        userLocation = new Location("userLocation");

        // With one fraction digit, 1.553 miles prints as "1.6" and 2.0 prints as "2".
        nf.setMaximumFractionDigits(1);
        dbHelper = new DBHelper(this);
        // Called before the adapter is attached, ahead of getView's reads of DBHelper.list_model
        // for favourite state.
        dbHelper.getAllFavourites();

        top = findViewById(R.id.included_top_bar);
        topBelt = findViewById(R.id.included_top_belt);
        drawerView = findViewById(R.id.included_drawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        imgList = (ImageView) top.findViewById(R.id.imgList);
        imgMap = (ImageView) top.findViewById(R.id.imgMap);
        imgSearch = (ImageView) top.findViewById(R.id.imgSearch);
        imgFavt = (ImageView) top.findViewById(R.id.imgFavt);

        txtAbout = (TextView) drawerView.findViewById(R.id.txtAbout);
        txtFoodTruckOwner = (TextView) drawerView.findViewById(R.id.txtTruckOwner);
        txtTerms = (TextView) drawerView.findViewById(R.id.txtTerms);
        txtSupport = (TextView) drawerView.findViewById(R.id.txtSupport);
        txtSetAsDefault = (TextView) drawerView.findViewById(R.id.txtSetAsDefault);
        txtVersion = (TextView) drawerView.findViewById(R.id.txtVersion);

        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        listView = (ListView) findViewById(R.id.listView);
        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        txtNoData = (TextView) findViewById(R.id.txtNoData);

        imgSetting = (ImageView) topBelt.findViewById(R.id.imgSetting);

        try {
            // Fills the drawer's version label from the installed package. The lookup of this
            // app's own package name is caught only because the API declares
            // NameNotFoundException.
            txtVersion.setText("version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The footer carries the load-more button and its spinner. It is inflated without a parent
        // because ListView lays it out itself.
        footerView = getLayoutInflater().inflate(R.layout.list_view_footer, null);

        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.footerProgressBar);
        btnLoadMore = (Button) footerView.findViewById(R.id.btnFooter);

        // Added before setAdapter, which older ListView versions require for footer views.
        listView.addFooterView(footerView);

        btnLoadMore.setEnabled(true);
        btnLoadMore.setClickable(true);
        imgList.setImageResource(R.drawable.nav_list_selected);
        // The adapter holds the static list itself, so whatever TruckListTask.list_truck_model
        // contains shows after notifyDataSetChanged.
        adapter = new CustomBaseAdapter(TruckListTask.list_truck_model);
        listView.setAdapter(adapter);

        myLocation = new MyLocation();
        // On a false return only a toast is shown. The list is loaded only through
        // CustomLocationResult.
        if (!myLocation.getLocation(this, new CustomLocationResult())) {
            CustomToast.toast(this, "Please turn on GPS");
        }

        swipe.setColorScheme(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);

        btnLoadMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is made unclickable and the counter is advanced before the request,
                // so the call asks for the next page. callWebService's listener makes the button
                // clickable again when the response arrives.
                if (isConnected()) {
                    footerProgressBar.setVisibility(View.VISIBLE);
                    btnLoadMore.setClickable(false);
                    counter += getResources().getInteger(R.integer.counter);
                    callWebService(false, false);
                } else {
                    CustomToast.toast(TruckListActivity.this);
                }
            }
        });

        // Restarts this activity, which requests a new fix and reloads the first page.
        imgList.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                startActivity(getIntent());
            }
        });

        imgMap.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the map tab as selected while the other screen opens; onResume restores
                // this screen's icons on return. CLEAR_TOP reuses an existing MapActivity in the
                // task and removes activities above it.
                imgList.setImageResource(R.drawable.nav_list);
                imgMap.setImageResource(R.drawable.nav_map_hover);
                Intent intent = new Intent(TruckListActivity.this, MapActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        imgSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same tab switch as the map icon, aimed at SearchActivity.
                imgList.setImageResource(R.drawable.nav_list);
                imgSearch.setImageResource(R.drawable.nav_search_selected);
                Intent intent = new Intent(TruckListActivity.this, SearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        imgFavt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same tab switch, aimed at FavouritesActivity.
                imgList.setImageResource(R.drawable.nav_list);
                imgFavt.setImageResource(R.drawable.nav_favourites_selected);
                Intent intent = new Intent(TruckListActivity.this, FavouritesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        imgSetting.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The gear icon is the only control here that opens the drawer.
                mDrawerLayout.openDrawer(drawerView);
            }
        });

        // Highlights the drawer item on press and restores it on release. Returning false leaves
        // the event unconsumed, so the click listener set further down still fires.
        txtAbout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    txtAbout.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
                }
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    txtAbout.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
                }
                return false;
            }
        });

        // Same press highlight as the About item.
        txtFoodTruckOwner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    txtFoodTruckOwner.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
                }
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    txtFoodTruckOwner.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
                }
                return false;
            }
        });

        final TextView customerSignUp = (TextView) drawerView.findViewById(R.id.customer_signup);
        // Same press highlight for the customer sign-up item.
        customerSignUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    customerSignUp.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
                }
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    customerSignUp.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
                }
                return false;
            }
        });

        final TextView message = (TextView) drawerView.findViewById(R.id.message);
        // Same press highlight for the messages item.
        message.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    message.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
                }
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    message.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
                }
                return false;
            }
        });

        // The drawer is closed before the new screen starts, so it is shut when the user comes
        // back.
        customerSignUp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(drawerView);
                Intent intent = new Intent(TruckListActivity.this, CustomerLoginActivity.class);
                startActivity(intent);

            }
        });
        message.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A non-empty stored UserId counts as a logged-in customer; otherwise only a toast
                // is shown.
                if (Local.fetch(TruckListActivity.this, "UserId").length() > 0) {
                    mDrawerLayout.closeDrawer(drawerView);
                    Intent intent = new Intent(TruckListActivity.this, TarunCustomerFetchMesssage.class);
                    startActivity(intent);
                } else
                    Toast.makeText(TruckListActivity.this, "Please login as Customer first", Toast.LENGTH_LONG).show();
            }
        });
        // Same press highlight for the terms item.
        txtTerms.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    txtTerms.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
                }
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    txtTerms.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
                }
                return false;
            }
        });

        // Same press highlight for the support item.
        txtSupport.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    txtSupport.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
                }
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    txtSupport.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
                }
                return false;
            }
        });

        // Same press highlight for the set-as-default item.
        txtSetAsDefault.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    txtSetAsDefault.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
                }
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    txtSetAsDefault.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
                }
                return false;
            }
        });

        txtVersion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Each of these drawer items closes the drawer and then opens its own screen.
        txtAbout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(drawerView);
                Intent intent = new Intent(TruckListActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

        txtFoodTruckOwner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(drawerView);
                Intent intent = new Intent(TruckListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        txtTerms.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(drawerView);
                Intent intent = new Intent(TruckListActivity.this, TermsActivity.class);
                startActivity(intent);
            }
        });

        txtSupport.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(drawerView);
                Intent intent = new Intent(TruckListActivity.this, SupportActivity.class);
                startActivity(intent);
            }
        });

        // Stores "truck_type_finder" under "foodtrucktype" in the "foodtrucklocator" preferences.
        // commit writes the value synchronously before returning.
        txtSetAsDefault.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(drawerView);
                SharedPreferences pref = getSharedPreferences("foodtrucklocator", Context.MODE_PRIVATE);
                Editor editor = pref.edit();
                editor.putString("foodtrucktype", "truck_type_finder");
                editor.commit();
            }
        });

        swipe.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resets the offset to 0 so the first page is fetched again. The footer and button
                // are shown and re-enabled because an earlier response may have hidden or disabled
                // them. When offline, the spinner is stopped at once, since no response will
                // arrive to stop it.
                if (isConnected()) {
                    counter = 0;
                    footerView.setVisibility(View.VISIBLE);
                    btnLoadMore.setEnabled(true);
                    btnLoadMore.setBackgroundResource(R.drawable.loadmoretrucks_btn);
                    callWebService(false, true);
                } else {
                    swipe.setRefreshing(false);
                    CustomToast.toast(TruckListActivity.this);
                }
            }
        });

        listView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItems, int totalItems) {
                // Pull-to-refresh is allowed only while the first visible child's top is at or
                // below the list's top edge. For example, a first row scrolled 20 px up has top
                // -20, so swipe is disabled and a downward drag scrolls the list instead.
                int topRowVerticalPosition = (listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
                swipe.setEnabled(topRowVerticalPosition >= 0);
            }
        });
        getSharedPreferences("foodtrucklocator", Context.MODE_PRIVATE).getString("foodtrucktype", "").equals("");
        // Push setup runs only for a logged-in user, detected by a non-empty stored UserId.
        if (Local.fetch(TruckListActivity.this, "UserId").length() > 0) {

            // Make sure the device has the proper dependencies.
            GCMRegistrar.checkDevice(this);

            // Make sure the manifest was properly set.
            GCMRegistrar.checkManifest(this);

            // Listens for the push display action; onDestroy unregisters this receiver.
            registerReceiver(mHandleMessageReceiver, new IntentFilter("com.androidhive.pushnotifications.DISPLAY_MESSAGE"));

            final String regId = GCMRegistrar.getRegistrationId(this);

            // An empty registration id means the device has no push registration yet, so one is
            // requested. An existing id that the app's server has not recorded is sent from a
            // background task instead.
            if (regId.equals("")) {
                // Automatically registers application on startup.
                GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");

            } else if (!GCMRegistrar.isRegisteredOnServer(this)) {
                // Device is registered on GCM but not on the server:
                // try to register again, but not in the UI thread.
                // It's also necessary to cancel the thread onDestroy(),
                // hence the use of AsyncTask instead of a raw thread.
                final Context context = this;
                mRegisterTask = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        // Register on our server
                        ServerUtilities.register(context, regId);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        mRegisterTask = null;
                    }

                };
                // The task is kept in mRegisterTask so onDestroy can cancel it if the activity
                // goes away first.
                mRegisterTask.execute(null, null, null);
            }
        }
    }

    /**
     * Builds a directions URL from the last fix to the given coordinates and targets the maps
     * app's activity by class name. Any startActivity failure, such as the app being absent, is
     * caught and logged.
     */
    private void redirectToMap(String lati, String longi) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?"
                        + "saddr=" + latitude + "," + longitude + "&daddr=" + lati + ","
                        + longi
                        + ""));
        intent.setClassName("com.google.android.apps.maps",
                "com.google.android.maps.MapsActivity");
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the app is not installed, which sends
     * control to the store-page intent. With an installed app, a non-empty id opens that profile;
     * otherwise the app's root is opened.
     */
    private Intent openFacebookApp(String id) {
        try {
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            if (id != null && id.length() > 0)
                return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + id));
            else
                return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://"));
        } catch (Exception e) {
            try {
                return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana"));
            } catch (Exception e1) {
                return null;
            }
        }
    }

    /**
     * Same installed-or-store choice as openFacebookApp, with the screen name placed in the
     * profile URI.
     */
    private Intent openTwitterApp(String username) {
        try {
            getPackageManager().getPackageInfo("com.twitter.android", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + username));
        } catch (Exception e) {
            try {
                return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.twitter.android"));
            } catch (Exception e1) {
                return null;
            }
        }
    }

    /*
     * Opens Instagram through its URL handler activity; falls back to the
     * store page when the app is not installed.
     */
    private Intent openInstagramApp(String username) {
        try {
            getPackageManager().getPackageInfo("com.instagram.android", 0);
            // If no launch intent exists, the null result throws at setComponent and also ends in
            // the store fallback below.
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
            intent.setComponent(new ComponentName("com.instagram.android", "com.instagram.android.activity.UrlHandlerActivity"));
            if (username != null && username.length() > 0)
                intent.setData(Uri.parse("http://instagram.com/_u/" + username));
            else
                intent.setData(Uri.parse("instagram://"));
            return intent;
        } catch (Exception e) {
            try {
                return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instagram.android"));
            } catch (Exception e1) {
                return null;
            }
        }
    }

    /**
     * Starts one TruckListTask when online; the offline branch shows the no-data view at once.
     * initial tells the task this is the load after a new fix, and isRefresh makes the listener
     * stop the pull-to-refresh spinner.
     */
    private void callWebService(boolean initial, final boolean isRefresh) {
        if (isConnected()) {
            new TruckListTask(TruckListActivity.this, new GetFoodTruckInfoListener() {

                @Override
                public void ontruckListCompleted(boolean status, String message, List<TruckInfoModel> list_truck_model) {
                    // Every loading indicator is cleared and the button made clickable before the
                    // status check, so both success and failure leave the loading state. swipe is
                    // hidden here and shown again only on success.
                    progressLayout.setVisibility(View.GONE);
                    swipe.setVisibility(View.GONE);
                    footerProgressBar.setVisibility(View.INVISIBLE);
                    btnLoadMore.setClickable(true);
                    if (isRefresh) {
                        swipe.setRefreshing(false);
                    }
                    if (status) {
                        swipe.setVisibility(View.VISIBLE);
                        linearLayout.setGravity(Gravity.TOP);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The empty check runs after notifyDataSetChanged, so it sees the
                                // list as the task left it.
                                adapter.notifyDataSetChanged();

                                // An empty result gets a toast and the centered no-data text in
                                // place of the list.
                                if (adapter.getCount() == 0) {
                                    CustomToast.toast(TruckListActivity.this, "No Truck found within this area");
                                    txtNoData.setVisibility(View.VISIBLE);
                                    linearLayout.setGravity(Gravity.CENTER);
                                    swipe.setVisibility(View.GONE);
                                }
                            }
                        });

                        // When the task reports no more items, the footer is hidden and the button
                        // disabled, so load-more cannot be tapped again.
                        if (TruckListTask.itemsFinished) {

                            footerView.setVisibility(View.GONE);
                            btnLoadMore.setEnabled(false);
                            btnLoadMore.setClickable(false);

                        } else {
                            // A total equal to one page means everything fits on the first page,
                            // so the footer is removed from the list entirely. For example, a page
                            // size of 10 and a total of 10.
                            if (TruckListTask.totalrecord == getResources().getInteger(R.integer.counter)) {
                                listView.removeFooterView(footerView);

                            }
                            // Once the adapter holds every record, the button is greyed and
                            // disabled. With a total of 25 and pages of 10, this happens after the
                            // third response brings the count to 25.
                            if (adapter.getCount() == TruckListTask.totalrecord) {
                                btnLoadMore.setBackgroundResource(R.drawable.loadmoretrucks_btn_disable);
                                btnLoadMore.setEnabled(false);
                                btnLoadMore.setClickable(false);
                            }
                        }

                    } else {
                        // A failed request replaces the list with the no-data view and a toast.
                        CustomToast.toast(TruckListActivity.this, "Error getting truck list from server");
                        txtNoData.setVisibility(View.VISIBLE);
                        linearLayout.setGravity(Gravity.CENTER);
                        swipe.setVisibility(View.GONE);
                    }
                    // Cleared after every response, so later load-more and refresh calls go out as
                    // non-initial.
                    initialCall = false;

                }

            }, initial, isRefresh).execute(String.valueOf(longitude), String.valueOf(latitude), String.valueOf(counter), distance);
        } else {
            // Offline path: hides the progress layout and the list, and shows the no-data view
            // with the default toast.
            progressLayout.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
            linearLayout.setGravity(Gravity.CENTER);
            swipe.setVisibility(View.GONE);
            CustomToast.toast(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // connReceiver is registered only when onResume found no connection. In the other case
            // unregisterReceiver throws IllegalArgumentException, which is ignored here.
            unregisterReceiver(connReceiver);
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a server registration still running so it does not outlive the activity.
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        try {
            // For a logged-out user the push receiver was never registered; the resulting
            // exception is logged.
            unregisterReceiver(mHandleMessageReceiver);
            GCMRegistrar.onDestroy(this);
        } catch (Exception e) {
            Log.e("UnRegister Receiver Error", "> " + e.getMessage());
        }
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        // Registers for connectivity changes only while offline; onPause unregisters it.
        if (!isConnected()) {
            registerReceiver(connReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Resets the tab icons that the tab clicks in onCreate switched before leaving. The null
        // check covers a resume reached before those views were found.
        if ((imgList != null && imgMap != null && imgSearch != null && imgFavt != null)) {
            imgList.setImageResource(R.drawable.nav_list_selected);
            imgMap.setImageResource(R.drawable.nav_map);
            imgSearch.setImageResource(R.drawable.nav_search);
            imgFavt.setImageResource(R.drawable.nav_favourites);
        }

        // If any other screen changed a favourite, the list is redrawn so hearts and like counts
        // match. All four flags are then cleared so the redraw happens once per change.
        if (MapDetailsActivity.favoritesModified || MapActivity.favoritesModified || FavouritesActivity.favoritesModified || SearchActivity.favoritesModified) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
            MapDetailsActivity.favoritesModified = false;
            MapActivity.favoritesModified = false;
            FavouritesActivity.favoritesModified = false;
            SearchActivity.favoritesModified = false;
        }
    }

    /**
     * Renders each truck as a row with its own listeners and writes changes straight into the
     * shared models. getItemId returns the position because the models carry no numeric id here.
     */
    private class CustomBaseAdapter extends BaseAdapter {

        List<TruckInfoModel> truckList;

        public CustomBaseAdapter(List<TruckInfoModel> truckList) {
            this.truckList = truckList;
        }

        @Override
        public int getCount() {
            return truckList.size();
        }

        @Override
        public Object getItem(int position) {
            return truckList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated for each call. Its listeners capture position and read
            // truckList.get(position) when tapped, so they see values changed after the row was
            // drawn.
            View row = LayoutInflater.from(TruckListActivity.this).inflate(R.layout.row_list_view, null);
            final ImageView imgProfile = (ImageView) row.findViewById(R.id.imgProfilePhoto);
            final ImageView imgFav = (ImageView) row.findViewById(R.id.imgFavourite);
            final TextView txtFavourite = (TextView) row.findViewById(R.id.txtFavourite);
            final TextView txtTruckName = (TextView) row.findViewById(R.id.txtTruckName);
            final TextView txtTruckDesc = (TextView) row.findViewById(R.id.txtTruckDesc);
            final TextView txtRating = (TextView) row.findViewById(R.id.txtRating);
            final RatingBar ratingBar = (RatingBar) row.findViewById(R.id.ratingBar);

            final ImageButton txtMenus = (ImageButton) row.findViewById(R.id.txtMenus);

            final ImageButton txtContact = (ImageButton) row.findViewById(R.id.txtContact);

            final ImageButton txtSocial = (ImageButton) row.findViewById(R.id.txtSocial);

            final TextView txtDistance = (TextView) row.findViewById(R.id.txtDistance);
            final TextView txtUntil = (TextView) row.findViewById(R.id.txtUntil);
            final TextView txtClosed = (TextView) row.findViewById(R.id.txtClosed);
            final LinearLayout layoutDistance = (LinearLayout) row.findViewById(R.id.layoutDistance);
            final ImageView imgArrow = (ImageView) row.findViewById(R.id.imgArrow);

            final LinearLayout contactLayout = (LinearLayout) row.findViewById(R.id.contactLayout);
            final TextView txtCall = (TextView) row.findViewById(R.id.txtCall);
            final TextView txtWebsite = (TextView) row.findViewById(R.id.txtWebsite);
            final TextView txtEmail = (TextView) row.findViewById(R.id.txtEmail);

            final LinearLayout shareLayout = (LinearLayout) row.findViewById(R.id.shareLayout);
            final TextView txtFacebook = (TextView) row.findViewById(R.id.txtFacebook);
            final TextView txtTwitter = (TextView) row.findViewById(R.id.txtTwitter);
            final TextView txtInstagram = (TextView) row.findViewById(R.id.txtInstagram);

            final LinearLayout rootLayout = (LinearLayout) row.findViewById(R.id.row_linear_layout);

            String truck_image = truckList.get(position).getTruck_image();

            // The image is loaded only for a non-empty URL; otherwise the layout's default image
            // stays.
            if (truckList.get(position).getTruck_image().length() > 0)
                ImageLoader.getInstance().displayImage(truck_image, imgProfile);

            txtFavourite.setText(truckList.get(position).getLikes());
            txtTruckName.setText(truckList.get(position).getTruck_name());
            txtTruckDesc.setText(truckList.get(position).getTruck_description());
            txtRating.setText(truckList.get(position).getRated_number());
            // "rated_ids" maps a truck id to the rating this user gave, and 0f counts as not
            // rated. A stored 4.0 shows four stars instead of a server average such as 3.5. The
            // rating listener is attached only after this setRating, so this call does not trigger
            // it.
            sharedPref = getSharedPreferences("rated_ids", Context.MODE_PRIVATE);
		/* User has given some rate to that truck */
            float my_rate = sharedPref.getFloat(truckList.get(position).getTruck_id(),0f);
            if(my_rate != 0f){
                ratingBar.setRating(my_rate);
            }else
                ratingBar.setRating(Float.parseFloat(truckList.get(position).getRate()));
            txtWebsite.setEnabled(!(truckList.get(position).getWebsite_url().equals("http://")));
            final boolean isActive = truckList.get(position).isActive();
            // Active trucks show the arrow, the distance and an "until" time. Closed trucks show
            // the closed label with the distance removed and the arrow kept invisible so it still
            // takes space. If the end time fails to parse, the layout's text stays.
            if (isActive) {
                imgArrow.setVisibility(View.VISIBLE);
                txtClosed.setVisibility(View.GONE);
                layoutDistance.setVisibility(View.VISIBLE);

                String time = truckList.get(position).getEnd_time();
                try {
                    txtUntil.setText("until " + sdfOut.format(sdfIn.parse(time)));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

            } else {
                imgArrow.setVisibility(View.INVISIBLE);
                txtClosed.setVisibility(View.VISIBLE);
                layoutDistance.setVisibility(View.GONE);
            }

            // A truck counts as a favourite when its id appears in DBHelper.list_model.
            boolean isFav = false;
            for (TruckInfoModel model : DBHelper.list_model) {
                if (model.getTruck_id().equals(truckList.get(position).getTruck_id())) {

                    isFav = true;
                }
            }

            if (isFav) {
                imgFav.setImageResource(R.drawable.favourite_icon_hover);
            } else {
                imgFav.setImageResource(R.drawable.favourite_icon);
            }

            // A new Location starts at 0,0. When the truck's coordinates are empty or unparsable,
            // the distance is measured to that point.
            Location truckLocation = new Location("truckLocation");
            try {
                if (!(truckList.get(position).getLatitude().equals("")) && !(truckList.get(position).getLongitude().equals(""))) {
                    truckLocation.setLatitude(Double.parseDouble(truckList.get(position).getLatitude()));
                    truckLocation.setLongitude(Double.parseDouble(truckList.get(position).getLongitude()));
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            float distanceMeter = userLocation.distanceTo(truckLocation);
            // Converts metres to miles: 2500 m times 0.000621371 is 1.553, printed as "1.6".
            txtDistance.setText(nf.format(distanceMeter * 0.000621371));

            // INVISIBLE keeps each missing social link's slot, so the remaining icons stay in
            // place.
            if (truckList.get(position).getFacebook().equals("")) {
                txtFacebook.setVisibility(View.INVISIBLE);
            }

            if (truckList.get(position).getTwitter().equals("")) {
                txtTwitter.setVisibility(View.INVISIBLE);
            }

            if (truckList.get(position).getInstagram().equals("")) {
                txtInstagram.setVisibility(View.INVISIBLE);
            }

            // The social button is enabled when at least one of the three handles is non-empty.
            txtSocial.setEnabled(!(truckList.get(position).getFacebook().equals("")) || !(truckList.get(position).getTwitter().equals("")) || !(truckList.get(position).getInstagram().equals("")));

            // Name, description, distance and arrow all open the truck profile with the same set
            // of extras read from the current model.
            txtTruckName.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent lIntent = new Intent(TruckListActivity.this, TarunCustomerTruckProfile.class);
                    lIntent.putExtra("image",truckList.get(position).getTruck_image());
                    lIntent.putExtra("name",truckList.get(position).getTruck_name());
                    lIntent.putExtra("like",truckList.get(position).getLikes());
                    lIntent.putExtra("desc",truckList.get(position).getTruck_description());
                    lIntent.putExtra("rate_no",truckList.get(position).getRated_number());
                    lIntent.putExtra("lat",truckList.get(position).getLatitude());
                    lIntent.putExtra("long",truckList.get(position).getLongitude());
                    lIntent.putExtra("facebook",truckList.get(position).getFacebook());
                    lIntent.putExtra("twitter",truckList.get(position).getTwitter());
                    lIntent.putExtra("instagram",truckList.get(position).getInstagram());
                    lIntent.putExtra("truck_id",truckList.get(position).getTruck_id());
                    lIntent.putExtra("getrate",truckList.get(position).getRate());
                    lIntent.putExtra("phone",truckList.get(position).getPhone_number());
                    lIntent.putExtra("menu",truckList.get(position).getMenus());
                    lIntent.putExtra("email",truckList.get(position).getTruck_email());
                    lIntent.putExtra("active",truckList.get(position).isActive());
                    lIntent.putExtra("time",truckList.get(position).getEnd_time());

                    startActivity(lIntent);

                }
            });

            txtTruckDesc.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent lIntent = new Intent(TruckListActivity.this, TarunCustomerTruckProfile.class);
                    lIntent.putExtra("image",truckList.get(position).getTruck_image());
                    lIntent.putExtra("name",truckList.get(position).getTruck_name());
                    lIntent.putExtra("like",truckList.get(position).getLikes());
                    lIntent.putExtra("desc",truckList.get(position).getTruck_description());
                    lIntent.putExtra("rate_no",truckList.get(position).getRated_number());
                    lIntent.putExtra("lat",truckList.get(position).getLatitude());
                    lIntent.putExtra("long",truckList.get(position).getLongitude());
                    lIntent.putExtra("facebook",truckList.get(position).getFacebook());
                    lIntent.putExtra("twitter",truckList.get(position).getTwitter());
                    lIntent.putExtra("instagram",truckList.get(position).getInstagram());
                    lIntent.putExtra("truck_id",truckList.get(position).getTruck_id());
                    lIntent.putExtra("getrate",truckList.get(position).getRate());
                    lIntent.putExtra("phone",truckList.get(position).getPhone_number());
                    lIntent.putExtra("menu",truckList.get(position).getMenus());
                    lIntent.putExtra("email",truckList.get(position).getTruck_email());
                    lIntent.putExtra("active",truckList.get(position).isActive());
                    lIntent.putExtra("time",truckList.get(position).getEnd_time());

                    startActivity(lIntent);

                }
            });
            txtDistance.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent lIntent = new Intent(TruckListActivity.this, TarunCustomerTruckProfile.class);
                    lIntent.putExtra("image",truckList.get(position).getTruck_image());
                    lIntent.putExtra("name",truckList.get(position).getTruck_name());
                    lIntent.putExtra("like",truckList.get(position).getLikes());
                    lIntent.putExtra("desc",truckList.get(position).getTruck_description());
                    lIntent.putExtra("rate_no",truckList.get(position).getRated_number());
                    lIntent.putExtra("lat",truckList.get(position).getLatitude());
                    lIntent.putExtra("long",truckList.get(position).getLongitude());
                    lIntent.putExtra("facebook",truckList.get(position).getFacebook());
                    lIntent.putExtra("twitter",truckList.get(position).getTwitter());
                    lIntent.putExtra("instagram",truckList.get(position).getInstagram());
                    lIntent.putExtra("truck_id",truckList.get(position).getTruck_id());
                    lIntent.putExtra("getrate",truckList.get(position).getRate());
                    lIntent.putExtra("phone",truckList.get(position).getPhone_number());
                    lIntent.putExtra("menu",truckList.get(position).getMenus());
                    lIntent.putExtra("email",truckList.get(position).getTruck_email());
                    lIntent.putExtra("active",truckList.get(position).isActive());
                    lIntent.putExtra("time",truckList.get(position).getEnd_time());

                    startActivity(lIntent);

                }
            });

            imgArrow.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent lIntent = new Intent(TruckListActivity.this, TarunCustomerTruckProfile.class);
                    lIntent.putExtra("image",truckList.get(position).getTruck_image());
                    lIntent.putExtra("name",truckList.get(position).getTruck_name());
                    lIntent.putExtra("like",truckList.get(position).getLikes());
                    lIntent.putExtra("desc",truckList.get(position).getTruck_description());
                    lIntent.putExtra("rate_no",truckList.get(position).getRated_number());
                    lIntent.putExtra("lat",truckList.get(position).getLatitude());
                    lIntent.putExtra("long",truckList.get(position).getLongitude());
                    lIntent.putExtra("facebook",truckList.get(position).getFacebook());
                    lIntent.putExtra("twitter",truckList.get(position).getTwitter());
                    lIntent.putExtra("instagram",truckList.get(position).getInstagram());
                    lIntent.putExtra("truck_id",truckList.get(position).getTruck_id());
                    lIntent.putExtra("getrate",truckList.get(position).getRate());
                    lIntent.putExtra("phone",truckList.get(position).getPhone_number());
                    lIntent.putExtra("menu",truckList.get(position).getMenus());
                    lIntent.putExtra("email",truckList.get(position).getTruck_email());
                    lIntent.putExtra("active",truckList.get(position).isActive());
                    lIntent.putExtra("time",truckList.get(position).getEnd_time());

                    startActivity(lIntent);

                }
            });

            // A tap on the row's background opens the profile only for an active truck.
            rootLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isActive) {
                        Intent lIntent = new Intent(TruckListActivity.this, TarunCustomerTruckProfile.class);
                        lIntent.putExtra("image",truckList.get(position).getTruck_image());
                        lIntent.putExtra("name",truckList.get(position).getTruck_name());
                        lIntent.putExtra("like",truckList.get(position).getLikes());
                        lIntent.putExtra("desc",truckList.get(position).getTruck_description());
                        lIntent.putExtra("rate_no",truckList.get(position).getRated_number());
                        lIntent.putExtra("lat",truckList.get(position).getLatitude());
                        lIntent.putExtra("long",truckList.get(position).getLongitude());
                        lIntent.putExtra("facebook",truckList.get(position).getFacebook());
                        lIntent.putExtra("twitter",truckList.get(position).getTwitter());
                        lIntent.putExtra("instagram",truckList.get(position).getInstagram());
                        lIntent.putExtra("truck_id",truckList.get(position).getTruck_id());
                        lIntent.putExtra("getrate",truckList.get(position).getRate());
                        lIntent.putExtra("phone",truckList.get(position).getPhone_number());
                        lIntent.putExtra("menu",truckList.get(position).getMenus());
                        lIntent.putExtra("email",truckList.get(position).getTruck_email());
                        lIntent.putExtra("active",truckList.get(position).isActive());
                        lIntent.putExtra("time",truckList.get(position).getEnd_time());

                        startActivity(lIntent);

                    }

                }
            });


            // Toggles the favourite. A truck already in DBHelper.list_model loses one like,
            // otherwise it gains one; for example "10" becomes 9 or 11.
            imgFav.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Local.fetch(TruckListActivity.this, "UserId");
                    favoritesModified = true;
                    tId = truckList.get(position).getTruck_id();
                    // The likes text must be an integer; any other text throws
                    // NumberFormatException inside this click.
                    int likes = Integer.parseInt(truckList.get(position).getLikes());
                    boolean isFav = false;
                    for (TruckInfoModel model : DBHelper.list_model) {
                        if (model.getTruck_id().equals(truckList.get(position).getTruck_id())) {

                            isFav = true;
                        }
                    }

                    if (isFav) {
                        likes -= 1;
                    }
                    else
                    {

                        likes += 1;

                    }

                    // Started after tId is set at the top of this click, so LikeService sends the
                    // tapped truck's id.
                    new Thread(null, LikeService, "").start();
                    // The model is updated before the server push, so the next redraw already
                    // shows the new count.
                    truckList.get(position).setLikes(String.valueOf(likes));
                    // Arguments are truck id, likes, rated count and rate. A failure shows the
                    // task's message and leaves the local count as set.
                    new TruckInfoTask(TruckListActivity.this, new TruckInfoLitener() {

                        @Override
                        public void onTruckInfoSubmitted(boolean status, String message) {
                            if (!status) {
                                CustomToast.toast(TruckListActivity.this, message);
                            }
                        }
                    }, false).execute(truckList.get(position).getTruck_id(), String.valueOf(likes), truckList.get(position).getRated_number(), truckList.get(position).getRate());

                    // The redraw in this callback flips the heart icon once DBHelper has recorded
                    // the change.
                    dbHelper.updateFavourite(truckList.get(position), new GetAllDBItemsListener() {

                        @Override
                        public void onAllDataComleted() {
                            notifyDataSetChanged();
                        }
                    });

                }
            });

		/* Rating bar code here */
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only logged-in users can rate; others get their previous stars back and a
                    // toast.
                    if(Local.fetch(TruckListActivity.this,"UserId").length() > 0)
                    {

                        // Skips changes made by setRating calls so that only the user's own touch
                        // recomputes the average.
                        if (fromUser) {
                            int rated_number = Integer.parseInt(truckList.get(position).getRated_number());
                            float rate = Float.parseFloat(truckList.get(position).getRate());
                            SharedPreferences sharedPref = getSharedPreferences("rated_ids", Context.MODE_PRIVATE);
                            float my_rate = sharedPref.getFloat(truckList.get(position).getTruck_id(),0f);
				    /* User has given some rate to that truck */
                            if(my_rate != 0f){
                                // Replacing an earlier rating keeps the count. With 4 ratings
                                // averaging 3.5 and a change from 2 to 4, the sum is 14 - 2 + 4 =
                                // 16 and the new average is 4.0.
                                float rate_sum = (rated_number * rate) - my_rate + ratingBar.getRating();
                                rate = rate_sum/rated_number;
                            }else{
                                // A first rating adds to the count. With 4 ratings averaging 3.5
                                // and a new 5, the sum is 19 over 5 ratings, giving 3.8.
                                float rate_sum = (rated_number * rate) + ratingBar.getRating();
                                rated_number++;
                                rate = rate_sum/rated_number;

                            }
                            SharedPreferences.Editor editor = sharedPref.edit();
                            // Records this user's rating so a later change replaces it instead of
                            // adding a new vote.
                            editor.putFloat(truckList.get(position).getTruck_id(),ratingBar.getRating());
                            editor.commit();

                            // The model is updated before the push, and the redraw after a
                            // successful push shows the new count and average.
                            truckList.get(position).setRated_number(String.valueOf(rated_number));
                            truckList.get(position).setRate(String.valueOf(rate));
                            new TruckInfoTask(TruckListActivity.this, new TruckInfoLitener() {

                                @Override
                                public void onTruckInfoSubmitted(boolean status, String message) {
                                    if (status) {
                                        notifyDataSetChanged();
                                    } else {
                                        CustomToast.toast(TruckListActivity.this, message);
                                    }
                                }
                            }, false).execute(truckList.get(position).getTruck_id(), truckList.get(position).getLikes(), String.valueOf(rated_number), String.valueOf(rate));
                        }

                    }else{
                        // Restores the user's stored stars, or the server average when none is
                        // stored.
                        float my_rate = sharedPref.getFloat(truckList.get(position).getTruck_id(),0f);
                        if(my_rate != 0f)
                            ratingBar.setRating(my_rate);
                        else
                            ratingBar.setRating(Float.parseFloat(truckList.get(position).getRate()));
                        Toast.makeText(TruckListActivity.this,"Please Login as Customer first",Toast.LENGTH_LONG).show();
                    }
                }
            });

            txtCall.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // ACTION_CALL dials directly. A missing dialer raises
                    // ActivityNotFoundException, which shows a toast.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + truckList.get(position).getPhone_number()));
                    try {
                        startActivity(callIntent);
                    } catch (ActivityNotFoundException e) {
                        CustomToast.toast(TruckListActivity.this, "Phone number not Entered");
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Opens directions from the last fix to this truck in the maps app's activity. Unlike
            // redirectToMap, this call is not wrapped in a try.
            txtMenus.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?"
                                    + "saddr=" + latitude + "," + longitude + "&daddr=" + truckList.get(position).getLatitude() + ","
                                    + truckList.get(position).getLongitude()
                                    + ""));
                    intent.setClassName("com.google.android.apps.maps",
                            "com.google.android.maps.MapsActivity");
                    startActivity(intent);
                }
            });

            txtContact.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggles the contact strip between GONE and VISIBLE, swapping the button
                    // image and sliding the row up or down.
                    if (contactLayout.getVisibility() == View.GONE) {
                        txtContact.setImageResource(R.drawable.contact_button_hover);
                        contactLayout.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(TruckListActivity.this, R.anim.slide_up);
                        rootLayout.startAnimation(animation);
                    } else if (contactLayout.getVisibility() == View.VISIBLE) {
                        Animation animation = AnimationUtils.loadAnimation(TruckListActivity.this, R.anim.slide_down);
                        rootLayout.startAnimation(animation);
                        contactLayout.setVisibility(View.GONE);
                        txtContact.setImageResource(R.drawable.contact_botton);
                    }
                }
            });

            txtSocial.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same toggle for the social strip and its button.
                    if (shareLayout.getVisibility() == View.GONE) {
                        txtSocial.setImageResource(R.drawable.social_botton_hover);
                        shareLayout.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(TruckListActivity.this, R.anim.slide_up);
                        rootLayout.startAnimation(animation);

                    } else if (shareLayout.getVisibility() == View.VISIBLE) {
                        Animation animation = AnimationUtils.loadAnimation(TruckListActivity.this, R.anim.slide_down);
                        rootLayout.startAnimation(animation);
                        shareLayout.setVisibility(View.GONE);
                        txtSocial.setImageResource(R.drawable.social_botton);
                    }

                }
            });

            txtWebsite.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (!(truckList.get(position).getWebsite_url().startsWith("http://") || truckList.get(position).getWebsite_url().startsWith("https://"))) {
                        intent.setData(Uri.parse("http://" + truckList.get(position).getWebsite_url()));
                    } else
                        intent.setData(Uri.parse(truckList.get(position).getWebsite_url()));
                    try {
                        // A bare scheme with nothing after it opens nothing.
                        if (!truckList.get(position).getWebsite_url().equals("http://") && !truckList.get(position).getWebsite_url().equals("https://"))
                            startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            txtEmail.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The message/rfc822 type narrows the chooser to email apps, and the truck's
                    // address is set as the recipient.
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{truckList.get(position).getTruck_email()});
                    email.setType("message/rfc822");
                    try {
                        startActivity(Intent.createChooser(email, "Choose an Email client :"));
                    } catch (ActivityNotFoundException e) {
                        CustomToast.toast(TruckListActivity.this, "Email not Entered");
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            txtFacebook.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens by the truck's Facebook id rather than the displayed handle. A null
                    // intent means neither the app nor the store page could be built.
                    Intent intent = openFacebookApp(truckList.get(position).getFacebookId());
                    if (intent != null) {
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

            txtTwitter.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the Twitter handle as the screen name.
                    Intent intent = openTwitterApp(truckList.get(position).getTwitter());
                    if (intent != null) {
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            txtInstagram.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the Instagram handle; openInstagramApp chooses between the app and
                    // the store page.
                    Intent intent = openInstagramApp(truckList.get(position).getInstagram());
                    if (intent != null) {
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            return row;
        }

    }

    /**
     * Receives MyLocation's result and switches to the UI thread before touching views or starting
     * the request.
     */
    private class CustomLocationResult extends MyLocation.LocationResult {

        @Override
        public void gotLocation(Location location) {
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                userLocation.setLatitude(latitude);
                userLocation.setLongitude(longitude);
                // Marks the next request as the initial one for this fix.
                TruckListActivity.initialCall = true;
                // Clears the shared list so rows from an earlier load do not stay above the new
                // first page.
                TruckListTask.list_truck_model.clear();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        callWebService(TruckListActivity.initialCall, false);
                    }
                });

            } else {
                // With no fix, the progress layout gives way to the no-data view and a toast.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        CustomToast.toast(TruckListActivity.this, "Location could not be found");
                        progressLayout.setVisibility(View.GONE);
                        txtNoData.setVisibility(View.VISIBLE);
                        linearLayout.setGravity(Gravity.CENTER);
                        swipe.setVisibility(View.GONE);
                    }
                });

            }
        }

    }

}
