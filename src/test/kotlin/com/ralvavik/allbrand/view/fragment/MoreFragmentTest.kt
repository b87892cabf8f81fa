/*
 * Opens the More page of a real MainActivity and binds every row of the fragment's adapter by
 * hand. It checks the brand names, the ad rows, the banner loads and the link a brand opens. It
 * then binds a brand whose image name matches no drawable, to show the row still displays its
 * name.
 */
package com.ralvavik.allbrand.view.fragment

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ralvavik.allbrand.R
import com.ralvavik.allbrand.adapter.MoreItem
import com.ralvavik.allbrand.adapter.MoreItemAdapter
import com.ralvavik.allbrand.utility.MainScreen
import com.ralvavik.allbrand.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MoreFragmentTest {

    @Test
    fun moreTabListsTheBrandsWithAdRowsAndOpensTheirSites() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // Setting the pager to the MORE ordinal makes MoreFragment exist, and exactly one is
        // expected among the activity's fragments.
        activity.findViewById<ViewPager>(R.id.view_pager).currentItem = MainScreen.MORE.ordinal
        val list = activity.supportFragmentManager.fragments.filterIsInstance<MoreFragment>().single().view!!.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = list.adapter as MoreItemAdapter

        val rows = (0 until adapter.itemCount).map { bind(list, adapter, it) }
        // A row without a txt_item view is counted as an ad. With six brands and groups of three,
        // ads sit at positions 3 and 7.
        val names = rows.map { it.itemView.findViewById<TextView>(R.id.txt_item)?.text?.toString() ?: "ad" }
        assertEquals(listOf("Brand One", "Brand Two", "Brand Three", "ad", "Brand Four", "Brand Five", "Brand Six", "ad"), names)
        // The test expects one banner load per ad row, two in all.
        assertEquals(2, ShadowLog.getLogsForTag("MobileAdsStandIn").count { it.msg.startsWith("AdView loadAd") })

        rows[0].itemView.findViewById<TextView>(R.id.btn_item).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("http://www.example.com/brand-one"), intent.data)

        val noImage = MoreItemAdapter(activity)
        noImage.submitList(listOf(MoreItem(id = 9, name = "No Image", url = "www.example.com/none", image = "no_such_image")))
        assertEquals("No Image", bind(list, noImage, 0).itemView.findViewById<TextView>(R.id.txt_item).text)
        controller.pause().stop().destroy()
    }

    /**
     * Creates and binds a holder outside RecyclerView layout, so any position can be checked
     * without scrolling.
     */
    private fun bind(list: RecyclerView, adapter: MoreItemAdapter, position: Int): RecyclerView.ViewHolder =
            adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
}
