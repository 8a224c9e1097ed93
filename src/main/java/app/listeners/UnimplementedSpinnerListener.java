/*
 * Ignores every item selection, while a nothing-selected callback throws Kotlin's
 * NotImplementedError with a fixed message. Neither callback changes the spinner or any view.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import kotlin.NotImplementedError;

public final class UnimplementedSpinnerListener implements AdapterView.OnItemSelectedListener
{
	@Override
	public void onNothingSelected(AdapterView<?> parent){
		throw new NotImplementedError("An operation is not implemented: "+"Not yet implemented");}


	@Override
	public void onItemSelected (AdapterView<?> parent, View view, int position, long id){
	}


}
