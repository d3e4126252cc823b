/*
 * Runs the home screen: a side nav whose items swap a new section fragment into
 * main_browse_fragment, a category filter bar filled from that section's local database and passed
 * on to the fragment, a full-screen search over live channels and VOD, and overlays driven by the
 * operator's services. onCreate wires the views, opens LIVE, registers the watchlist receiver, and
 * starts the service, notification and reachability requests. The service answer decides which
 * marquee, OSD, mail and fingerprint requests follow. showSection rewrites the shared state
 * Selected_Catogery, categoryList and mainFragment, and the back key, the filters and the search
 * read it. The top-level helpers at the end place the fingerprint overlay and repeat it.
 */
package com.example.iptvdemo.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.EncryptionUtil
import com.example.iptvdemo.ExitConfirmationDialogFragment
import com.example.iptvdemo.MyApiClient
import com.example.iptvdemo.MyApiClient_Vod
import com.example.iptvdemo.NotificationAdapter
import com.example.iptvdemo.NotificationItem
import com.example.iptvdemo.NotificationResponse
import com.example.iptvdemo.R
import com.example.iptvdemo.adapter.CategoryFilterAdapter
import com.example.iptvdemo.adapter.GroupedSearchAdapter
import com.example.iptvdemo.apidata.Getosdresponse
import com.example.iptvdemo.apidata.NetworkDetailsResponse
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.apidata.fingerprintresponse
import com.example.iptvdemo.apidata.SubscriptionPlan
import com.example.iptvdemo.apidata.getserviceresponses
import com.example.iptvdemo.apidata.subinformation
import com.example.iptvdemo.apidata.scrollresponse
import com.example.iptvdemo.com.example.iptvdemo.apidata.searchlist
import com.example.iptvdemo.databinding.ActivityMainBinding
import com.example.iptvdemo.databinding.ItemMailBinding
import com.example.iptvdemo.databinding.LanguageDialogBinding
import com.example.iptvdemo.databinding.PopupBlankBinding
import com.example.iptvdemo.databinding.PopupMenuCategoriesBinding
import com.example.iptvdemo.databinding.PopupMenuItemBinding
import com.example.iptvdemo.databinding.PopupNotificationsBinding
import com.example.iptvdemo.databinding.PopupProfileBinding
import com.example.iptvdemo.fragment.AnimeFragment
import com.example.iptvdemo.fragment.ComedyFragment
import com.example.iptvdemo.fragment.HomeFragment
import com.example.iptvdemo.fragment.KidsFragment
import com.example.iptvdemo.fragment.MainFragment
import com.example.iptvdemo.fragment.SongsFragment
import com.example.iptvdemo.fragment.SportsFragment
import com.example.iptvdemo.fragment.TvShowFragment
import com.example.iptvdemo.fragment.VodMovieFragment
import com.example.iptvdemo.fragment.WatchlistFragment
import com.example.iptvdemo.fragment.WebSeriesFragment
import com.example.iptvdemo.model.UnifiedSearchResult
import com.example.iptvdemo.sql_db.AnimeDatabaseHelper
import com.example.iptvdemo.sql_db.ComedyDatabaseHelper
import com.example.iptvdemo.sql_db.HomeDatabaseHelper
import com.example.iptvdemo.sql_db.KidsDatabaseHelper
import com.example.iptvdemo.sql_db.SongsDatabaseHelper
import com.example.iptvdemo.sql_db.SportsDatabaseHelper
import com.example.iptvdemo.sql_db.TvshowDatabaseHelper
import com.example.iptvdemo.sql_db.VodDatabaseHelper
import com.example.iptvdemo.sql_db.WatchlistDatabaseHelper
import com.example.iptvdemo.sql_db.WebseriesDatabaseHelper
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.mailresponse
import kotlin.jvm.internal.Ref

/**
 * The home screen: a side nav over the section shown in main_browse_fragment, the category filter bar
 * of that section, search, and the mail, notification, marquee, OSD and fingerprint overlays.
 */
class MainActivity : AppCompatActivity() {

    /** One mail of the mail service, as the mail banners list it. */
    data class MailItem(
        val title: String,
        val sender: String,
        val sent_date: String,
        val expiry_date: String,
        val body: String
    )

    /**
     * Set in onCreate before anything touches the views. The lazy nav lists read it, so they must
     * not be evaluated before setContentView.
     */
    lateinit var binding: ActivityMainBinding
    /**
     * Index 0 is always "All Category". fetchCategories rebuilds the list for each section. The
     * filter bar, the drop-down menu and openMoviesPageFromHome pass positions into this list, so
     * those positions line up with the adapter's.
     */
    var categoryList: List<String> = listOf("All Category")
    lateinit var categoryFilterAdapter: CategoryFilterAdapter
    /**
     * One instance shared by every search dialog that showSearch opens. A click on an item goes to
     * openSearchResult.
     */
    lateinit var groupedSearchAdapter: GroupedSearchAdapter
    /**
     * Refers to the live MainFragment only while LIVE is shown. showSection clears it for any
     * other section, and also when no fragment fills the slot.
     */
    var mainFragment: MainFragment? = null
    /**
     * The name last passed to showSection, matching a key of sectionNavItems. The back key treats
     * any value but LIVE as a step back to live TV. The search dialog's dismiss re-highlights the
     * nav item by this name.
     */
    var Selected_Catogery: String = "LIVE"
    /**
     * Stops a second fingerprint schedule from starting. fetchFingerprint sets it for fp_type 0
     * and 1 and ignores new answers while it is true. startRepeatingFingerprintScheduleNextDisplay
     * clears it when the repeat window ends.
     */
    var isFingerprintRunning: Boolean = false
    /**
     * Main-thread handler that runs the marquee runnable. onDestroy drops its queued messages and
     * sets it to null, so later posts through ?. do nothing.
     */
    var forceScrollHandler: Handler? = Handler(Looper.getMainLooper())
    /**
     * The last list from checkMail, which showMailBanner renders. Empty until the mail service
     * answers.
     */
    var storedMailItems: List<MailItem> = emptyList()

    /**
     * Invoked by the back key when a section other than LIVE is shown. It is built from this
     * activity by OpenHomeScreenRef1.
     */
    private val openHome: () -> Unit = OpenHomeScreenRef1(this)
    /**
     * Kept so onDestroy can dismiss a search dialog that is still open.
     */
    private var searchDialog: Dialog? = null
    /**
     * The running search coroutine. Each text change cancels it before launching the next, and
     * dismissing the dialog cancels it too.
     */
    private var searchJob: Job? = null
    /**
     * A mutable holder that starts as an empty list. It is handed by reference to
     * searchAndShowResults, so the list it holds can be read and replaced across searches.
     */
    private val currentMusicList = Ref.ObjectRef<List<UnifiedSearchResult>>().apply { element = emptyList() }

    /**
     * Lazy because the activity's context is usable only after construction. The first read is in
     * onCreate.
     */
    private val prefs by lazy { PreferenceManager.getDefaultSharedPreferences(this) }
    /**
     * Read from preferences on every access, so a vc stored later is used by the next call. An
     * unset key gives an empty string.
     */
    private val vc: String get() = prefs.getString("vc", "") ?: ""

    /** Each section's nav item; the section names are the ones the fragments pass to fetchCategories. */
    private val sectionNavItems: List<Pair<String, View>> by lazy {
        // Order matters: navItems follows it, and lookups by name take the first match.
        // "Watchlist" is mixed case, but fetchCategories uppercases the name it gets, so it still
        // reaches the WATCHLIST branch.
        listOf(
            "LIVE" to binding.navHomeContainer,
            // The VOD home mix has no nav item of its own in activity_main: the operator's logo opens it.
            "HOME" to binding.ivLogoss,
            "MOVIES" to binding.navMoviesContainer,
            "TV SHOWS" to binding.navTvShowContainer,
            "WEB SERIES" to binding.navWebseriesContainer,
            "MUSIC" to binding.navSongsContainer,
            "KIDS" to binding.navKidsContainer,
            "SPORTS" to binding.navSportsContainer,
            "COMEDY" to binding.navComedyContainer,
            "ANIME" to binding.navAnimeContainer,
            "Watchlist" to binding.navWatchlistContainer
        )
    }

    private val navItems: List<View> by lazy {
        // Every item the highlight can land on: the eleven sections plus Search, Support and
        // Settings. highlightSelectedNavItem therefore resets all fourteen each time it marks one.
        sectionNavItems.map { it.second } + listOf(
            binding.navSearchContainer, binding.navSupportContainer, binding.navSettingsContainer
        )
    }

    private val navLabels: List<View> by lazy {
        // The 13 text labels that collapse and expand with the bar. They are only shown or hidden
        // as a group, not paired with navItems, so a new nav item needs its label added here as
        // well.
        listOf(
            binding.searchText, binding.labelHome, binding.labelMovies, binding.TVshow, binding.WebSeries,
            binding.Songs, binding.Kids, binding.Sports, binding.Comedy, binding.Anime,
            binding.labelWatchlist, binding.labelSupport, binding.settingsLabel
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The header shows the stored vc, which is empty until a sign-in or login check has stored
        // one.
        binding.myvc.text = vc

        // The bar starts with only "All Category". openHomeScreen, further down, runs
        // fetchCategories, which replaces it with the LIVE categories.
        categoryFilterAdapter = CategoryFilterAdapter(this, categoryList) { category ->
            filterCurrentSection(category)
        }
        binding.categoryFiltersRecyclerview.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.categoryFiltersRecyclerview.adapter = categoryFilterAdapter

        // A tap on any result, live or VOD, goes through openSearchResult.
        groupedSearchAdapter = GroupedSearchAdapter { item -> openSearchResult(item) }

        // Listeners and the focus observer are set before openHomeScreen, so the first section's
        // highlight and collapse act on fully wired items.
        setupNavigation()
        binding.dropdownLanguage.setOnClickListener { showLanguageDialog(it as Button) }
        binding.mailIcon.setOnClickListener { showMailBanner() }
        binding.iconShowMail.setOnClickListener { showMailBanner() }
        binding.notificationContainer.setOnClickListener { showNotifications() }
        binding.profileIconImage.setOnClickListener { showProfile() }
        binding.epgscreen.isFocusable = true
        binding.epgscreen.setOnClickListener { startActivity(Intent(this, EpgActivity::class.java)) }
        binding.dropdownAll.setOnClickListener { showCategoryMenu() }

        // The HOME item shows the operator's logo the launcher cached, else the app's placeholder.
        val logo = prefs.getString("NETWORK_LOGO_CACHE", null)
            ?.let { Gson().fromJson(it, Array<NetworkDetailsResponse>::class.java).firstOrNull()?.network_logo }
        // logo is null when NETWORK_LOGO_CACHE is unset, when the array is empty or when its first
        // entry has no network_logo. The placeholder and the error drawable are the same default,
        // so the item shows it while loading, on failure and with no logo.
        Glide.with(this).load(logo).placeholder(R.drawable.iptv_default).error(R.drawable.iptv_default).into(binding.ivLogoss)

        // Opens LIVE. That also records the section, fills the filter bar and collapses the nav.
        openHomeScreen()
        updateWatchlistBadge()
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity. From API 33 it is flagged not exported, so only broadcasts from within the
        // app reach it.
        val watchlistUpdated = IntentFilter("com.example.iptvdemo.WATCHLIST_UPDATED")
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(watchlistReceiver, watchlistUpdated, RECEIVER_NOT_EXPORTED)
        else registerReceiver(watchlistReceiver, watchlistUpdated)
        startServices()
        fetchNotifications()
        // Dims the network icon to 30% when the stored iptvwithport address does not answer. It
        // runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            val reachable = checkServerReachability(this@MainActivity, prefs.getString("iptvwithport", "") ?: "")
            binding.networkStatus.alpha = if (reachable) 1f else 0.3f
        }
    }

    override fun onDestroy() {
        // Pairs with the registerReceiver in onCreate. Dropping the handler's queued messages
        // stops the marquee runnable from running after the views are gone.
        unregisterReceiver(watchlistReceiver)
        forceScrollHandler?.removeCallbacksAndMessages(null)
        forceScrollHandler = null
        searchDialog?.dismiss()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Checks in priority order: close an open mail banner first; otherwise, from any section
        // but LIVE, go back to live TV; only on live TV ask whether to exit.
        when {
            binding.mailBannerOverlay.root.visibility == View.VISIBLE ->
                binding.mailBannerOverlay.root.visibility = View.GONE
            Selected_Catogery != "LIVE" -> openHome()
            else -> ExitConfirmationDialogFragment().show(supportFragmentManager, "exit_confirmation")
        }
    }

    // ---------------------------------------------------------------- navigation

    private fun setupNavigation() {
        // Every section item is made focusable for the remote. LIVE goes through openHomeScreen,
        // which passes navHomeContainer; each other section passes its own item to highlight.
        for ((section, item) in sectionNavItems) {
            item.isFocusable = true
            item.setOnClickListener {
                if (section == "LIVE") openHomeScreen() else showSection(section, item)
            }
        }
        // The nav's Search opens the search screen; the search field in the header opens the
        // search over the home screen.
        binding.navSearchContainer.setOnClickListener {
            // Support and Settings open other screens and keep the current section and highlight
            // as they are.
            startActivity(Intent(this, SearchActivity::class.java))
        }
        binding.topSearchEdittext.setOnClickListener { showSearch() }
        binding.navSupportContainer.setOnClickListener {
            startActivity(Intent(this, ContactSupportActivitys::class.java))
        }
        binding.navSettingsContainer.setOnClickListener {
            startActivity(Intent(this, UserDetailsActivity::class.java))
        }
        // The bar opens while focus is inside it and closes when focus leaves it.
        binding.sideNav.viewTreeObserver.addOnGlobalFocusChangeListener { _, newFocus ->
            if (newFocus != null && isInside(binding.sideNav, newFocus)) expandNavBar() else collapseNavBar()
        }
        // The bar starts collapsed. The global focus listener expands it only once focus moves
        // into sideNav.
        collapseNavBar()
    }

    /**
     * Walks up from view through its parents and returns true when parent is view itself or any
     * ancestor. The walk ends at the root, whose parent is not a View, so the as? cast yields
     * null.
     */
    private fun isInside(parent: View, view: View): Boolean {
        var v: View? = view
        while (v != null) {
            if (v == parent) return true
            v = v.parent as? View
        }
        return false
    }

    /** The live TV browse, the screen the app opens on and goes back to. */
    fun openHomeScreen() {
        // Always builds a new MainFragment, so returning to live TV reloads the browse.
        showSection("LIVE", binding.navHomeContainer)
    }

    private fun showSection(section: String, navItem: View) {
        // The section and highlight are set first, then the fragment is swapped with commitNow.
        // Because commitNow is synchronous, findFragmentById in filterCurrentSection already
        // returns the new fragment when the next filter tap arrives.
        Selected_Catogery = section
        highlightSelectedNavItem(navItem)
        // A new instance on every call, so choosing the section that is already shown reloads it.
        val fragment = when (section) {
            "LIVE" -> MainFragment().also { mainFragment = it }
            "HOME" -> HomeFragment()
            "MOVIES" -> VodMovieFragment()
            "TV SHOWS" -> TvShowFragment()
            "WEB SERIES" -> WebSeriesFragment()
            "MUSIC" -> SongsFragment()
            "KIDS" -> KidsFragment()
            "SPORTS" -> SportsFragment()
            "COMEDY" -> ComedyFragment()
            "ANIME" -> AnimeFragment()
            "Watchlist" -> WatchlistFragment()
            else -> null
        }
        // Only LIVE keeps mainFragment; the also block above has just set it.
        if (section != "LIVE") mainFragment = null
        if (fragment != null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.main_browse_fragment, fragment)
                .commitNow()
        } else {
            // A name without a fragment empties the slot, so the previous section's content does
            // not stay under the new highlight.
            supportFragmentManager.findFragmentById(R.id.main_browse_fragment)?.let {
                supportFragmentManager.beginTransaction().remove(it).commitNow()
            }
            mainFragment = null
            Log.d("MainActivity", "Section $section has no fragment in this build")
        }
        // Cleared on every switch, whatever the new section is.
        binding.emptyWatchlistMessage.visibility = View.GONE
        fetchCategories(section)
        collapseNavBar()
    }

    fun highlightSelectedNavItem(view: View) {
        // The colour is read from the AppPreferences file, not the default preferences, and falls
        // back to #E50914. Every item is reset, so at most one carries the background.
        val selectedColor = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)
            .getInt("selected_color_value", Color.parseColor("#E50914"))
        for (item in navItems) {
            val selected = item == view
            item.isSelected = selected
            // A new rounded GradientDrawable is made for each call; its cornerRadius is in pixels.
            item.background = if (selected) GradientDrawable().apply {
                setColor(selectedColor)
                cornerRadius = 8f
            } else null
        }
    }

    fun collapseNavBar() {
        // navOverlay hides together with the labels, leaving only the icons.
        navLabels.forEach { it.visibility = View.GONE }
        binding.navOverlay.visibility = View.GONE
    }

    private fun expandNavBar() {
        // Shows every label and the overlay; setupNavigation's focus listener calls this while
        // focus is inside sideNav.
        navLabels.forEach { it.visibility = View.VISIBLE }
        binding.navOverlay.visibility = View.VISIBLE
    }

    /**
     * Home's "see more" on a category: the section of that name (the home rows are the VOD types),
     * else the movies section filtered to that category.
     */
    fun openMoviesPageFromHome(category: String) {
        // The match trims the name and ignores case, so a home row named " tv shows" finds the "TV
        // SHOWS" item and opens that section.
        val section = sectionNavItems.firstOrNull { it.first.equals(category.trim(), ignoreCase = true) }
        // HOME is excluded, so a row named "Home" falls through to the movies section instead of
        // reopening the home mix.
        if (section != null && section.first != "HOME") {
            showSection(section.first, section.second)
            return
        }
        showSection("MOVIES", binding.navMoviesContainer)
        // categoryList now holds the MOVIES categories, because showSection ran fetchCategories.
        // This lookup ignores case but does not trim. Example: if "Action" sits at position 3, the
        // fourth chip is selected and the movies are filtered by it. A miss leaves the bar as
        // fetchCategories set it.
        val position = categoryList.indexOfFirst { it.equals(category, ignoreCase = true) }
        if (position >= 0) {
            categoryFilterAdapter.updateCategories(categoryList, position)
            filterCurrentSection(categoryList[position])
        }
    }

    // ---------------------------------------------------------------- category filters

    /** Fills the category filter bar with the categories stored for a section. */
    fun fetchCategories(section: String) {
        // The name is uppercased before matching. Each branch opens that section's database helper
        // and keeps only the category of each row. An unknown name gives an empty list, which
        // leaves just "All Category".
        val names: List<String?> = when (section.uppercase()) {
            "LIVE" -> IptvDatabaseHelper(this).getAllCategoriesWithChannels().map { it.category }
            "HOME" -> HomeDatabaseHelper(this).getAllCategoriesWithMovies().map { it.category }
            "MOVIES" -> VodDatabaseHelper(this).getAllCategoriesWithMovies().map { it.category }
            "TV SHOWS" -> TvshowDatabaseHelper(this).getAllCategoriesWithMovies().map { it.category }
            "WEB SERIES" -> WebseriesDatabaseHelper(this).getAllCategoriesWithMovies().map { it.category }
            "MUSIC" -> SongsDatabaseHelper(this).getAllCategoriesWithMovies().map { it.category }
            "KIDS" -> KidsDatabaseHelper(this).getAllCategoriesWithMovies().map { it.category }
            "SPORTS" -> SportsDatabaseHelper(this).getAllCategoriesWithMovies().map { it.category }
            "COMEDY" -> ComedyDatabaseHelper(this).getAllCategoriesWithMovies().map { it.category }
            "ANIME" -> AnimeDatabaseHelper(this).getAllCategoriesWithMovies().map { it.category }
            "WATCHLIST" -> WatchlistDatabaseHelper(this).getAllCategoriesWithMovies().map { it.category }
            else -> emptyList()
        }
        // Example: stored categories [" News", "News", null, "", "Sports"] become ["All Category",
        // "News", "Sports"]. Nulls are dropped, names trimmed, blanks removed and repeats
        // collapsed, keeping first-seen order.
        categoryList = listOf("All Category") +
                names.mapNotNull { it?.trim() }.filter { it.isNotEmpty() }.distinct()
        categoryFilterAdapter.updateCategories(categoryList)
    }

    /** The category list as a drop-down menu; choosing one filters like the filter bar. */
    private fun showCategoryMenu() {
        val menu = PopupMenuCategoriesBinding.inflate(layoutInflater)
        // The last argument makes the window focusable, so remote keys reach its items and back
        // closes it.
        val window = PopupWindow(menu.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // Each entry carries its position in categoryList, so the filter bar selects the same chip
        // as the menu choice.
        categoryList.forEachIndexed { position, category ->
            val item = PopupMenuItemBinding.inflate(layoutInflater, menu.menuItemsContainer, false)
            item.menuItemTitle.text = category
            item.root.setOnClickListener {
                window.dismiss()
                binding.dropdownAll.text = category
                categoryFilterAdapter.updateCategories(categoryList, position)
                filterCurrentSection(category)
            }
            menu.menuItemsContainer.addView(item.root)
        }
        window.showAsDropDown(binding.dropdownAll)
    }

    private fun filterCurrentSection(category: String) {
        // The fragment classes share no common type, so each one is listed. An empty slot or an
        // unlisted class does nothing.
        when (val fragment = supportFragmentManager.findFragmentById(R.id.main_browse_fragment)) {
            is MainFragment -> fragment.filterContentByCategory(category)
            is HomeFragment -> fragment.filterContentByCategory(category)
            is VodMovieFragment -> fragment.filterContentByCategory(category)
            is TvShowFragment -> fragment.filterContentByCategory(category)
            is WebSeriesFragment -> fragment.filterContentByCategory(category)
            is SongsFragment -> fragment.filterContentByCategory(category)
            is KidsFragment -> fragment.filterContentByCategory(category)
            is SportsFragment -> fragment.filterContentByCategory(category)
            is ComedyFragment -> fragment.filterContentByCategory(category)
            is AnimeFragment -> fragment.filterContentByCategory(category)
            is WatchlistFragment -> fragment.filterContentByCategory(category)
        }
    }

    /** A details screen changed the watchlist: the stored watchlist and the badge follow the server's. */
    private val watchlistReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The broadcast's contents are not read; the whole watchlist is fetched again for the
            // current vc.
            MyApiClient_Vod.getIptvClient(this@MainActivity).create(APIInterface::class.java).getWatchlist(vc)
                .enqueue(object : Callback<List<OverallVerticalList>> {
                    override fun onResponse(call: Call<List<OverallVerticalList>>, response: Response<List<OverallVerticalList>>) {
                        // With no body, the stored list and the badge stay as they were.
                        val list = response.body() ?: return
                        // Clearing before inserting makes the local copy equal to the server's
                        // list rather than a merge.
                        WatchlistDatabaseHelper(this@MainActivity).run { clearAllData(); insertMovies(list) }
                        updateWatchlistBadge()
                    }

                    override fun onFailure(call: Call<List<OverallVerticalList>>, t: Throwable) {
                        Log.e("MainActivity", "Watchlist failed: ${t.message}")
                    }
                })
        }
    }

    fun updateWatchlistBadge() {
        // Counts rows in the local watchlist. A count of 0 hides the badge rather than showing
        // "0".
        val count = WatchlistDatabaseHelper(this).getWatchlistCount()
        binding.watchlistNotificationBadge.text = count.toString()
        binding.watchlistNotificationBadge.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    // ---------------------------------------------------------------- channel language

    private fun showLanguageDialog(button: Button) {
        val dialogBinding = LanguageDialogBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root).create()
        val languages = listOf(
            dialogBinding.langAll, dialogBinding.langEnglish, dialogBinding.langHindi, dialogBinding.langTamil,
            dialogBinding.langTelugu, dialogBinding.langKannada, dialogBinding.langMalayalam,
            dialogBinding.langOthers
        )
        for (langButton in languages) {
            langButton.setOnClickListener {
                dialog.dismiss()
                // "All" asks for every language.
                val language = if (langButton == dialogBinding.langAll) "" else langButton.text.toString()
                // The button shows the chosen label before the load starts, whether or not the
                // load then succeeds.
                button.text = langButton.text
                loadChannelsForLanguage(language, button)
            }
        }
        dialog.show()
    }

    /** Reloads the channel list in one language; the callbacks store it and rebuild the live browse. */
    private fun loadChannelsForLanguage(language: String, button: Button) {
        // The dialog cannot be cancelled. It is passed to the callback along with the button, so
        // the end of the load can close it.
        val loadingDialog = AlertDialog.Builder(this)
            .setMessage("Loading channels…")
            .setCancelable(false)
            .create()
        loadingDialog.show()
        val ip = prefs.getString("iptv_ip", "") ?: ""
        val api = MyApiClient.getIptvClient(this).create(APIInterface::class.java)
        // With ENCRYPTION_ENABLED, ip, vc and language go to Channelist_secure as one encrypted
        // query string; otherwise getUdpChannelFavAdded gets them as separate values. For Tamil
        // the plain string ends in "&lang_name=Tamil"; for All it ends in "&lang_name=".
        if (prefs.getBoolean("ENCRYPTION_ENABLED", false)) {
            val encrypted = EncryptionUtil.encrypt("request_ip=$ip&vc=$vc&lang_name=$language")
            api.Channelist_secure(encrypted).enqueue(ChannelsLoadCallbackOne(this, loadingDialog, button))
        } else {
            api.getUdpChannelFavAdded(ip, vc, language).enqueue(ChannelsLoadCallbackTwo(this, loadingDialog, button))
        }
    }

    // ---------------------------------------------------------------- search

    private fun showSearch() {
        val popup = PopupBlankBinding.inflate(layoutInflater)
        // A full-screen theme, so the results and the on-screen keyboard cover the home screen.
        val dialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(popup.root)
        popup.searchResultsRecyclerview.layoutManager = LinearLayoutManager(this)
        popup.searchResultsRecyclerview.adapter = groupedSearchAdapter
        popup.noResultsTextview.visibility = View.GONE
        popup.topSearchEdittexts.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The text is trimmed, so a query of only spaces counts as empty: it clears the
                // results and the no-results text without searching.
                val query = s?.toString()?.trim().orEmpty()
                // Only the latest text searches.
                searchJob?.cancel()
                if (query.isEmpty()) {
                    groupedSearchAdapter.updateData(emptyList())
                    popup.noResultsTextview.visibility = View.GONE
                    return
                }
                // Launched in lifecycleScope, so a search still running when the activity is
                // destroyed is cancelled along with it.
                searchJob = lifecycleScope.launch {
                    searchAndShowResults(
                        this@MainActivity, query, popup.searchResultsRecyclerview,
                        popup.noResultsTextview, currentMusicList
                    )
                }
            }
        })
        // The on-screen keyboard types into the search field.
        for (i in 0 until popup.customKeyboard.childCount) {
            // Only the Button children of customKeyboard become keys; other child views are
            // skipped.
            val key = popup.customKeyboard.getChildAt(i) as? Button ?: continue
            key.setOnClickListener {
                val field = popup.topSearchEdittexts
                when (key) {
                    // Removes the last character, and does nothing when the field is empty.
                    popup.keyBackspace -> field.text?.let { if (it.isNotEmpty()) it.delete(it.length - 1, it.length) }
                    popup.keyClear -> field.setText("")
                    popup.keySpace -> field.append(" ")
                    // Shift has its own branch that does nothing, so it does not fall into else
                    // and append its label.
                    popup.keyShift -> {}
                    else -> field.append(key.text)
                }
            }
        }
        dialog.setOnDismissListener {
            // Stops a search still in progress, so it cannot fill the adapter after the dialog is
            // gone.
            searchJob?.cancel()
            // The section under the search is highlighted again.
            sectionNavItems.firstOrNull { it.first == Selected_Catogery }?.let { highlightSelectedNavItem(it.second) }
        }
        searchDialog = dialog
        dialog.show()
        // Focus goes to the field, so the first key press or typed character lands in it.
        popup.topSearchEdittexts.requestFocus()
    }

    /** Live channels from the stored list, then the VOD catalogue of every category. */
    suspend fun searchAllCategories(query: String): List<UnifiedSearchResult> {
        // With ENCRYPTION_ENABLED the stored names are encrypted: every channel is read and matched decrypted.
        val encrypted = prefs.getBoolean("ENCRYPTION_ENABLED", false)
        // Decrypts only when the flag is set, so channel rows can be mapped the same way in both
        // modes.
        fun plain(text: String) = if (encrypted) EncryptionUtil.decrypt(text) else text
        // Only the database read runs on the IO dispatcher; the mapping and the filter after it
        // run on the caller's context.
        val live = withContext(Dispatchers.IO) {
            IptvDatabaseHelper(this@MainActivity).searchChannels(if (encrypted) "" else query)
        }.map {
            // Each channel becomes a result with vodtype LIVE, which openSearchResult uses to
            // choose the live player. The channel name goes into movie_name, and the filter below
            // checks it against the query, ignoring case, in both modes.
            UnifiedSearchResult(
                it.channel_id, plain(it.channel_name), plain(it.channel_logo), plain(it.channel_url), "LIVE",
                it.lcn, it.resolution, null
            )
        }.filter { it.movie_name!!.contains(query, ignoreCase = true) }
        // Types are requested one after another in VOD_SEARCH_TYPES order. A type whose request
        // throws adds nothing instead of failing the whole search. Example: if COMEDY throws, the
        // result is the live matches, then MOVIES and MUSIC, then KIDS through WEB SERIES.
        val vod = VOD_SEARCH_TYPES.flatMap { type ->
            try {
                fetchVodSearchResults(query, type)
            } catch (e: Exception) {
                Log.e("MainActivity", "VOD search $type failed: ${e.message}")
                emptyList()
            }
        }
        // Live matches always come before VOD results.
        return live + vod
    }

    suspend fun fetchVODSearchResultsFromApi(query: String, type: String): List<searchlist> {
        val ip = prefs.getString("vod_ip", "") ?: ""
        val api = MyApiClient_Vod.getIptvClient(this).create(APIInterface::class.java)
        return withContext(Dispatchers.IO) {
            // A blocking execute, run on the IO dispatcher. A non-2xx status or an empty body
            // gives an empty list; a network error throws to the caller.
            val response = api.getsearch_list(query, ip, type).execute()
            if (response.isSuccessful) response.body() ?: emptyList() else emptyList()
        }
    }

    private fun openSearchResult(item: UnifiedSearchResult) {
        // vodtype LIVE, in any case, goes to the live player with the channel in extras. Every
        // other type picks a details screen by name.
        if (item.vodtype.equals("LIVE", ignoreCase = true)) {
            val intent = Intent(this, livePlayerClass())
            intent.putExtra("EXTRA_CHANNEL_URL", item.video_url)
            intent.putExtra("EXTRA_CHANNEL_NAME", item.movie_name)
            intent.putExtra("EXTRA_CHANNEL_LCN", item.lcn)
            intent.putExtra("EXTRA_CHANNEL_IMAGE", item.image_url)
            intent.putExtra("EXTRA_CHANNEL_ID", item.id)
            intent.putExtra("POSITION_NOT_GET", true)
            intent.putExtra("CHANNEL_SIZE", item.resolution)
            startActivity(intent)
        } else {
            // MUSIC and SONGS both open the songs screen. A null vodtype, MOVIES and any unlisted
            // type all fall to the movie details.
            val details = when (item.vodtype?.uppercase()) {
                "TV SHOWS" -> DetailsActivity::class.java
                "WEB SERIES" -> DetailsActivity_webseries::class.java
                "KIDS" -> DetailsActivity_Kids::class.java
                "ANIME" -> DetailsActivity_Anime::class.java
                "COMEDY" -> DetailsActivity_Comedy::class.java
                "MUSIC", "SONGS" -> DetailsActivity_Songs::class.java
                "SPORTS" -> DetailsActivity_sports::class.java
                else -> DetailsActivity_movie::class.java
            }
            startActivity(Intent(this, details).putExtra("Movie", item.toParcelableContent()))
        }
    }

    private fun livePlayerClass(): Class<*> =
        when (prefs.getString("LivePlayerActivity", "LiveExoPlayerActivity")) {
            "LivePlayerActivity" -> LivePlayerActivity::class.java
            else -> LiveExoPlayerActivity::class.java
        }

    // ---------------------------------------------------------------- services: marquee, OSD, mail, fingerprint

    private fun rdrmApi(): APIInterface = MyApiClient.getIptvClient(this).create(APIInterface::class.java)

    /** Asks which operator services are on, then starts each. */
    private fun startServices() {
        // Only the first element of the answer is read. An empty list or a missing body starts no
        // service.
        rdrmApi().getserviceresponse(vc).enqueue(object : Callback<List<getserviceresponses>> {
            override fun onResponse(call: Call<List<getserviceresponses>>, response: Response<List<getserviceresponses>>) {
                val services = response.body()?.firstOrNull() ?: return
                // The answer can arrive after the activity is finishing; it then starts nothing.
                if (isFinishing || isDestroyed) return
                // Posted with sl_service whether it is on or off. If it is still queued at
                // onDestroy, removeCallbacksAndMessages drops it.
                forceScrollHandler?.post(MarqueeScrollRunnable(this@MainActivity, services.sl_service))
                if (services.msg_service) fetchOsdMessage()
                if (services.ml_service) checkMail()
                // Called even when fp_service is off, so that an off flag hides the overlay.
                fetchFingerprint(services.fp_service)
            }

            override fun onFailure(call: Call<List<getserviceresponses>>, t: Throwable) {
                Log.e("MainActivity", "Service check failed: ${t.message}")
            }
        })
    }

    /** Shows the operator's scrolling message while the scroll service is on. */
    fun scroll_method(slService: Boolean) {
        // With the service off the marquee is hidden and no request is made.
        if (!slService) {
            binding.marqueeContainer.visibility = View.GONE
            return
        }
        rdrmApi().getscrollresponse(vc).enqueue(object : Callback<List<scrollresponse>> {
            override fun onResponse(call: Call<List<scrollresponse>>, response: Response<List<scrollresponse>>) {
                val scroll = response.body()?.firstOrNull()
                // With no entry or blank content, the bar is hidden even if it was showing before.
                if (scroll == null || scroll.content.isBlank()) {
                    binding.marqueeContainer.visibility = View.GONE
                    return
                }
                binding.marqueeText.text = scroll.content
                // font_size is applied in sp, the unit of TextView.setTextSize(float).
                binding.marqueeText.textSize = scroll.font_size.toFloat()
                // A colour string that Color.parseColor rejects is ignored, keeping the current
                // colour.
                runCatching { binding.marqueeText.setTextColor(Color.parseColor(scroll.font_color)) }
                runCatching { binding.marqueeContainer.setBackgroundColor(Color.parseColor(scroll.background_color)) }
                // transparency is a percentage: 0 gives alpha 1, 30 gives (100 - 30) / 100 = 0.7,
                // and 100 gives 0. Values are clamped to 0..100 first, so 150 acts as 100.
                binding.marqueeContainer.alpha = (100 - scroll.transparency.coerceIn(0, 100)) / 100f
                // Selected so that a TextView set to marquee ellipsizing scrolls without having
                // focus.
                binding.marqueeText.isSelected = true
                binding.marqueeContainer.visibility = View.VISIBLE
            }

            override fun onFailure(call: Call<List<scrollresponse>>, t: Throwable) {
                Log.e("MainActivity", "Scroll service failed: ${t.message}")
            }
        })
    }

    private fun fetchOsdMessage() {
        rdrmApi().getosdmessage(vc).enqueue(object : Callback<List<Getosdresponse>> {
            override fun onResponse(call: Call<List<Getosdresponse>>, response: Response<List<Getosdresponse>>) {
                // Only the first entry is shown. No entry, or a blank message, leaves the OSD box
                // as it was.
                val osd = response.body()?.firstOrNull() ?: return
                if (osd.message.isBlank()) return
                binding.titleOsd.text = osd.message
                binding.osdMessageContainer.visibility = View.VISIBLE
                // duration is in seconds. Example: 5 posts OsdHideRunnable on the container to run
                // after 5000 ms.
                binding.osdMessageContainer.postDelayed(
                    OsdHideRunnable(binding.osdMessageContainer), osd.duration * 1000L
                )
            }

            override fun onFailure(call: Call<List<Getosdresponse>>, t: Throwable) {
                Log.e("MainActivity", "OSD service failed: ${t.message}")
            }
        })
    }

    private fun checkMail() {
        rdrmApi().getmail(vc).enqueue(object : Callback<List<mailresponse>> {
            override fun onResponse(call: Call<List<mailresponse>>, response: Response<List<mailresponse>>) {
                // A missing body counts as no mail and clears storedMailItems.
                val mails = response.body() ?: emptyList()
                storedMailItems = mails.map {
                    MailItem(it.title, it.sender, it.sent_date, it.expiry_date, it.mail_content)
                }
                // The newest mail's sent date tells whether there is unseen mail.
                val newest = mails.firstOrNull()?.sent_date ?: ""
                // A first sent_date that differs from the stored lastMailId marks the mail unseen.
                // Example: stored "A" and an answer starting with "B" stores "B" and sets the flag
                // to false, so the dot shows until the banner is opened. The same date leaves the
                // flag as it was.
                if (newest.isNotEmpty() && newest != prefs.getString("lastMailId", "")) {
                    prefs.edit().putString("lastMailId", newest).putBoolean("isMailSeen", false).apply()
                }
                // The dot needs both a non-empty list and a false flag; an empty list hides it
                // even when the flag is false.
                val unseen = mails.isNotEmpty() && !prefs.getBoolean("isMailSeen", true)
                binding.mailNotificationDot.visibility = if (unseen) View.VISIBLE else View.GONE
            }

            override fun onFailure(call: Call<List<mailresponse>>, t: Throwable) {
                Log.e("MainActivity", "Mail service failed: ${t.message}")
            }
        })
    }

    private fun showMailBanner() {
        val banner = binding.mailBannerOverlay
        // A header with the count, or "No mail" when the list is empty.
        banner.tvMailHeader.text = if (storedMailItems.isEmpty()) "No mail" else "Mail (${storedMailItems.size})"
        // A new layout manager and adapter on each opening, so the banner shows the list as of
        // this call.
        banner.mailListRecycler.layoutManager = LinearLayoutManager(this)
        banner.mailListRecycler.adapter = MailAdapter(storedMailItems)
        banner.root.visibility = View.VISIBLE
        // Opening the banner counts as reading: the flag becomes true and the dot is hidden, even
        // with no mail.
        prefs.edit().putBoolean("isMailSeen", true).apply()
        binding.mailNotificationDot.visibility = View.GONE
    }

    /**
     * Binds a fixed list field by field. The list never changes after construction, so a new mail
     * list needs a new adapter.
     */
    private class MailAdapter(private val items: List<MailItem>) : RecyclerView.Adapter<MailAdapter.Holder>() {
        class Holder(val item: ItemMailBinding) : RecyclerView.ViewHolder(item.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemMailBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val mail = items[position]
            holder.item.tvMailTitle.text = mail.title
            holder.item.tvMailSender.text = mail.sender
            holder.item.tvMailSent.text = mail.sent_date
            holder.item.tvMailExpiry.text = mail.expiry_date
            holder.item.tvMailContent.text = mail.body
        }

        override fun getItemCount() = items.size
    }

    private fun fetchFingerprint(fpService: Boolean) {
        if (!fpService) {
            binding.fingerprintInclude.visibility = View.GONE
            return
        }
        rdrmApi().getfingerprintdata(vc).enqueue(object : Callback<List<fingerprintresponse>> {
            override fun onResponse(call: Call<List<fingerprintresponse>>, response: Response<List<fingerprintresponse>>) {
                val item = response.body()?.firstOrNull() ?: return
                // An answer with disable 1, or one arriving while a schedule runs, is ignored.
                // That keeps a second timer chain from stacking on the first.
                if (item.disable == 1 || isFingerprintRunning) return
                styleFingerprint(item)
                val view = binding.fingerprintInclude
                when {
                    // A forced fingerprint stays until the service stops it.
                    item.force -> showFingerprintAt(view, item)
                    // fp_type 0 repeats. time_span, duration and time_gap arrive in seconds and
                    // are converted to ms; time_span is the total window. show_type 3 is passed as
                    // the isMorse flag.
                    item.fp_type == 0 -> {
                        isFingerprintRunning = true
                        startRepeatingFingerprintScheduleNextDisplay(
                            System.currentTimeMillis(), item.time_span * 1000L, view, this@MainActivity,
                            item.show_type == 3, item, binding.fingerprintText,
                            item.duration * 1000L, item.time_gap * 1000L
                        )
                    }
                    // fp_type 1 shows once, handing duration in ms to
                    // MainActivityScheduledFingerprintTimer. Any other fp_type gets only the
                    // styling above.
                    item.fp_type == 1 -> {
                        isFingerprintRunning = true
                        showFingerprintAt(view, item)
                        MainActivityScheduledFingerprintTimer(item.duration * 1000L, view, this@MainActivity).start()
                    }
                }
            }

            override fun onFailure(call: Call<List<fingerprintresponse>>, t: Throwable) {
                Log.e("MainActivity", "Fingerprint service failed: ${t.message}")
            }
        })
    }

    private fun styleFingerprint(item: fingerprintresponse) {
        // Blank content shows the vc instead.
        binding.fingerprintText.text = item.content.ifBlank { vc }
        // A font_size that does not parse as a number keeps the current size; colours that do not
        // parse are ignored.
        item.font_size.toFloatOrNull()?.let { binding.fingerprintText.textSize = it }
        runCatching { binding.fingerprintText.setTextColor(Color.parseColor(item.font_color)) }
        runCatching { binding.fingerprintInclude.setBackgroundColor(Color.parseColor(item.background_color)) }
    }

    // ---------------------------------------------------------------- notifications

    private var notifications: List<NotificationItem> = emptyList()

    private fun fetchNotifications() {
        // Uses the VOD client and sends no vc.
        MyApiClient_Vod.getIptvClient(this).create(APIInterface::class.java).getNotifications()
            .enqueue(object : Callback<NotificationResponse> {
                override fun onResponse(call: Call<NotificationResponse>, response: Response<NotificationResponse>) {
                    val body = response.body() ?: return
                    // A null title becomes an empty string.
                    notifications = body.notifications.map {
                        NotificationItem(it.id, it.title ?: "", it.category, it.date, it.type)
                    }
                    // The badge shows the server's notificationCount, not the size of the list.
                    binding.notificationBadge.text = body.notificationCount.toString()
                    binding.notificationBadge.visibility =
                        if (body.notificationCount > 0) View.VISIBLE else View.GONE
                }

                override fun onFailure(call: Call<NotificationResponse>, t: Throwable) {
                    Log.e("MainActivity", "Notifications failed: ${t.message}")
                }
            })
    }

    private fun showNotifications() {
        // Built from the list last fetched; it is empty if fetchNotifications has not answered.
        val popup = PopupNotificationsBinding.inflate(layoutInflater)
        popup.notificationList.layoutManager = LinearLayoutManager(this)
        popup.notificationList.adapter = NotificationAdapter(this, notifications)
        val window = PopupWindow(popup.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // Mark all as read only hides the badge here; nothing is sent to the server.
        popup.markAllAsRead.setOnClickListener {
            binding.notificationBadge.visibility = View.GONE
            window.dismiss()
        }
        window.showAsDropDown(binding.notificationContainer, 0, 0, Gravity.END)
    }

    // ---------------------------------------------------------------- profile

    /** The subscriber's details and plan, with cache clearing, password mail and the debug switch. */
    private fun showProfile() {
        // Fields start from stored preferences and are overwritten when getsubdetail answers, so
        // the popup can open before the request ends.
        val popup = PopupProfileBinding.inflate(layoutInflater)
        popup.popupUserId.text = vc
        popup.popupMobile.text = prefs.getString("mobile_no", "")
        popup.popupProfileName.text = prefs.getString("username", "")
        val api = rdrmApi()
        api.getsubdetail(vc).enqueue(object : Callback<List<subinformation>> {
            override fun onResponse(call: Call<List<subinformation>>, response: Response<List<subinformation>>) {
                val sub = response.body()?.firstOrNull() ?: return
                // Prefers subscribername, then username, then an empty string.
                popup.popupProfileName.text = sub.subscribername ?: sub.username ?: ""
                popup.popupMobile.text = sub.mobile_no ?: ""
                popup.popupExpirydate.text = sub.expiry_date ?: ""
                // Only suspend_status true reads "Suspended"; false or null reads "Active".
                popup.popupProfileStatus.text = if (sub.suspend_status == true) "Suspended" else "Active"
            }

            override fun onFailure(call: Call<List<subinformation>>, t: Throwable) {
                Log.e("MainActivity", "Subscriber details failed: ${t.message}")
            }
        })
        api.getsubscriptionpackageinfo(vc).enqueue(object : Callback<List<SubscriptionPlan>> {
            override fun onResponse(call: Call<List<SubscriptionPlan>>, response: Response<List<SubscriptionPlan>>) {
                // The plan shows the first entry's productName, or an empty string.
                popup.popupPlan.text = response.body()?.firstOrNull()?.productName ?: ""
            }

            override fun onFailure(call: Call<List<SubscriptionPlan>>, t: Throwable) {
                Log.e("MainActivity", "Subscription plan failed: ${t.message}")
            }
        })
        val window = PopupWindow(popup.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // The subscriber's name opens the account and settings screen.
        popup.popupProfileName.isFocusable = true
        popup.popupProfileName.setOnClickListener {
            window.dismiss()
            startActivity(Intent(this, UserDetailsActivity::class.java))
        }
        popup.popupClearCache.setOnClickListener {
            // deleteRecursively removes the cache directory and everything in it. Its result is
            // not checked, so the toast shows even if some files stayed.
            cacheDir.deleteRecursively()
            Toast.makeText(this, "Cache cleared", Toast.LENGTH_SHORT).show()
        }
        popup.popupChangePassword.setOnClickListener {
            // Sends the number currently shown in the popup: the stored mobile_no, or the server's
            // once getsubdetail has answered.
            val mobile = popup.popupMobile.text.toString()
            api.passwordmail(mobile).enqueue(object : Callback<List<Map<String, String>>> {
                override fun onResponse(call: Call<List<Map<String, String>>>, response: Response<List<Map<String, String>>>) {
                    // Success is judged by the HTTP status alone; the body is not read.
                    Toast.makeText(this@MainActivity,
                        if (response.isSuccessful) "Password link sent" else "Could not send the password link",
                        Toast.LENGTH_SHORT).show()
                }

                override fun onFailure(call: Call<List<Map<String, String>>>, t: Throwable) {
                    Toast.makeText(this@MainActivity, "Could not send the password link", Toast.LENGTH_SHORT).show()
                }
            })
        }
        // Shows the current DEBUG_ENABLED state, default Off. It is called once at open and again
        // after each toggle.
        fun showDebug() {
            popup.debugEnable.text = if (prefs.getBoolean("DEBUG_ENABLED", false)) "Debug: On" else "Debug: Off"
        }
        showDebug()
        popup.debugEnable.setOnClickListener {
            // Flips the stored flag; the label is then read back from preferences.
            prefs.edit().putBoolean("DEBUG_ENABLED", !prefs.getBoolean("DEBUG_ENABLED", false)).apply()
            showDebug()
        }
        popup.popupLogout.setOnClickListener {
            window.dismiss()
            // Signing out goes through UserDetailsActivity.confirmSignOut with this activity.
            UserDetailsActivity.confirmSignOut(this)
        }
        window.showAsDropDown(binding.profileIconImage, 0, 0, Gravity.END)
    }

    // ---------------------------------------------------------------- server reachability

    /** Whether the server's host and port accept a connection within 3 s. */
    suspend fun checkServerReachable(liveIp: String): Boolean = withContext(Dispatchers.IO) { isTcpReachable(liveIp) }

    companion object {
        /**
         * The order in which searchAllCategories requests VOD types and appends their results.
         */
        private val VOD_SEARCH_TYPES = listOf("MOVIES", "MUSIC", "COMEDY", "KIDS", "ANIME", "TV SHOWS", "WEB SERIES")
    }
}

/** Puts the fingerprint at the position the operator set, or at a random place. */
private fun showFingerprintAt(view: FrameLayout, config: fingerprintresponse) {
    // When the parent is not a View, its width and height count as 0, so both limits are 0 and the
    // overlay sits at the top left.
    val parent = view.parent as? View
    // Its size with the text just set, before the next layout pass.
    view.measure(0, 0)
    // Example: a parent 1920 wide and a view 300 wide give maxX 1620, so top_right puts x at 1620
    // and the right edges line up. A view larger than its parent clamps to 0.
    val maxX = ((parent?.width ?: 0) - view.measuredWidth).coerceAtLeast(0)
    val maxY = ((parent?.height ?: 0) - view.measuredHeight).coerceAtLeast(0)
    // position is compared in lowercase, so "TOP_LEFT" also matches. Any other value, including
    // empty, picks a random spot in 0..maxX and 0..maxY, both ends included.
    when (config.position.lowercase()) {
        "top_left" -> { view.x = 0f; view.y = 0f }
        "top_right" -> { view.x = maxX.toFloat(); view.y = 0f }
        "bottom_left" -> { view.x = 0f; view.y = maxY.toFloat() }
        "bottom_right" -> { view.x = maxX.toFloat(); view.y = maxY.toFloat() }
        else -> {
            view.x = (0..maxX).random().toFloat()
            view.y = (0..maxY).random().toFloat()
        }
    }
    // Made visible only after placing, so the overlay never flashes at its old spot.
    view.visibility = View.VISIBLE
}

/**
 * One display of a repeating fingerprint: shown for displayDurationMillis, then (through
 * MainActivityRepeatingFingerprintTimer) hidden for timeGapMillis and shown again, until
 * totalDurationMillis have passed since startTime.
 */
fun startRepeatingFingerprintScheduleNextDisplay(
    startTime: Long,
    totalDurationMillis: Long,
    fingerprintView: FrameLayout,
    activity: MainActivity,
    isMorse: Boolean,
    config: fingerprintresponse,
    textView: TextView,
    displayDurationMillis: Long,
    timeGapMillis: Long
) {
    // Checked before every display. The chain ends when the activity is going away or the window
    // from startTime has passed: the view is hidden and the flag cleared, so fetchFingerprint may
    // start a new chain. Example: with a 60000 ms window, a call 61 s after the start stops.
    if (activity.isFinishing || activity.isDestroyed ||
        System.currentTimeMillis() - startTime >= totalDurationMillis
    ) {
        fingerprintView.visibility = View.GONE
        activity.isFingerprintRunning = false
        return
    }
    // Blank content keeps the text already shown, which styleFingerprint set to the vc.
    textView.text = config.content.ifBlank { textView.text }
    // Placed again on every display, so a random position moves each time.
    showFingerprintAt(fingerprintView, config)
    // The timer gets the same arguments, so the next display runs through this function with the
    // same window and startTime.
    MainActivityRepeatingFingerprintTimer(
        displayDurationMillis, fingerprintView, timeGapMillis, startTime, totalDurationMillis,
        activity, isMorse, config, textView
    ).start()
}
