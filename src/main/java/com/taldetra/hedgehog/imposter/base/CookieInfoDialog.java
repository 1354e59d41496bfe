/*
 * Shows a privacy notice with a clickable link, once per install. It reads a flag from the
 * "cookie_google_play_policy" preferences, and only while the flag is still true does it build the
 * dialog and show it on the UI thread. The flag is cleared only when the user taps the close
 * button.
 */
package com.taldetra.hedgehog.imposter.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.taldetra.hedgehog.imposter.R;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;

public class CookieInfoDialog 
{
	private AlertDialog.Builder builder;

	public CookieInfoDialog(final Activity activity)
	{		
		final SharedPreferences pref = activity.getSharedPreferences("cookie_google_play_policy", 0);		
		// Defaults to true, so a fresh install with nothing stored shows the notice.
		boolean isFirstRun = pref.getBoolean("isFirstRun", true);
		
		if (isFirstRun) {
			String message = ResourcesManager.getInstance().activity.getString(R.string.cookies_message1) + "<a href=\"http://www.google.com/intl/pl/policies/privacy/partners/\"> " + ResourcesManager.getInstance().activity.getString(R.string.cookies_message2) + "</a>";
			// Turns the anchor tag into a link span. The span only becomes tappable once a
			// movement method is set after showing.
			Spanned spannedMessage = Html.fromHtml(message);			
			builder = new AlertDialog.Builder(activity);
			builder.setTitle(ResourcesManager.getInstance().activity.getString(R.string.cookies_title));
			builder.setMessage(spannedMessage);
			// Back and outside taps cannot close it, so the close button is what records the flag.
			builder.setCancelable(false);							
			builder.setNeutralButton(ResourcesManager.getInstance().activity.getString(R.string.cookies_close), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Until this runs, every new CookieInfoDialog shows the notice again.
					pref.edit().putBoolean("isFirstRun", false).commit();					
				}
			});
						
			// Android dialogs must be created and shown on the UI thread, whatever thread this
			// constructor runs on.
			activity.runOnUiThread(new Runnable()
		    {
		    	@Override
		    	public void run()
		    	{		    		
			    	AlertDialog alert = builder.create();
			    	alert.show();
		
					// Make the link in the message readable and clickable
					TextView msg = (TextView)alert.findViewById(android.R.id.message);
					msg.setTextColor(activity.getResources().getColor(android.R.color.primary_text_dark_nodisable));
					msg.setMovementMethod(LinkMovementMethod.getInstance());
		    	}
		    });			    			
		}
	}
}
