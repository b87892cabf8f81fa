/*
 * Hosts the app's five main screens in a ViewPager driven by a bottom navigation bar, and loads
 * and shows interstitial ads on a timer. The pager adapter's item list is the only mapping between
 * page positions and MainScreen values. Swiping a page updates the selected menu item and the
 * toolbar title, and tapping a menu item scrolls the pager; selecting the menu item from code
 * detaches the listener first, so the two paths do not trigger each other. The first ad is
 * requested after a delay read from a string resource, then one every 30 seconds while the
 * activity is resumed; isApplicationAlive decides whether a loaded ad is shown.
 */
package com.ralvavik.allbrand.view

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvavik.allbrand.R
import com.ralvavik.allbrand.adapter.MainPagerAdapter
import com.ralvavik.allbrand.utility.MainScreen
import com.ralvavik.allbrand.utility.getMainScreenForMenuItem

class MainActivity : AppCompatActivity(), BottomNavigationView.OnNavigationItemSelectedListener {

    private lateinit var mainPagerAdapter: MainPagerAdapter

    private val TAG: String = "---HomeActivity"
    /**
     * Interstitial AdMob
     */
    private lateinit var mInterstitial: InterstitialAd
    private lateinit var mContext: Context
    /**
     * Created with no looper argument, so it uses the main thread's looper. It holds both the
     * one-off first ad request and the repeating loop, so ad loads run on the UI thread.
     */
    private val mHandler = Handler()
    /**
     * A new instance is assigned in every onResume, so onPause's removeCallbacks always targets
     * the loop that is currently posted.
     */
    private lateinit var mRunnable: Runnable
    /**
     * Wait between repeated interstitial requests while resumed: 30000 ms is 30 s.
     */
    private val mLoopDelay: Long = 30000 //30 seconds
    /**
     * Gate for showing a loaded interstitial. onStart and onResume set it to true; onPause, or an
     * ad click that leaves the app, sets it to false.
     */
    private var isApplicationAlive: Boolean = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        mContext = this
        initView()
        initAdsView()
    }

    /**
     * Initialize widgets and related things
     */
    private fun initView() {
        // Update MainPagerAdapter items

        mainPagerAdapter = MainPagerAdapter(supportFragmentManager)
        // The order of this list fixes the page positions: HOME is position 0 and MORE is position
        // 4. scrollToScreen and onPageSelected both look screens up through it.
        mainPagerAdapter.setItems(arrayListOf(MainScreen.HOME, MainScreen.SALE, MainScreen.ACCOUNT, MainScreen.CART, MainScreen.MORE))

        // Set current screen to HomeFragment

        val currentScreen = MainScreen.HOME

        // HOME is at index 0, the same as a new pager's current item, so this call does not change
        // the page.
        scrollToScreen(currentScreen)
        selectBottomNavigationViewMenuItem(currentScreen.menuItemId)
        supportActionBar?.setTitle(currentScreen.titleStringId)

        // Setup listeners

        findViewById<BottomNavigationView>(R.id.bottom_navigation).setOnNavigationItemSelectedListener(this);

        // Setup view pager

        findViewById<ViewPager>(R.id.view_pager).adapter = mainPagerAdapter;

        // Fires for swipes and also for setCurrentItem calls from scrollToScreen, so after a menu
        // tap the same menu item is selected and the title is set a second time.
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            override fun onPageSelected(position: Int) {
                // Get MainScreen

                val screen = mainPagerAdapter.getItems().get(position)

                // Select item in bottom navigation view and set toolbar title

                selectBottomNavigationViewMenuItem(screen.menuItemId)
                supportActionBar?.setTitle(screen.titleStringId)
            }
        })

    }

    /**
     * initAdsView initializes the Mobile Ads SDK and shows an interstitial ad after the configured delay
     */
    private fun initAdsView() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, getString(R.string.admob_app_id))

        //added interstitial
        mHandler.postDelayed(object : Runnable {
            // The resource value is in seconds: for example, "60" times 1000 gives a 60000 ms
            // delay. A value that is not a number makes toInt throw.
            override fun run() {
                initInterstitialAdMob(getString(R.string.admob_interstitial_key))
            }
        }, getString(R.string.admob_interval_time).toInt() * 1000L);
    }

    private fun scrollToScreen(mainScreen: MainScreen) {
        // Get the screen position

        val position = mainPagerAdapter.getItems().indexOf(mainScreen);

        // Only change the page when it differs from the current one

        if (position != findViewById<ViewPager>(R.id.view_pager).getCurrentItem()) {
            findViewById<ViewPager>(R.id.view_pager).setCurrentItem(position);
        }
    }

    /**
     * Without detaching, setSelectedItemId would call onNavigationItemSelected, which would scroll
     * the pager and set the title again.
     */
    private fun selectBottomNavigationViewMenuItem(menuItemId: Int) {
        findViewById<BottomNavigationView>(R.id.bottom_navigation).setOnNavigationItemSelectedListener(null);

        findViewById<BottomNavigationView>(R.id.bottom_navigation).setSelectedItemId(menuItemId);

        findViewById<BottomNavigationView>(R.id.bottom_navigation).setOnNavigationItemSelectedListener(this);
    }


    /**
     * Maps the tapped item to a screen. Returning false for an unknown id tells
     * BottomNavigationView not to show that item as selected.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {

        val screen = getMainScreenForMenuItem(menuItem.getItemId());
        if (screen != null) {
            scrollToScreen(screen);
            supportActionBar?.setTitle(screen.titleStringId);
            return true
        }
        return false
    }


    /**
     * [initInterstitialAdMob] initialize Interstitial Ads and load an ad
     */
    private fun initInterstitialAdMob(interstitialAdID: String) {
        // Every call builds a new request and a new InterstitialAd, replacing the previous one in
        // mInterstitial; the listener shows whichever ad is stored there.
        val adRequest: AdRequest.Builder = AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");

        mInterstitial = InterstitialAd(mContext);
        mInterstitial.adUnitId = interstitialAdID;


        mInterstitial.loadAd(adRequest.build());
        mInterstitial.adListener = object : AdListener() {
            override fun onAdLoaded() {
                //show Ad if application is alive
                if (isApplicationAlive) {
                    // A loaded ad is only shown while isApplicationAlive is true; otherwise it is
                    // dropped.
                    mInterstitial.show()
                }
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Log.e(TAG, "Admob Interstitial error -" + errorCode)
            }

            override fun onAdLeftApplication() {
                super.onAdLeftApplication()
                // Stops later loads from popping up while the user is outside the app, until
                // onStart or onResume sets the flag again.
                isApplicationAlive = false;
            }
        }

    }

    override fun onStart() {
        super.onStart()
        isApplicationAlive = true;
    }

    override fun onResume() {
        super.onResume()
        isApplicationAlive = true;

        mRunnable = object : Runnable {
            override fun run() {
                initInterstitialAdMob(getString(R.string.admob_interstitial_key))
                // The runnable re-posts itself, so requests repeat every mLoopDelay until onPause
                // removes it.
                mHandler.postDelayed(mRunnable, mLoopDelay);
            }
        }
        mHandler.postDelayed(mRunnable, mLoopDelay);
    }

    override fun onPause() {
        super.onPause()
        // Removes only the loop. The first delayed request from initAdsView is a separate runnable
        // and stays posted until it runs or onDestroy clears it.
        mHandler.removeCallbacks(mRunnable)
        isApplicationAlive = false;
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the first interstitial request if the screen closes before its delay has passed.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Exiting needs confirmation: only the Yes button runs the normal back handling, and No just
     * closes the dialog.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(mContext)
                .setTitle("Exit?")
                .setMessage("Do you really want to exit?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        // Calls the superclass directly to skip this override, which would
                        // otherwise open the dialog again.
                        super@MainActivity.onBackPressed();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
