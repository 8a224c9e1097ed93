package app.listeners;

import android.content.Intent;
import android.view.View;

import com.dorrarix.jmart2go.viewcontroller.LoginActivity;

/**
 * Opens LoginActivity when clicked. The activity is started before r0(false, false) is called on
 * the fragment.
 */
public final class LoginButtonListener implements View.OnClickListener
{
	public final LoginCheckDialogFragment fragment;

	public LoginButtonListener(LoginCheckDialogFragment fragment){this.fragment=fragment;}


	@Override
	public final void onClick(View view){
		LoginCheckDialogFragment fragment_ = this.fragment;
		fragment_.startActivity(new Intent(fragment_.c(),LoginActivity.class));
		fragment_.r0(false,false);
	}


}
