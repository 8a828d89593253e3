/*
 * Collects optional AEPS settings through a Builder whose chained setters each store one value and
 * return the same builder. build() passes that builder to the constructor, whose init block copies
 * every field once into read-only properties. Any setting never given stays null, except menus,
 * which defaults to an empty list. The configuration keeps the same object references the builder
 * held, so objects passed in are shared rather than copied.
 */
package com.lordafen.aepssdk.util.config

import com.lordafen.aepssdk.data.DirectLaunch
import com.lordafen.aepssdk.data.MenuAction
import com.lordafen.aepssdk.data.Provider
import com.lordafen.aepssdk.data.RetailerDetail

class AepsConfiguration(builder: Builder) {
    /**
     * The Boolean? flags are null when their builder method was never called, so callers must
     * handle null separately from false.
     */
    val doRootCheck: Boolean?
    val doTestDeviceCheck: Boolean?
    val sslPinningConfiguration: SslPinningConfiguration?
    val doVersionCheck: Boolean?
    val retailerDetail: RetailerDetail?
    val provider: Provider?
    val menus: ArrayList<MenuAction>
    val directLaunch: DirectLaunch?

    class Builder {
        // Each property has a private setter, so it can only be changed through the chained
        // methods below.
        var retailerDetail: RetailerDetail? = null
            private set
        var provider: Provider? = null
            private set
        var doRootCheck: Boolean? = null
            private set
        var doTestDeviceCheck: Boolean? = null
            private set
        var sslPinningConfiguration: SslPinningConfiguration? = null
            private set
        var doVersionCheck: Boolean? = null
            private set
        // Starts as an empty list, so a configuration built without mainMenu has zero menus rather
        // than null.
        var menus: ArrayList<MenuAction> = arrayListOf()
            private set
        var directLaunch: DirectLaunch? = null
            private set

        fun doRootCheck(doRootCheck: Boolean): Builder {
            this.doRootCheck = doRootCheck
            return this
        }

        fun doTestDeviceCheck(doTestDeviceCheck: Boolean): Builder {
            this.doTestDeviceCheck = doTestDeviceCheck
            return this
        }

        fun sslPinning(sslPinningConfiguration: SslPinningConfiguration): Builder {
            this.sslPinningConfiguration = sslPinningConfiguration
            return this
        }

        fun doVersionCheck(doVersionCheck: Boolean): Builder {
            this.doVersionCheck = doVersionCheck
            return this
        }

        fun retailerDetail(retailerDetail: RetailerDetail): Builder {
            this.retailerDetail = retailerDetail
            return this
        }

        fun provider(provider: Provider): Builder {
            this.provider = provider
            return this
        }

        // Stores the caller's list itself, not a copy, so later changes to that list show up in
        // the built configuration's menus.
        fun mainMenu(menus: ArrayList<MenuAction>): Builder {
            this.menus = menus
            return this
        }

        fun directLaunch(directLaunch: DirectLaunch): Builder {
            this.directLaunch = directLaunch
            return this
        }

        // Each call makes a new configuration from the builder's current values, so the builder
        // can be changed and built again.
        fun build(): AepsConfiguration {
            return AepsConfiguration(this)
        }
    }

    init {
        this.doRootCheck = builder.doRootCheck
        this.doTestDeviceCheck = builder.doTestDeviceCheck
        this.sslPinningConfiguration = builder.sslPinningConfiguration
        this.doVersionCheck = builder.doVersionCheck
        this.retailerDetail = builder.retailerDetail
        this.provider = builder.provider
        this.menus = builder.menus
        this.directLaunch = builder.directLaunch
    }
}
