/*
 * Ad row marker in the list; each instance gets a random id.
 */
package com.ralvavik.allbrand.adapter

import kotlin.random.Random

class ItemGoogleAdPlaceholder : MoreItem(id = Random.nextInt(), type = ItemType.GOOGLE_AD)
