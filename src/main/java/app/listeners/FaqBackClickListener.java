/*
 * Closes the FAQ screen on click and plays a slide-to-the-right transition;
 * overridePendingTransition follows finish so it applies to that exit.
 */
package app.listeners;

import android.view.View;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.viewcontroller.FaqActivity;

public final class FaqBackClickListener implements View.OnClickListener
{
	public final FaqActivity activity;

	public FaqBackClickListener(FaqActivity activity){this.activity=activity;}


	@Override
	public final void onClick(View view){
        activity.finish();
        activity.overridePendingTransition(R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_right);
	}


}
