/*
 * Shows a simple alert with a title, a message, one OK button and an optional icon picked by a
 * three-state Boolean.
 */
package app.chat;

import android.app.AlertDialog;
import android.content.Context;

public class DialogHelper {
	
	public void showDialog(Context ctx, String title, String message,
			Boolean isPositive) {

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		AlertDialog alert = builder.create();
		alert.setTitle(title);
		alert.setMessage(message);
		
		if(isPositive != null) { // null == no icon
			// true and false select one of two drawable resources by their raw ids.
			int iconResource = isPositive ? 2130839932 : 2130838998;
			alert.setIcon(iconResource);
		}
		
		alert.setButton("OK", new DialogClickListener());
		alert.show();
	}
	
	
}
