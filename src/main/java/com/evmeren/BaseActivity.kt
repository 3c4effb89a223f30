/*
 * Base activity that, once onCreate runs, exposes itself as activity and a StoreUserData built
 * from it; both lateinit fields throw if read before super.onCreate.
 */
package com.evmeren

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.evmeren.utility.StoreUserData

open class BaseActivity : AppCompatActivity() {
    lateinit var activity: AppCompatActivity
    lateinit var storeUserData: StoreUserData
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        storeUserData = StoreUserData(activity)
    }
}
