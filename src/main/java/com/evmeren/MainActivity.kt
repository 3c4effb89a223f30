/*
 * Runs the home screen: two tabs of bio lists, a side drawer, a search bar, and toolbar actions
 * for the bio type filter and the language choice. Type and language choices are stored in
 * prefManager and then announced to the list fragments by broadcast. A chain driven by dialogType
 * starts in onCreateOptionsMenu. It shows a one-time language tooltip, then may move on to an
 * update check and a review request counted by app opens. Drawer entries depend on purchase
 * status, are rebuilt on resume once a purchase becomes active, and are routed by title. Most
 * state sits in nullable fields set in onCreate or onCreateOptionsMenu and read with !!, so
 * callbacks that run before those fields are set would throw.
 */
package com.evmeren

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import app.quavoro.utils.FileUtils

import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import com.evmeren.adapter.AdapterDrawerItem
import com.evmeren.adapter.AdapterLanguageSelection
import com.evmeren.fragment.FragmentBios
import com.evmeren.model.ModelDrawerMenuItems
import com.evmeren.model.ModelLanguage
import com.evmeren.utility.FragmentInterface
import com.evmeren.utility.PhUtils
import com.evmeren.utility.PrefManager
import com.evmeren.utility.Utility
import com.evmeren.utility.Utils
import com.miguelcatalan.materialsearchview.MaterialSearchView

import org.json.JSONObject

import lifecycle.hook.ResumeHook

/**
 * Views and state are held in nullable fields assigned in onCreate and onCreateOptionsMenu. Most
 * methods dereference them with !!, so none may run before the callbacks that set the fields they
 * touch.
 */
class MainActivity : BasicStatusBarActivity() {

    /**
     * Transparent view shown behind the open search bar; tapping it closes the search.
     */
    private var transparentSearchOverlay: View? = null
    /**
     * Snapshot of purchase status taken in onCreate; only updatePurchaseStatus changes it, and
     * only from false to true.
     */
    var isPurchased = false
    var prefManager: PrefManager? = null
    var myPagerAdapter: MyPagerAdapter? = null
    var mDrawerLayout: DrawerLayout? = null
    var adapter: AdapterDrawerItem? = null
    /**
     * Stays null until the language dialog is first opened; dismissing the language tooltip uses
     * that null to decide whether to broadcast.
     */
    var builderSingle: AlertDialog.Builder? = null
    /**
     * Step of the pending-dialog chain: 0 language tooltip, 1 update check, 2 open count and
     * review; 3 matches no branch and ends the chain.
     */
    private var dialogType = 0
    private var mDrawerToggle: ActionBarDrawerToggle? = null
    private var searchView: MaterialSearchView? = null
    private var menuItemFilter: MenuItem? = null
    private var pagerHome: ViewPager? = null
    /**
     * Backing list handed to AdapterDrawerItem; initDrawerItems clears and refills it, and titles
     * in it are used to find rows.
     */
    private val drawerItem = ArrayList<ModelDrawerMenuItems>()
    private var tabLayout: TabLayout? = null
    private var mDrawerList: ListView? = null
    /**
     * Reused list, cleared and rebuilt from the stored JSON each time the language dialog opens.
     */
    private val listLanguage = ArrayList<ModelLanguage>()
    var coordinatorLayoutPicker: CoordinatorLayout? = null

    /**
     * Requests review info from the Play review API and launches the flow only when that task
     * succeeds; a failed request ends with nothing shown. checkDialogPending calls it on the
     * third, sixth and ninth counted open.
     */
    private fun askForReview() {
        val manager = ReviewManagerFactory.create(this)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task: Task<ReviewInfo> ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                manager.launchReviewFlow(activity, reviewInfo)
            }
        }
    }

    private fun changeTabsFont() {
        // Posted so it runs after the TabLayout has laid out its tab views; before that the strip
        // would have no tab children to restyle.
        tabLayout!!.post {
            val typeface = ResourcesCompat.getFont(applicationContext, R.font.quicksand_bold)
            // Child 0 of the TabLayout is the strip holding one view per tab; each tab's TextView
            // children get the bold font and all other children are skipped.
            val tabStrip = tabLayout!!.getChildAt(0) as ViewGroup
            for (j in 0 until tabStrip.childCount) {
                val tabView = tabStrip.getChildAt(j) as ViewGroup
                val tabChildsCount = tabView.childCount
                for (i in 0 until tabChildsCount) {
                    val tabViewChild = tabView.getChildAt(i)
                    if (tabViewChild is TextView) {
                        tabViewChild.setTypeface(typeface, Typeface.NORMAL)
                    }
                }
            }
        }
    }

    /**
     * Shows the boy/girl/both picker as a dialog. A tap on the root layout dismisses it with no
     * change, and each of the three buttons gets a selectable background and its own listener.
     */
    private fun dialogBiosFor(context: Context) {
        val dialog = Dialog(context, R.style.Theme_D1NoTitleDim)
        dialog.setContentView(R.layout.dialog_bios_for)
        val layoutrootDailog = dialog.findViewById<View>(R.id.layoutrootDailog)
        layoutrootDailog.setOnClickListener { dialog.dismiss() }
        val layoutBtnBioBoyDialog = dialog.findViewById<View>(R.id.layoutBtnBioBoyDialog)
        val layoutBtnBioGirlDialog = dialog.findViewById<View>(R.id.layoutBtnBioGirlDialog)
        val layoutBtnBioBothDialog = dialog.findViewById<View>(R.id.layoutBtnBioBothDialog)
        val mDrawableB = Utility.getColorDrawableBg(applicationContext)
        dialog.findViewById<View>(R.id.layoutDialogBg)
                .setBackground(mDrawableB)
        layoutBtnBioBoyDialog.setBackgroundResource(getSelectableItemBackground())
        layoutBtnBioGirlDialog.setBackgroundResource(getSelectableItemBackground())
        layoutBtnBioBothDialog.setBackgroundResource(getSelectableItemBackground())
        // The dialog is dismissed first. Without network, the stored type is left as is and only
        // the snackbar shows. The stored types are the ones toggleFilterMenuIcon maps to icons.
        layoutBtnBioBoyDialog.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
                if (!Utility.isNetworkAvailable(applicationContext)) {
                    Utility.showInternetSnackBar(this@MainActivity)
                    return
                }
                prefManager!!.selectedType = Utility.BIO_TYPE_BOY
                sendBioTypeChanged()
                toggleFilterMenuIcon()
            }
        })
        layoutBtnBioGirlDialog.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
                if (!Utility.isNetworkAvailable(applicationContext)) {
                    Utility.showInternetSnackBar(this@MainActivity)
                    return
                }
                prefManager!!.selectedType = Utility.BIO_TYPE_GIRL
                sendBioTypeChanged()
                toggleFilterMenuIcon()
            }
        })
        layoutBtnBioBothDialog.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
                if (!Utility.isNetworkAvailable(applicationContext)) {
                    Utility.showInternetSnackBar(this@MainActivity)
                    return
                }
                prefManager!!.selectedType = Utility.BIO_TYPE_BOTH
                sendBioTypeChanged()
                toggleFilterMenuIcon()
            }
        })
        dialog.show()
    }

    // label of the customer support nav item depends on the purchase status
    private val customerSupportNavString: String
        private get() {
            return if (PhUtils.hasActivePurchase()) getString(R.string.ph_feature_4) else getString(R.string.customer_support)
        }

    /**
     * Seeds the stored language text from the bundled raw resource only when nothing is stored
     * yet, so a stored response is never replaced here; showLanguageDialog parses this text later.
     */
    private fun getLanguageRes() {
        if (prefManager!!.languageResponse.length == 0) {
            val languageResponse = FileUtils.getTextFromRaw(this, R.raw.languages)
            prefManager!!.languageResponse = languageResponse
        }
    }

    /**
     * Finds the drawer row view for a title. The loop keeps the last matching index; with no match
     * the index stays 0 and the first child is returned. ListView.getChildAt counts laid-out rows
     * from the first visible one and gives null past the last.
     */
    private fun getViewOnDrawerByName(navName: String): View? {
        if (mDrawerList == null) return null
        var itemPosition = 0
        for (i in drawerItem.indices) {
            if (drawerItem[i].name == navName) {
                itemPosition = i
            }
        }
        return mDrawerList!!.getChildAt(itemPosition)
    }

    /**
     * Called when the drawer closes; with no focused view there is nothing to hide and the call
     * does nothing.
     */
    private fun hideSoftKeyboard() {
        val view = this.currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            view.clearFocus()
        }
    }

    /**
     * Clears and then refills drawerItem, so a rebuild never duplicates entries. The remove-ads
     * entry exists only without an active purchase and shifts every later entry by one. For
     * example, my saved bios sits at index 2 without a purchase and at index 1 with one, which is
     * why clicks and lookups match titles.
     */
    private fun initDrawerItems() {
        drawerItem.clear()
        if (!PhUtils.hasActivePurchase()) {
            drawerItem.add(ModelDrawerMenuItems(
                    R.drawable.ic_remove_ads,
                    getString(R.string.nav_remove_ads),
                    false))
        }
        drawerItem.add(ModelDrawerMenuItems(
                R.drawable.ic_fav_drawer,
                getString(R.string.nav_my_favorites),
                false))
        drawerItem.add(ModelDrawerMenuItems(
                R.drawable.ic_saved,
                getString(R.string.nav_my_saved_bios),
                false))
        drawerItem.add(ModelDrawerMenuItems(
                R.drawable.ic_share_app,
                getString(R.string.nav_share_app),
                false))
        drawerItem.add(ModelDrawerMenuItems(
                R.drawable.ic_rate,
                getString(R.string.nav_rate_us),
                false))
        drawerItem.add(ModelDrawerMenuItems(
                R.drawable.ic_policy_drwr,
                getString(R.string.nav_privacy_policy),
                false))
        drawerItem.add(ModelDrawerMenuItems(
                R.drawable.ic_baseline_terms,
                getString(R.string.nav_terms),
                false))
        // The label comes from customerSupportNavString, so it is one of two strings;
        // isCustomerSupport accepts both.
        drawerItem.add(ModelDrawerMenuItems(
                R.drawable.ic_baseline_customer_support,
                customerSupportNavString,
                false))
    }

    /**
     * Wires the search bar. It sets icons and colors, makes the overlay follow the bar's shown and
     * closed state, and on submit opens SearchResultActivity.
     */
    private fun initSearch() {
        searchView = findViewById(R.id.search_view)
        transparentSearchOverlay = findViewById(R.id.transparentSearchOverlay)
        searchView!!.setBackIcon(AppCompatResources.getDrawable(applicationContext, R.drawable.back_arrow))
        searchView!!.setCloseIcon(AppCompatResources.getDrawable(applicationContext, R.drawable.close))
        searchView!!.setHintTextColor(Color.LTGRAY)
        searchView!!.dismissSuggestions()
        searchView!!.setOnVoiceClick { }
        searchView!!.setBackgroundColor(getColorFromRes(android.R.color.transparent))
        searchView!!.setOnSearchViewListener(object : MaterialSearchView.SearchViewListener {
            override fun onSearchViewClosed() {
                transparentSearchOverlay!!.visibility = View.GONE
            }

            override fun onSearchViewShown() {
                transparentSearchOverlay!!.visibility = View.VISIBLE
            }
        })
        // Tapping the overlay closes an open search, and onSearchViewClosed then hides the
        // overlay.
        transparentSearchOverlay!!.setOnClickListener({
            if (searchView!!.isSearchOpen) {
                searchView!!.closeSearch()
            }
        })
        searchView!!.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(searchMsg: String): Boolean {
                // An empty submission shows a toast and leaves the search open. Any other text,
                // even only spaces, is passed on.
                if (searchMsg == "") {
                    showToast(getString(R.string.please_enter_search_text))
                    return false
                }
                // The query travels under the extra key search_string. After launch the bar is
                // closed and emptied, so coming back shows no old text.
                val intent = Intent(this@MainActivity, SearchResultActivity::class.java)
                intent.putExtra("search_string", searchMsg)
                startActivity(intent)
                searchView!!.closeSearch()
                searchView!!.setQuery("", false)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })
    }

    /**
     * Builds the item list, makes a new adapter on it and attaches the click listener. The new
     * adapter replaces any earlier one, so updatePurchaseStatus can call this again to rebuild the
     * drawer.
     */
    private fun initializeDrawer() {
        initDrawerItems()
        adapter = AdapterDrawerItem(this, drawerItem)
        mDrawerList!!.adapter = adapter
        initDrawerAdapter()
    }

    /**
     * The drawer label depends on purchase status when the drawer was built, so both strings are
     * matched.
     */
    private fun isCustomerSupport(navMenuTitle: String): Boolean {
        return navMenuTitle == getString(R.string.ph_feature_4) || navMenuTitle == getString(R.string.customer_support)
    }

    /**
     * On a FragmentPagerAdapter, instantiateItem returns the fragment already attached at that
     * position when one exists, so this reaches the live page. Pages that don't implement
     * FragmentInterface are ignored.
     */
    private fun onTabReselected(position: Int) {
        val currentFragment = myPagerAdapter!!.instantiateItem(pagerHome!!, position) as Fragment
        if (currentFragment is FragmentInterface) {
            currentFragment.onFabGoToTopClicked()
        }
    }

    /**
     * Adds a version footer to the drawer list. Passing false for selectable keeps it out of item
     * clicks, and tapping it only closes the drawer. Any exception during setup is printed, and
     * the drawer stays without a footer.
     */
    private fun setFooterDrawer() {
        try {
            val footerView = layoutInflater.inflate(R.layout.promo_footer, mDrawerList, false)
            val textAppVer = footerView.findViewById<TextView>(R.id.textAppVer)
            // For example, a version name of 2.1 shows as v2.1.
            textAppVer.text = "v" + Utils.getAppVersionName()
            mDrawerList!!.addFooterView(footerView, null, false)
            footerView.setBackgroundResource(Utility.getClickableBG(this))
            footerView.setOnClickListener {
                if (mDrawerLayout!!.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout!!.closeDrawer(GravityCompat.START)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates the toggle on the base toolbar. The built-in indicator is turned off, so a custom
     * icon shows instead: the update icon when MyApplication reports an update, otherwise the
     * drawer icon. With the indicator off, the navigation click listener is what opens the drawer.
     * This must run before onCreate adds mDrawerToggle as a drawer listener.
     */
    fun setupDrawerToggle() {
        mDrawerToggle = object : ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            // Closing the drawer hides the keyboard; opening it may show the saved-bios tooltip.
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                hideSoftKeyboard()
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                showTooltipOnMySaveDrawer()
            }
        }
        mDrawerToggle!!.isDrawerIndicatorEnabled = false
        if (MyApplication.getInstance().isUpdateAvailable) {
            mDrawerToggle!!.setHomeAsUpIndicator(R.drawable.ic_menu_update)
        } else {
            mDrawerToggle!!.setHomeAsUpIndicator(
                    AppCompatResources.getDrawable(this, R.drawable.ic_drawer))
        }
        mDrawerToggle!!.setToolbarNavigationClickListener {
            mDrawerLayout!!.openDrawer(GravityCompat.START)
        }
        mDrawerToggle!!.syncState()
    }

    /**
     * Builds a single-choice dialog from the stored language JSON, read as an object whose data
     * array holds id and name entries. The language tooltip is marked shown first. When no text is
     * stored yet, only a toast appears.
     */
    private fun showLanguageDialog() {
            prefManager!!.setTooltipOnLanguageIsShown()
        val res = prefManager!!.languageResponse
        if (TextUtils.isEmpty(res)) {
            showToast(getString(R.string.wait_while_fetching))
            return
        }
        // Index 0 of listLanguage is the added All entry, so JSON entry i sits at i + 1. For
        // example, a saved id equal to the second JSON entry (i = 1) gives position 2, and no
        // match leaves 0, which selects All.
        var selectedPosition = 0
        try {
            listLanguage.clear()
            val json = JSONObject(res)
            val jArray = json.getJSONArray("data")
            val languageAll = ModelLanguage()
            languageAll.id = Utility.LANGUAGE_ALL
            languageAll.name = getString(R.string.lang_all)
            listLanguage.add(languageAll)
            for (i in 0 until jArray.length()) {
                val jObj = jArray.getJSONObject(i)
                val id = jObj.getString("id")
                val name = jObj.getString("name")
                val model = ModelLanguage()
                model.id = id
                model.name = name
                if (id == prefManager!!.selectedLanguageId) selectedPosition = i + 1
                listLanguage.add(model)
            }
        } catch (e: Exception) {
            // A parse error is printed and the dialog still opens with whatever entries were added
            // before the failure, which may be none.
            e.printStackTrace()
        }
        val adapterLanguageSelection = AdapterLanguageSelection(this, listLanguage, selectedPosition)
        builderSingle = AlertDialog.Builder(this)
        builderSingle!!.setTitle(getString(R.string.select_language))
        // Only Done commits a choice. It stores the adapter's selected id and broadcasts, and with
        // no selected item nothing is stored. The row click handler and dismiss listener below are
        // empty.
        builderSingle!!.setNegativeButton(getString(R.string.done)) { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
            if (adapterLanguageSelection.selectedItem != null) {
                prefManager!!.selectedLanguageId = adapterLanguageSelection.selectedItem!!.id
                sendLanguageChanged()
            }
        }
        builderSingle!!.setAdapter(adapterLanguageSelection) { dialog: DialogInterface?, which: Int -> }
        builderSingle!!.setOnDismissListener { dialog: DialogInterface? -> }
        builderSingle!!.show()
    }

    /**
     * First step of the dialogType chain. If the language tooltip hasn't been shown, it points at
     * the language menu item and returns when that view isn't found; a tap on the target opens the
     * language dialog. Otherwise, once the edit-bio tooltip flag is set, the chain moves on to
     * step 1.
     */
    private fun showTooltipOnMenuLanguage() {
        if (!prefManager!!.isTooltipOnLanguageIsShown) {
            val target = findViewById<View>(R.id.menu_language) ?: return
            TapTargetView.showFor(this, TapTarget.forView(target, getString(R.string.languages), getString(R.string.filter_by_multiple_languages))
                    .outerCircleColor(R.color.colorPrimary) // Specify a color for the outer circle
                    .outerCircleAlpha(0.96f) // Specify the alpha amount for the outer circle
                    .targetCircleColor(R.color.white) // Specify a color for the target circle
                    .titleTextSize(22) // Specify the size (in sp) of the title text
                    .titleTextColor(R.color.white) // Specify the color of the title text
                    .descriptionTextSize(16) // Specify the size (in sp) of the description text
                    .descriptionTextColor(R.color.white) // Specify the color of the description text
                    .textColor(R.color.white) // Specify a color for both the title and description text
                    .textTypeface(Typeface.SANS_SERIF) // Specify a typeface for the text
                    .dimColor(R.color.black) // Dim behind the view with the given color
                    .drawShadow(true) // Whether to draw a drop shadow or not
                    .cancelable(true) // Whether tapping outside the outer circle dismisses the view
                    .tintTarget(false) // Whether to tint the target view's color
                    .transparentTarget(true) // Specify whether the target is transparent (displays the content underneath)
                    .targetRadius(40), object : TapTargetView.Listener() {
                override fun onTargetClick(view: TapTargetView) {
                    super.onTargetClick(view)
                    showLanguageDialog()
                }

                override fun onTargetDismissed(view: TapTargetView, userInitiated: Boolean) {
                    // Any dismissal marks the tooltip shown. If the language dialog was never
                    // built in this activity, a language-changed broadcast is still sent, with no
                    // new language stored.
                    super.onTargetDismissed(view, userInitiated)
                    Log.d("MyTooltip", "onTargetDismissed()")
                    prefManager!!.setTooltipOnLanguageIsShown()
                    if (builderSingle == null) {
                        sendLanguageChanged()
                    }
                }
            })
        } else if (prefManager!!.isTooltipOnEditBioShown) {
            dialogType = 1
            checkDialogPending()
        }
    }

    //if user save a bio,
    //then show tooltip for MySavedBios
    private fun showTooltipOnMySaveDrawer() {
        // Continues only after a bio has been saved and before this tooltip has been shown.
        if (!prefManager!!.isTooltipOnSaveBio) {
            return
        }
        if (prefManager!!.isTooltipOnMySavedDrawerItem) {
            return
        }
        // The 300 ms delay lets the drawer rows lay out after opening. The flags are checked again
        // inside because the tooltip may have been shown during the wait. A missing view is logged
        // and ends this attempt; onResume opens the drawer again while the flags still call for
        // the tooltip.
        Handler().postDelayed({
            val viewDrawerItem = getViewOnDrawerByName(
                            getString(R.string.nav_my_saved_bios))
            if (viewDrawerItem == null) {
                Log.d("MyTooltip", "'viewDrawerItem' drawer item view is null for my saved bios")
                return@postDelayed
            }
            val imgViewDrawerItem = viewDrawerItem.findViewById<View>(
                    R.id.imageViewIcon)
            if (imgViewDrawerItem == null) {
                Log.d("MyTooltip", "drawer item view is null for my saved bios")
                return@postDelayed
            }
            if (!prefManager!!.isTooltipOnSaveBio ||
                    prefManager!!.isTooltipOnMySavedDrawerItem) {
                return@postDelayed
            }
            Log.d("MyTooltip", "on drawer adapter")

            TapTargetView.showFor(this, TapTarget.forView(imgViewDrawerItem, getString(R.string.saved_bios), getString(R.string.find_all_your_edited_bios))
                    .outerCircleColor(R.color.colorPrimary) // Specify a color for the outer circle
                    .outerCircleAlpha(0.96f) // Specify the alpha amount for the outer circle
                    .targetCircleColor(R.color.white) // Specify a color for the target circle
                    .titleTextSize(22) // Specify the size (in sp) of the title text
                    .titleTextColor(R.color.white) // Specify the color of the title text
                    .descriptionTextSize(16) // Specify the size (in sp) of the description text
                    .descriptionTextColor(R.color.white) // Specify the color of the description text
                    .textColor(R.color.white) // Specify a color for both the title and description text
                    .textTypeface(Typeface.SANS_SERIF) // Specify a typeface for the text
                    .dimColor(R.color.black) // Dim behind the view with the given color
                    .drawShadow(true) // Whether to draw a drop shadow or not
                    .cancelable(true) // Whether tapping outside the outer circle dismisses the view
                    .tintTarget(false) // Whether to tint the target view's color
                    .transparentTarget(true) // Specify whether the target is transparent (displays the content underneath)
                    .targetRadius(40), object : TapTargetView.Listener() {
                override fun onTargetClick(view: TapTargetView) {
                    // Tapping the icon closes the drawer and opens MySavedBios. Dismissal records
                    // the tooltip as shown, which stops onResume from opening the drawer for it.
                    super.onTargetClick(view)
                    mDrawerLayout!!.closeDrawer(GravityCompat.START)
                    startActivity(Intent(this@MainActivity, MySavedBios::class.java))
                }

                override fun onTargetDismissed(view: TapTargetView, userInitiated: Boolean) {
                    super.onTargetDismissed(view, userInitiated)
                    prefManager!!.setTooltipMySavedDrawerItmIsShown()
                    Log.d("MyTooltip", "onTargetDismissed() Adapter")
                }
            })
        }, 300)
    }

    /**
     * Maps the stored bio type to the filter icon, and any other value keeps the current icon.
     * menuItemFilter is set in onCreateOptionsMenu, so this must not run before the menu exists.
     */
    internal fun toggleFilterMenuIcon() {
        if (prefManager!!.selectedType == Utility.BIO_TYPE_BOY) {
            menuItemFilter!!.setIcon(R.drawable.ic_boy_text)
        } else if (prefManager!!.selectedType == Utility.BIO_TYPE_GIRL) {
            menuItemFilter!!.setIcon(R.drawable.ic_girl_text)
        } else if (prefManager!!.selectedType == Utility.BIO_TYPE_BOTH) {
            menuItemFilter!!.setIcon(R.drawable.ic_both_text)
        }
    }

    /**
     * Called from onResume. Once it has set isPurchased, later resumes skip it, and a purchase
     * that ends doesn't rebuild the drawer here.
     */
    private fun updatePurchaseStatus() {
        // rebuild the drawer once a purchase becomes active
        if (!isPurchased && PhUtils.hasActivePurchase()) {
            adapter = null
            initializeDrawer()
            isPurchased = true
        }
    }

    /**
     * Runs the step chosen by dialogType. Step 0 shows the language tooltip after 200 ms, which
     * gives the menu item's view time to appear; 1 checks settings for updates; 2 counts an app
     * open. Any exception inside a step is printed and ends the chain.
     */
    fun checkDialogPending() {
        try {
            when (dialogType) {
                1 -> getupdates()

                2 -> {
                    // The stored count is floored at 0 before adding one, so a negative value
                    // restarts at 1. For example, stored 2 becomes 3 and a review is requested;
                    // stored 3 becomes 4, dialogType becomes 3, and the recursive call matches
                    // nothing.
                    storeUserData.setInt(Utils.APP_OPEN_COUNT, storeUserData.getInt(Utils.APP_OPEN_COUNT).coerceAtLeast(0) + 1)
                    if (storeUserData.getInt(Utils.APP_OPEN_COUNT) == 3 || storeUserData.getInt(Utils.APP_OPEN_COUNT) == 6 || storeUserData.getInt(Utils.APP_OPEN_COUNT) == 9) {
                        askForReview()
                    } else {
                        dialogType = 3
                        checkDialogPending()
                    }
                }

                0 -> Handler().postDelayed({ showTooltipOnMenuLanguage() }, 200)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Moves on to step 2 only when the settings content or its updates are missing. When both are
     * present it returns without changing dialogType, so the chain stops at this step.
     */
    fun getupdates() {
        try {
            if (MyApplication.getInstance().settingContent == null) {
                dialogType = 2
                checkDialogPending()
                return
            }
            if (MyApplication.getInstance().settingContent.data.updates == null) {
                dialogType = 2
                checkDialogPending()
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Back closes the drawer first, otherwise an open search; failing both, PhUtils decides. On
     * true the callback is disabled and back is dispatched again so the next handler runs; on
     * false the press is consumed.
     */
    override fun handleBackPress() {
        when {
            mDrawerLayout!!.isDrawerOpen(GravityCompat.START) -> mDrawerLayout!!.closeDrawer(GravityCompat.START)
            searchView!!.isSearchOpen -> searchView!!.closeSearch()
            PhUtils.onMainActivityBackPressed(this) -> {
                backPressedCallback.isEnabled = false
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    /**
     * The order of calls matters. Views are found before the drawer and pager use them, and the
     * language text is seeded before any dialog reads it. setupDrawerToggle runs before its toggle
     * is added as a listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setToolbarTitle(getString(R.string.cool_bios))
        prefManager = MyApplication.getInstance().prefManager
        isPurchased = PhUtils.hasActivePurchase()
        mDrawerLayout = findViewById(R.id.drawer_layout)
        mDrawerList = findViewById(R.id.left_drawer)
        pagerHome = findViewById(R.id.pagerHome)
        tabLayout = findViewById(R.id.pages_tabs)
        coordinatorLayoutPicker = findViewById(R.id.coordinatorLayoutPicker)
        getLanguageRes()
        initializeDrawer()
        setFooterDrawer()
        setupDrawerToggle()
        mDrawerLayout!!.addDrawerListener(mDrawerToggle!!)

        // Add Fragments to Tabs
        tabLayout!!.addTab(tabLayout!!.newTab().setText(getString(R.string.popular)))
        tabLayout!!.addTab(tabLayout!!.newTab().setText(getString(R.string.latest)))
        tabLayout!!.tabGravity = TabLayout.GRAVITY_FILL
        // The page count is taken from the two tabs just added.
        myPagerAdapter = MyPagerAdapter(
                supportFragmentManager, tabLayout!!.tabCount)
        pagerHome!!.adapter = myPagerAdapter
        // This listener moves the tab indicator on swipes, and the tab listener below moves the
        // pager on taps, so the two stay in step both ways.
        pagerHome!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        changeTabsFont()
        // A limit of 3 exceeds the two pages, so both fragments are kept alive after swiping.
        pagerHome!!.offscreenPageLimit = 3

        initSearch()

        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                pagerHome!!.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                this@MainActivity.onTabReselected(tab.position)
            }
        })
        pagerHome!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Each page change hides the FAB, calls PhUtils.showInterstitialAd and tells the live
            // fragment it became visible. The cast requires every page to implement
            // FragmentInterface.
            override fun onPageSelected(position: Int) {
                hideFabButton()
                PhUtils.showInterstitialAd(this@MainActivity)
                val currentFragment = myPagerAdapter!!.instantiateItem(pagerHome!!, position) as FragmentInterface
                currentFragment.fragmentBecameVisible()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })
        initDrawerAdapter()
    }

    /**
     * Connects the search menu item to the search view, tints the filter and search icons white,
     * and sets the filter icon from the stored type. It then starts the dialogType chain, whose
     * language tooltip needs the menu item's view.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        val item = menu.findItem(R.id.app_bar_search)
        searchView!!.setMenuItem(item)
        val drawable = menu.findItem(R.id.menu_filter_bios).icon
        if (drawable != null) {
            // mutate gives the item its own drawable state, so the color filter doesn't tint other
            // users of the same resource.
            drawable.mutate()
        }
        if (drawable != null) {
            val colorWhite = getColorFromRes(R.color.white)
            drawable.setColorFilter(colorWhite, PorterDuff.Mode.SRC_ATOP)
        }
        val searchDrawable = item.icon
        if (searchDrawable != null) {
            searchDrawable.mutate()
        }
        if (searchDrawable != null) {
            val colorWhite = getColorFromRes(R.color.white)
            searchDrawable.setColorFilter(colorWhite, PorterDuff.Mode.SRC_ATOP)
        }
        menuItemFilter = menu.findItem(R.id.menu_filter_bios)
        toggleFilterMenuIcon()
        checkDialogPending()
        return super.onCreateOptionsMenu(menu)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle gets the first chance at each item, so the home button is handled before the
        // filter and language items.
        if (mDrawerToggle!!.onOptionsItemSelected(item)) {
            return true
        }
        if (item.itemId == R.id.menu_filter_bios) {
            dialogBiosFor(this)
        } else if (item.itemId == R.id.menu_language) {
            showLanguageDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Syncing after onPostCreate lets the toggle pick up drawer state restored with the instance.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        mDrawerToggle!!.syncState()
    }

    /**
     * Besides rechecking purchase status, it opens the drawer while a bio has been saved but the
     * saved-bios tooltip hasn't been shown; the drawer-open callback then tries to show that
     * tooltip.
     */
    override fun onResume() {
        ResumeHook.onResume(this)
        super.onResume()
        updatePurchaseStatus()
        MyApplication.getInstance().trackScreenView(getString(R.string.home_screen))
        if (prefManager!!.isTooltipOnSaveBio &&
                !prefManager!!.isTooltipOnMySavedDrawerItem) {
            mDrawerLayout!!.openDrawer(GravityCompat.START)
        }
    }

    /**
     * Shows the go-to-top tooltip on the current tab once. The flag is set before showing, so a
     * missing tab view still counts as shown. Tapping the target acts like reselecting the tab.
     */
    fun showTooltipOnTab() {
        if (prefManager!!.isTooltipOnTab) {
            return
        }
        prefManager!!.setTooltipOnTabIsShown()
        val firstChild = tabLayout!!.getChildAt(0)
        // Child 0 of the TabLayout is the tab strip, and its child at the pager's current index is
        // that tab's view.
        val tab = (firstChild as ViewGroup).getChildAt(
                pagerHome!!.currentItem) ?: return
        TapTargetView.showFor(this, TapTarget.forView(tab, getString(R.string.go_to_top), getString(R.string.tap_to_go_to_the_top))
                .outerCircleColor(R.color.colorPrimary) // Specify a color for the outer circle
                .outerCircleAlpha(0.96f) // Specify the alpha amount for the outer circle
                .targetCircleColor(R.color.white) // Specify a color for the target circle
                .titleTextSize(22) // Specify the size (in sp) of the title text
                .titleTextColor(R.color.white) // Specify the color of the title text
                .descriptionTextSize(16) // Specify the size (in sp) of the description text
                .descriptionTextColor(R.color.white) // Specify the color of the description text
                .textColor(R.color.white) // Specify a color for both the title and description text
                .textTypeface(Typeface.SANS_SERIF) // Specify a typeface for the text
                .dimColor(R.color.black) // Dim behind the view with the given color
                .drawShadow(true) // Whether to draw a drop shadow or not
                .cancelable(true) // Whether tapping outside the outer circle dismisses the view
                .tintTarget(false) // Whether to tint the target view's color
                .transparentTarget(true) // Specify whether the target is transparent (displays the content underneath)
                .targetRadius(40), object : TapTargetView.Listener() {
            override fun onTargetClick(view: TapTargetView) {
                super.onTargetClick(view)
                onTabReselected(pagerHome!!.currentItem)
            }
        })
    }

    /**
     * numOfTabs is the tab count, two here. Positions past 1 get the same new-to-old arguments
     * as position 1.
     */
    inner class MyPagerAdapter(fm: FragmentManager?, var numOfTabs: Int) : FragmentPagerAdapter(fm!!) {
        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the position. Each
         * page is a FragmentBios whose arguments carry its sort order and position.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    val args0 = Bundle()
                    args0.putString(FragmentBios.EXTRA_ORDER, Utility.ORDER_POPULAR)
                    args0.putInt(FragmentBios.EXTRA_POS, 0)
                    FragmentBios.newInstance(args0)
                }

                1 -> {
                    val args1 = Bundle()
                    args1.putString(FragmentBios.EXTRA_ORDER, Utility.ORDER_NEW_TO_OLD)
                    args1.putInt(FragmentBios.EXTRA_POS, 1)
                    FragmentBios.newInstance(args1)
                }

                else -> {
                    val args2 = Bundle()
                    args2.putString(FragmentBios.EXTRA_ORDER, Utility.ORDER_NEW_TO_OLD)
                    args2.putInt(FragmentBios.EXTRA_POS, 1)
                    FragmentBios.newInstance(args2)
                }
            }
        }

        /**
         * Returns the count given at construction, which must equal the number of tabs.
         */
        override fun getCount(): Int {
            return numOfTabs
        }
    }

    /**
     * Routes drawer clicks by title, since the remove-ads entry shifts positions. The drawer
     * closes before every action, and a title that matches no branch does nothing else.
     */
    private fun initDrawerAdapter() {
        adapter!!.setOnAdapterListener(object : AdapterDrawerItem.OnAdapterListener {
            override fun onItemClicked(itemPos: Int, navMenuTitle: String) {
                mDrawerLayout!!.closeDrawer(GravityCompat.START)
                if (navMenuTitle == getString(R.string.nav_remove_ads)) {
                    PhUtils.showPremiumOffering(this@MainActivity, "drawer-remove-ads")
                } else if (navMenuTitle == getString(R.string.nav_my_favorites)) {
                    startActivity(Intent(this@MainActivity, MyFave::class.java))
                } else if (navMenuTitle == getString(R.string.nav_my_saved_bios)) {
                    startActivity(Intent(this@MainActivity, MySavedBios::class.java))
                } else if (navMenuTitle == getString(R.string.nav_share_app)) {
                    PhUtils.shareMyApp(this@MainActivity)
                } else if (navMenuTitle == getString(R.string.nav_rate_us)) {
                    PhUtils.showRateDialog(supportFragmentManager)
                } else if (navMenuTitle == getString(R.string.nav_privacy_policy)) {
                    PhUtils.showPrivacyPolicy(this@MainActivity)
                } else if (navMenuTitle == getString(R.string.nav_terms)) {
                    PhUtils.showTermsAndConditions(this@MainActivity)
                } else if (isCustomerSupport(navMenuTitle)) {
                    PhUtils.sendEmail(this@MainActivity)
                }
            }
        })
    }

    /**
     * The broadcast carries only the action; the bio-type dialog stores the new type in
     * prefManager before calling this.
     */
    internal fun sendBioTypeChanged() {
        val intent = Intent(FragmentBios.INTENT_FILTER_BIO_TYPE_CHANGED)
        sendBroadcast(intent)
    }

    /**
     * Also carries only the action. It is sent after Done stores a language, or from the tooltip
     * dismissal with nothing new stored.
     */
    private fun sendLanguageChanged() {
        val intent = Intent(FragmentBios.INTENT_FILTER_LANGUAGE_CHANGED)
        sendBroadcast(intent)
    }

}
