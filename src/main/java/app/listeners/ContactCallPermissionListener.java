/*
 * Handles the result of a single runtime-permission request for phone calls from the contact
 * screen. The view captured at construction decides what is dialled once permission is granted.
 * The activity's call row dials getCallNumber(), the number-value label dials a trimmed string
 * resource, and any other view dials nothing. A permanent denial shows a non-cancelable dialog
 * that offers settings or discard, with the activity as its listener. A rationale request just
 * lets the permission flow continue.
 */
package app.listeners;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.dialog.AlertDialogHelper;
import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.viewcontroller.ContactUsActivity;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.Objects;

public final class ContactCallPermissionListener implements PermissionListener
{
	public final ContactUsActivity activity;

	/**
	 * The view that started the request, matched with Objects.equals against the activity's
	 * relCall and tvNumberValue fields.
	 */
	public final View clickedView;

	public ContactCallPermissionListener(ContactUsActivity activity, View clickedView){
		this.activity=activity;this.clickedView=clickedView;}


	@Override
	public void onPermissionGranted(PermissionGrantedResponse response){
		ContactUsActivity contactActivity = this.activity;
        // The call row dials the number from getCallNumber(); an empty number does nothing.
        boolean isCallRow=Objects.equals(this.clickedView,contactActivity.relCall);
        if(isCallRow) {
            String phoneNumber=contactActivity.getCallNumber();
            boolean isEmpty=phoneNumber.length()==0;
            if(isEmpty) return;
            // Permission is checked again because an ACTION_CALL intent throws SecurityException
            // without CALL_PHONE.
            int permission=ContextCompat.checkSelfPermission(contactActivity,"android.permission.CALL_PHONE");
            // Returning here also skips the number-value branch below, since the whole method
            // exits.
            if(permission!=PackageManager.PERMISSION_GRANTED) return;
            // The number is read again instead of reusing phoneNumber; for example, 123 becomes
            // the URI tel:123.
            StringBuilder telUri=new StringBuilder("tel:");
            telUri.append(contactActivity.getCallNumber());Uri uri=Uri.parse(telUri.toString());
            contactActivity.startActivity(new Intent("android.intent.action.CALL",uri));}
        // The number-value label dials the number from a string resource instead of from
        // getCallNumber().
        boolean isNumberValue=Objects.equals(this.clickedView,contactActivity.tvNumberValue);
        // This check is independent of the call-row branch, so a view equal to neither field
        // starts no call.
        if(isNumberValue){int permission=ContextCompat.checkSelfPermission(contactActivity,"android.permission.CALL_PHONE");
            if(permission!=PackageManager.PERMISSION_GRANTED) return;
            StringBuilder telUri=new StringBuilder("tel:");
            String numberText=contactActivity.getString(R.string._055_55_56278);
            // Surrounding whitespace in the resource text is trimmed before it goes into the tel:
            // URI.
            telUri.append(kotlin.text.StringsKt.trim(numberText).toString());
            Uri uri=Uri.parse(telUri.toString());
            contactActivity.startActivity(new Intent("android.intent.action.CALL",uri));}

    }


	@Override
	public void onPermissionDenied(PermissionDeniedResponse response){
        Boolean permanentlyDenied = response!=null?Boolean.valueOf(response.isPermanentlyDenied()):null;
        // Only a permanent denial shows the dialog; an ordinary denial leaves the screen
        // unchanged.
        if(permanentlyDenied){
            AlertDialogHelper.Builder builder=new AlertDialogHelper.Builder();
            builder.with(this.activity);
            builder.setTitle("Permission Denied");
            String appName=this.activity.getResources().getString(R.string.app_name);
            StringBuilder message=new StringBuilder();
            // The message is the app name followed by a fixed sentence about the call permission.
            message.append(appName);
            message.append(" needs the call permission to continue. You can grant them in app settings.");
            builder.setMessage(message.toString());
            builder.setPositiveText(this.activity.getString(R.string.go_to_settings_caps));
            builder.setNegativeText(this.activity.getString(R.string.discard));builder.setCancelable(false);
            builder.setListener(this.activity);
            // The positive button carries the value 114 as its data.
            int requestCode=114;builder.setPositiveData(requestCode);
            builder.build();
        }
	}


	@Override
	public void onPermissionRationaleShouldBeShown(PermissionRequest permission,PermissionToken token){
		// No rationale is shown; the token lets Dexter go on with the request, and a null token is
		// ignored.
		if(token!=null) token.continuePermissionRequest();
	}


}
