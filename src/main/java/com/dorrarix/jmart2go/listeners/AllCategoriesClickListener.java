/*
 * Handles clicks on the all-categories screen, with one listener class serving several views
 * through an action code fixed at construction and an activity passed as an untyped target. Action
 * 0 closes the screen. Action 1 opens the cart when a session is logged in, and otherwise shows a
 * login prompt dialog. Action 2 returns to the home screen with a search flag.
 */
package com.dorrarix.jmart2go.listeners;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.viewcontroller.AllCategoriesActivity;
import com.dorrarix.jmart2go.viewcontroller.HomeActivity;
import com.dorrarix.jmart2go.viewcontroller.MyCartActivity;

import app.listeners.LoginCheckDialogFragment;
import com.dorrarix.jmart2go.session.SessionManager;

public final class AllCategoriesClickListener implements View.OnClickListener {
   /**
    * Picks the branch onClick runs; it is set once in the constructor and never changes.
    */
   public final int action;
   /**
    * Every branch casts this to AllCategoriesActivity, so any other type fails with a
    * ClassCastException on the first click.
    */
   public final Object target;

   public AllCategoriesClickListener(int action, Object target) {
      this.action = action;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      Intent intent;
      switch(this.action) {
      case 0:
         ((AllCategoriesActivity)this.target).finish();
         return;
      case 1:
         if (SessionManager.isLoggedIn()) {
            ((AllCategoriesActivity)this.target).startActivity(new Intent((AllCategoriesActivity)this.target, MyCartActivity.class));
            ((AllCategoriesActivity)this.target).overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
         } else {
            // A new dialog is built on each click. Any earlier one still attached under the same
            // tag is removed in the same transaction, so this path never leaves two login prompts
            // stacked.
            DialogFragment dialog = new LoginCheckDialogFragment();
            FragmentManager fragmentManager = ((AllCategoriesActivity)this.target).getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // This lookup tag must match the tag passed to show below.
            Fragment fragment = ((AllCategoriesActivity)this.target).getSupportFragmentManager().findFragmentByTag("loginAlertDialogue");
            if (fragment != null) {
               transaction.remove(fragment);
            }

            // Putting the transaction on the back stack makes back undo it as one step, dismissing
            // the prompt.
            transaction.addToBackStack(null);
            // While the activity is finishing the dialog is not shown, and the transaction that
            // was begun is never committed.
            if (!((AllCategoriesActivity)this.target).isFinishing()) {
               dialog.show(transaction, "loginAlertDialogue");
            }
         }

         return;
      case 2:
         intent = new Intent((AllCategoriesActivity)this.target, HomeActivity.class);
         // HomeActivity receives a boolean extra named search set to true.
         intent.putExtra("search", true);
         // With REORDER_TO_FRONT an existing HomeActivity is brought
         // forward instead of a new one starting. finishAffinity then closes this activity and
         // those below it with the same affinity.
         intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
         ((AllCategoriesActivity)this.target).startActivity(intent);
         ((AllCategoriesActivity)this.target).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
         ((AllCategoriesActivity)this.target).finishAffinity();
         return;
      default:
         // Action codes other than 0, 1 and 2 land here and throw a NullPointerException.
         throw null;
      }
   }
}
