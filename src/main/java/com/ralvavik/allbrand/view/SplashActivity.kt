package com.ralvavik.allbrand.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.ralvavik.allbrand.R
import com.ralvavik.allbrand.utility.PreferenceUtils

class SplashActivity : AppCompatActivity() {
    lateinit var mContext : Activity;
    private lateinit var progressBarAnimator: ObjectAnimator
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)


        mContext = this;

        // Preferences are initialised here, before the animation starts the next activity.
        PreferenceUtils.instance.initPreferences(this);

        // The progress property goes from 0 to 100 over 5000 ms, with the deceleration filling the
        // bar quickly at first and slowly near the end.
        progressBarAnimator = ObjectAnimator.ofInt(findViewById<ProgressBar>(R.id.progressbar), "progress", 0, 100);
        val mainIntent =  Intent(mContext, StaterActivity::class.java)

        progressBarAnimator.duration = 5000
        progressBarAnimator.interpolator = DecelerateInterpolator()
        progressBarAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {}

            override fun onAnimationCancel(animator: Animator) {}

            override fun onAnimationStart(animator: Animator) {}

            /**
             * @param animator the finished progress animator.
             * Once the animation ends it starts the next activity with mainIntent
             */
            override fun onAnimationEnd(animator: Animator) {
                // onAnimationEnd also runs after a cancel, so onDestroy removes this listener
                // before it cancels the animation.
                mContext.startActivity(mainIntent)
                // Finishing removes the splash from the back stack, so Back never returns to it.
                mContext.finish()  // finish current activity
            }
        })
        progressBarAnimator.start() // Start animation
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving the splash (Back) stops the animation, so the next screen is not opened later.
        progressBarAnimator.removeAllListeners()
        progressBarAnimator.cancel()
    }
}
