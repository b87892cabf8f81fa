/*
 * Builds the More tab. onCreateView inflates the layout and attaches a MoreItemAdapter to the
 * RecyclerView. It then submits the list that readItems makes from the brands raw resource.
 * readItems parses the JSON array into MoreItem objects and inserts an ad placeholder after each
 * complete group of AD_STEP brands.
 */
package com.ralvavik.allbrand.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ralvavik.allbrand.R
import com.ralvavik.allbrand.adapter.ItemGoogleAdPlaceholder
import com.ralvavik.allbrand.adapter.MoreItem
import com.ralvavik.allbrand.adapter.MoreItemAdapter
import com.ralvavik.allbrand.view.MainActivity

/**
 * Lists the brands of res/raw/brands.json, with an ad slot after every [AD_STEP] brands.
 */
class MoreFragment : Fragment() {

    /**
     * The number of ad rows is the brand count divided by AD_STEP, rounded down. Six brands give
     * ads after the 3rd and 6th brand. Seven give the same two, with no ad after the last partial
     * group.
     */
    private val AD_STEP = 3
    lateinit var rootView: View
    lateinit var mContext: Context
    lateinit var mActivity: MainActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_more, container, false)
        mContext = rootView.context
        // The host must be a MainActivity, or this cast throws ClassCastException.
        mActivity = activity as MainActivity

        val moreItemAdapter = MoreItemAdapter(mContext)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = moreItemAdapter
        moreItemAdapter.submitList(readItems())
        return rootView
    }

    private fun readItems(): List<MoreItem> {
        val json = resources.openRawResource(R.raw.brands).bufferedReader().use { it.readText() }
        val items = ArrayList<MoreItem>()
        // index starts at 0, so index + 1 counts the brands added so far. With AD_STEP 3, indexes
        // 2, 5 and 8 are each followed by a placeholder.
        Gson().fromJson(json, Array<MoreItem>::class.java).forEachIndexed { index, brand ->
            items.add(brand)
            if ((index + 1) % AD_STEP == 0) items.add(ItemGoogleAdPlaceholder())
        }
        return items
    }
}
