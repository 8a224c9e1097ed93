/*
 * Tells DiffUtil that two products are the same row when their prdID values are equal, and
 * unchanged only when the whole models are equal.
 */
package app.product.list;

import androidx.recyclerview.widget.DiffUtil;

import app.model.ProductModel;

import java.util.Objects;

public final class ItemDiffCallback
	extends DiffUtil.ItemCallback<ProductModel> {

	@Override
	public boolean areContentsTheSame(ProductModel oldItem, ProductModel newItem) {
		return Objects.equals(oldItem, newItem);
	}

	@Override
	public boolean areItemsTheSame(ProductModel oldItem, ProductModel newItem) {
		return Objects.equals(oldItem.prdID, newItem.prdID);
	}
}
