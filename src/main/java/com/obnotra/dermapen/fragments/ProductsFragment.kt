/*
 * Lists the user's products in a pull-to-refresh list from a single request. An empty result shows
 * a no-devices label instead. Each resume or swipe replaces the product list, rebuilds the adapter
 * and stops the spinner. The menu starts pen registration, and tapping a product opens its detail
 * screen with the product's fields as extras.
 */
package com.obnotra.dermapen.fragments

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnotra.dermapen.R
import com.obnotra.dermapen.activities.ProductActivity
import com.obnotra.dermapen.activities.RegisterPenVideoActivity
import com.obnotra.dermapen.adapters.ProductAdapter
import com.obnotra.dermapen.databinding.FragmentProductsBinding
import com.obnotra.dermapen.models.Product
import com.obnotra.dermapen.networking.APICalls
import com.obnotra.dermapen.subclasses.BaseFragment

class ProductsFragment : BaseFragment(), ProductAdapter.ProductAdapterInterface {
    private var _binding: FragmentProductsBinding? = null
    private val binding get() = _binding!!

    lateinit var productAdapter: ProductAdapter

    /**
     * Replaced by a new parsed list on each load rather than cleared in place.
     */
    private var products = ArrayList<Product>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentProductsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This lets onCreateOptionsMenu run so that the create-product item is shown.
        setHasOptionsMenu(true)
        binding.productRecyclerView.layoutManager = LinearLayoutManager(requireContext())


        binding.swipeRefresh.setOnRefreshListener {
            loadProducts()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up products registered on another screen.
        loadProducts()

        // Set title bar
        activity?.title = getString(R.string.MainTabBar_Tabs_Products_title)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.products_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.create_product -> {
                // Creating a product starts at the registration video screen.
                start(RegisterPenVideoActivity::class.java)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Adapter interface function
    override fun productWasSelected(product: Product) {
        val intent = Intent(requireActivity(), ProductActivity::class.java)
        intent.putExtra("INTENT_ProductID", product.id)
        intent.putExtra("INTENT_ProductName", product.displayName())
        intent.putExtra("INTENT_ProductSerialNumber", product.serialNumber)
        intent.putExtra("INTENT_Firmware", product.firmwareVersionNumber)
        val lastSyncDate = product.lastSyncDate
        // The extra is sent only on Android O (API 26) and later, and only when a sync date
        // exists. Otherwise the key is absent. The value is the date's epoch-day count.
        if (lastSyncDate != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra("INTENT_ProductDaysSinceLastSync", lastSyncDate.toEpochDay())
        }
        startActivity(intent)
    }

    private fun loadProducts() {
        val activity = activity ?: return

        // This local copy lets the callbacks use the binding that existed when the request was
        // sent, not whatever the property returns later.
        val binding = binding
        APICalls.getProducts(activity, { json ->
            products = Product.parseJSON(json)

            val label = binding.noProductsLabel
            if (products.isEmpty()) {
                label.visibility = View.VISIBLE
                // "Dp Home" is passed as the format argument of the no-devices string.
                label.text = activity.getString(R.string.ProductsView_NoDevices_label, "Dp Home")
            } else if (binding.noProductsLabel != null) {
                label.visibility = View.INVISIBLE
            }

            if (binding.productRecyclerView != null) {
                // A fresh adapter is built for each successful load.
                productAdapter = ProductAdapter(activity, products, this)
                binding.productRecyclerView.adapter = productAdapter
                productAdapter.notifyDataSetChanged()

                binding.swipeRefresh.isRefreshing = false
            }
        }, {
            // On failure the list is left as it was, the message is shown and the spinner is
            // stopped.
            showError(it)
            binding.swipeRefresh.isRefreshing = false
        })
    }
}
