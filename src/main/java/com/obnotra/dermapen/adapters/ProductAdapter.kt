/*
 * Shows products in a RecyclerView, each row titled with the serial number and subtitled with
 * displayName(). Taps are reported through ProductAdapterInterface. Each row inflates row_product
 * and gets a ProductHolder, whose click listener is set once when the holder is created. On each
 * bind the holder stores the product at that position, so a tap passes on the product the row is
 * showing at that time.
 */
package com.obnotra.dermapen.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obnotra.dermapen.R
import com.obnotra.dermapen.models.Product

class ProductAdapter(
    private val context: Context,
    private val products: ArrayList<Product>,
    private val productAdapterInterface: ProductAdapterInterface
) : RecyclerView.Adapter<ProductAdapter.ProductHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_product, parent, false)
        return ProductHolder(context, view, productAdapterInterface)
    }

    override fun getItemCount() = products.size

    override fun onBindViewHolder(holder: ProductHolder, position: Int) {
        products[position].apply { holder.bindProduct(this) }
    }

    class ProductHolder(
        private val context: Context,
        private val view: View,
        private val productAdapterInterface: ProductAdapterInterface
    ) : RecyclerView.ViewHolder(view), View.OnClickListener {

        /**
         * Stays null until bindProduct runs, and onClick ignores taps until then.
         */
        private var product: Product? = null

        init {
            view.setOnClickListener(this)
        }

        fun bindProduct(product: Product) {
            // Stored before the views are filled, so a reused holder's next click reports this
            // product rather than the one it showed before.
            this.product = product
            view.apply {
                findViewById<TextView>(R.id.titleTextView).text = product.serialNumber
                findViewById<TextView>(R.id.subtitleTextView).text = product.displayName()
            }
        }

        override fun onClick(v: View?) {
            product?.apply {
                productAdapterInterface.productWasSelected(this)
            }
        }
    }

    interface ProductAdapterInterface {
        fun productWasSelected(product: Product)
    }
}
