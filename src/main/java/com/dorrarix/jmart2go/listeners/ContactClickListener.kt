/*
 * Routes contact-screen clicks by the integer mode fixed at construction, casting target to
 * ContactUsActivity in every handled mode. The modes go back, request call permission, or open
 * WhatsApp or Maps through package-restricted intents with a store fallback. Others start an email
 * to the address in tvEmailBody or open TermsAndPoliciesActivity. A mode outside 0 to 6 throws
 * NullPointerException.
 */
package com.dorrarix.jmart2go.listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import com.dorrarix.jmart2go.R
import com.dorrarix.jmart2go.viewcontroller.ContactUsActivity
import com.dorrarix.jmart2go.viewcontroller.TermsAndPoliciesActivity
import de.cketti.mailto.EmailIntentBuilder
import java.net.URLEncoder

class ContactClickListener(@JvmField val mode: Int, @JvmField val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            MODE_BACK -> {
                val activity = target as ContactUsActivity
                activity.onBackPressed()
            }

            // MODE_CALL_ITEM_ENQUIRY runs the identical call, so the clicked view is the only
            // argument that differs between the two modes.
            MODE_CALL_TOLL_FREE -> {
                val activity = target as ContactUsActivity
                ContactUsActivity.requestCallPermission(activity, view)
            }

            MODE_WHATSAPP -> {
                val activity = target as ContactUsActivity
                // An empty WhatsApp number makes this click do nothing.
                if (activity.getWhatsAppNumber().isNotEmpty()) {
                    val pm = activity.packageManager
                    val intent = Intent(Intent.ACTION_VIEW)
                    val phoneNumber = activity.getWhatsAppNumber()
                    val message = activity.getString(R.string.whatsapp_intro_message)
                    try {
                        // The intro message is URL-encoded as UTF-8 so spaces and symbols survive
                        // in the query string. Failures here fall into the catch below.
                        val url =
                            "https://api.whatsapp.com/send?phone=" + phoneNumber + "&text=" + URLEncoder.encode(
                                message,
                                "UTF-8"
                            )
                        intent.setPackage("com.whatsapp")
                        intent.setData(Uri.parse(url))
                        // resolveActivity is null when no installed app takes this
                        // package-restricted intent, so the store page opens instead of
                        // startActivity throwing.
                        if (intent.resolveActivity(pm) != null) {
                            activity.startActivity(intent)
                        } else {
                            activity.openPlayStore("com.whatsapp")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            MODE_GOOGLE_MAPS -> {
                val activity = target as ContactUsActivity
                try {
                    val uri = "http://maps.google.com/maps?daddr=" + ContactUsActivity.geoCode
                    val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Pinning the Maps activity keeps a browser from handling this http URL;
                    // without Maps installed, the store fallback runs.
                    mapIntent.setClassName(
                        "com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity"
                    )
                    if (mapIntent.resolveActivity(activity.packageManager) != null) {
                        activity.startActivity(mapIntent)
                    } else {
                        activity.openPlayStore("com.google.android.apps.maps")
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            MODE_CALL_ITEM_ENQUIRY -> {
                val activity = target as ContactUsActivity
                ContactUsActivity.requestCallPermission(activity, view)
            }

            MODE_ITEM_ENQUIRY_MAIL -> {
                val activity = target as ContactUsActivity
                // Every space is removed from the recipient text, not just the ends; subject and
                // body are fixed.
                EmailIntentBuilder.from(activity)
                    .to(activity.tvEmailBody.text.toString().trim()
                        .replace(" ", ""))
                    .subject("Customer Feedback")
                    .body("Hi")
                    .start()
            }

            MODE_REFUND_POLICY -> {
                val activity = target as ContactUsActivity
                activity.startActivity(Intent(activity, TermsAndPoliciesActivity::class.java))
                activity.overridePendingTransition(
                    R.anim.anim_slide_in_left,
                    R.anim.anim_slide_out_left
                )
            }

            else -> throw NullPointerException()
        }
    }

    /**
     * Mode codes for the constructor; each must match a branch in onClick.
     */
    companion object {
        const val MODE_BACK: Int = 0
        const val MODE_CALL_TOLL_FREE: Int = 1
        const val MODE_WHATSAPP: Int = 2
        const val MODE_GOOGLE_MAPS: Int = 3
        const val MODE_CALL_ITEM_ENQUIRY: Int = 4
        const val MODE_ITEM_ENQUIRY_MAIL: Int = 5
        const val MODE_REFUND_POLICY: Int = 6
    }
}
