/*
 * Shows MoreItem rows in a RecyclerView, mixing content rows with Google banner ad rows.
 * ListAdapter diffs each submitted list through DiffUtilCallback, first on id and then on
 * contents. getItemViewType turns each item's ItemType into a view type, onCreateViewHolder picks
 * a layout and holder for that type, and onBindViewHolder passes the item and the stored context
 * to that holder's bind.
 */
package com.ralvavik.allbrand.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.ralvavik.allbrand.R
import com.ralvavik.allbrand.utility.UtilMethods

class MoreItemAdapter(private val mContext: Context) : ListAdapter<MoreItem, RecyclerView.ViewHolder>(DiffUtilCallback()) {

    /**
     * These codes must match the ItemType ordinals, because getItemViewType returns the ordinal
     * unchanged: CONTENT is 0 and matches viewTypeItem, and GOOGLE_AD is 1 and matches
     * viewTypeGoogleAd.
     */
    internal val viewTypeItem: Int
    internal val viewTypeGoogleAd: Int
    internal val viewTypeFbAd: Int
    internal val viewTypeAppLovinAd: Int

    init {
        viewTypeItem = 0
        viewTypeGoogleAd = viewTypeItem + 1
        viewTypeFbAd = viewTypeItem + 2
        viewTypeAppLovinAd = viewTypeItem + 3
    }

    /**
     * Common parent of both holders, so that onBindViewHolder can bind any row through a single
     * call.
     */
    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(data: MoreItem, mContext: Context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder: RecyclerView.ViewHolder

        if (viewType == viewTypeItem) {
            val view = inflater.inflate(R.layout.layout_item, parent, false)
            holder = ItemViewHolder(view)
        } else if (viewType == viewTypeGoogleAd) {
            val view = inflater.inflate(R.layout.layout_item_google_ad, parent, false)
            holder = GoogleAdViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.layout_item, parent, false)
            holder = ItemViewHolder(view)
        }

        return holder
    }

    /**
     * The cast below holds because every holder that onCreateViewHolder makes extends
     * BaseViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder as BaseViewHolder).bind(item, mContext)
    }

    override fun getItemViewType(position: Int): Int = getItem(position).type.ordinal

    class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val txtItem: TextView = itemView.findViewById(R.id.txt_item)
        private val btnItem: TextView = itemView.findViewById(R.id.btn_item)
        private val imgItem: ImageView = itemView.findViewById(R.id.img_item)

        override fun bind(data: MoreItem, mContext: Context) {
            txtItem.text = data.name
            Glide.with(mContext).load(UtilMethods.getDrawableIdFromFileName(mContext, data.image)).into(imgItem)
            // The listener captures this item's url, so when a recycled row is rebound, it opens
            // the url of the new item.
            btnItem.setOnClickListener { UtilMethods.browseUrlExternal(mContext, data.url) }
        }
    }

    class GoogleAdViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(data: MoreItem, mContext: Context) {
            // Each bind looks up the AdView again and sends a new request, so a recycled or
            // rebound ad row loads an ad again.
            val adView = itemView.findViewById<AdView>(R.id.view_native_google_ads)
            val adRequest = AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build()
            adView.loadAd(adRequest)
        }
    }

    class DiffUtilCallback : DiffUtil.ItemCallback<MoreItem>() {
        /**
         * The id decides identity. Each ItemGoogleAdPlaceholder draws a random id, so a newly
         * built placeholder counts as a different row from the earlier one, even at the same
         * position.
         */
        override fun areItemsTheSame(oldItem: MoreItem, newItem: MoreItem): Boolean = oldItem.id == newItem.id

        /**
         * Name, url, image and type are compared, so a change to any of them rebinds the row.
         */
        override fun areContentsTheSame(oldItem: MoreItem, newItem: MoreItem): Boolean =
                oldItem.name == newItem.name && oldItem.url == newItem.url
                        && oldItem.image == newItem.image && oldItem.type == newItem.type
    }
}
