/*
 * Shows the user's orders screen: a toolbar with a sort spinner, and an OrderListFragment in the
 * layout that receives the chosen sort order. onCreate inflates the binding, wires the spinner,
 * builds a presenter from the UserAccountSdk instance and subscribes this view to it. onResume
 * builds a new presenter, subscribes it and sends the user to login when the presenter reports no
 * session. onPause unsubscribes.
 */
package com.zenvatia.printicularandroid.screen.vieworders.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.galvaren.printicularsdk.UserAccountSdk
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.core.AlwaysReadyActivity
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.ActivityMyOrdersBinding
import com.zenvatia.printicularandroid.screen.DynamicLinkActivity
import com.zenvatia.printicularandroid.screen.login.view.LoginActivity
import com.zenvatia.printicularandroid.screen.orderlist.view.OrderListFragment
import com.zenvatia.printicularandroid.screen.vieworders.ViewOrdersContract
import com.zenvatia.printicularandroid.screen.vieworders.presenter.ViewOrdersPresenter
import kotlin.coroutines.CoroutineContext

class ViewOrdersActivity : DynamicLinkActivity(), ViewOrdersContract.View, BaseCoroutine,
    AlwaysReadyActivity {

    /**
     * Calls BaseCoroutine's implementation explicitly with super<BaseCoroutine>, so the coroutine
     * scope comes from that interface.
     */
    override val coroutineContext: CoroutineContext
        get() = super<BaseCoroutine>.coroutineContext

    override fun getAnalyticsName(): String {
        return "ViewOrdersActivity"
    }

    private lateinit var binding: ActivityMyOrdersBinding
    private lateinit var spinner: Spinner
    private lateinit var toolbar: Toolbar

    private lateinit var presenter: ViewOrdersContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before initView, which reads the toolbar and spinner from
        // binding.layoutToolbar.
        binding = ActivityMyOrdersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initView()
        initPresenter()

        presenter.subscribe(this)
    }

    override fun onResume() {
        super.onResume()

        // Each resume replaces the presenter with a new one and subscribes it, which pairs with
        // the unsubscribe in onPause.
        initPresenter()

        presenter.subscribe(this)

        // The session check runs after subscribing, so a logged-out user is still finished and
        // redirected on every resume.
        if (!presenter.isLoggedIn()) {
            revertToLoginScreen()
        }
    }

    override fun onPause() {
        super.onPause()

        presenter.unsubscribe()
    }

    private fun initView() {
        spinner = binding.layoutToolbar.spinnerSortOrder
        toolbar = binding.layoutToolbar.sortToolbar

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The order of these labels fixes the spinner positions 0 to 3 that onItemSelected maps to
        // sort strings, so both places must change together.
        val spinnerValues = ArrayList<String>()
        spinnerValues.add(getString(R.string.newest))
        spinnerValues.add(getString(R.string.oldest))
        spinnerValues.add(getString(R.string.price_lowest))
        spinnerValues.add(getString(R.string.price_highest))

        val adapter = ArrayAdapter<String>(this, R.layout.item_spinner, spinnerValues)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (position >= 0) {
                    val fragmentManager: FragmentManager = supportFragmentManager
                    // Only OrderListFragment instances are collected, and the first one found
                    // receives the new sort order.
                    val fragments: List<Fragment> = fragmentManager.fragments
                    val fragmentList = ArrayList<Fragment>()
                    for (fragment in fragments) {
                        if (fragment is OrderListFragment) fragmentList.add(fragment)
                    }
                    val frag: OrderListFragment? = fragmentList[0] as OrderListFragment
                    // Maps the position to the string the fragment expects, for example picking
                    // the third label (position 2) sets "Price Lowest". Any other position leaves
                    // the sort unchanged.
                    when (position) {
                        0 -> frag?.sortOrder = "Newest"
                        1 -> frag?.sortOrder = "Oldest"
                        2 -> frag?.sortOrder = "Price Lowest"
                        3 -> frag?.sortOrder = "Price Highest"
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    private fun initPresenter() {
        val sdk = UserAccountSdk.getInstance(this)
        presenter = ViewOrdersPresenter(sdk)
    }

    override fun revertToLoginScreen() {
        // Finishing before starting LoginActivity removes this screen from the back stack, so Back
        // from login does not return here.
        finish()

        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
    }

}
