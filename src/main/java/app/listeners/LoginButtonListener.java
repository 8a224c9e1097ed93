package app.listeners;

import android.content.Intent;
import android.view.View;

import com.dorrarix.jmart2go.viewcontroller.LoginActivity;

/**
 * Opens LoginActivity when clicked. The activity is started before the fragment is dismissed.
 */
public final class LoginButtonListener implements View.OnClickListener
{
	public final LoginCheckDialogFragment fragment;

	public LoginButtonListener(LoginCheckDialogFragment fragment){this.fragment=fragment;}


	@Override
	public final void onClick(View view){
		fragment.startActivity(new Intent(fragment.getActivity(),LoginActivity.class));
		fragment.dismiss();
	}


}
