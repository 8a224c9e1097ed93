/*
 * Sums the price and VAT of every cart item into intentValues as two-decimal strings, with
 * subtotal as total minus VAT. It also stores the next-day delivery count and the activity's
 * comment as additional charges, then shows the order total in the price label. Price loading is
 * turned on first and turned off only after every value is written.
 */
package app.listeners

import com.dorrarix.jmart2go.viewcontroller.MyCartActivity
import app.model.CartModel
import java.util.Locale

/**
 * Rebuilds order total, VAT and subtotal in intentValues, with price loading shown
 * until done.
 */
class CartTotalsUpdater(@JvmField val activity: MyCartActivity) : Runnable {
    override fun run() {
        MyCartActivity.setPriceLoading(activity, true)
        var cartTotal = 0.0
        var vatTotal = 0.0
        var nextDayDeliveryItems = 0
        val count = MyCartActivity.getCartItems(activity).size
        val locale: Locale = Locale.ENGLISH
        for (index in 0 until count) {
            cartTotal += (MyCartActivity.getCartItems(activity)[index] as CartModel).prdPriceValue
            // With an empty cart the loop never runs, so the three totals keep their earlier
            // values.
            activity.intentValues.orderTotal = String.format(locale, "%.2f", cartTotal)
            vatTotal += (MyCartActivity.getCartItems(activity)[index] as CartModel).vatAmountValue
            activity.intentValues.totalProductVat = String.format(locale, "%.2f", vatTotal)
            // Subtotal comes from the rounded strings, e.g. total "10.50" minus VAT "1.26" gives
            // "9.24".
            activity.intentValues.subTotal = String.format(
                locale,
                "%.2f",
                activity.intentValues.orderTotal.toDouble() - activity.intentValues.totalProductVat.toDouble()
            )
            if ((MyCartActivity.getCartItems(activity)[index] as CartModel).isNextDayDelivery) {
                nextDayDeliveryItems++
            }
        }
        activity.intentValues.nextDayDeliveryItemCount = nextDayDeliveryItems
        activity.intentValues.additionalCharges = activity.comment
        MyCartActivity.setPriceLoading(activity, false)
        activity.tvTotalPriceValue.text = String.format(
            locale,
            "%.2f",
            activity.intentValues.orderTotal.toDouble()
        )
    }
}
