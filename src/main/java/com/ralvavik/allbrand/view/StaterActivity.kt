/*
 * Shows a start screen with a single button. Tapping it opens MainActivity and finishes this
 * activity, so pressing Back on the main screen does not return here.
 */
package com.ralvavik.allbrand.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.ralvavik.allbrand.R

class StaterActivity : AppCompatActivity() {
    /**
     * Holds this activity so the anonymous click listener can start and finish it.
     */
    lateinit var mContext : Activity;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stater)

        /**
         * init and assign current context
         */
        mContext = this;

        /**
         * initialize view component
         */

        findViewById<AppCompatButton>(R.id.btn_start).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val intent = Intent(mContext, MainActivity::class.java)
                mContext.startActivity(intent)
                mContext.finish()
            }
        })

    }
}
