/*
 * Version-gated helpers for finishing activities and handling runtime permissions. Each method
 * checks Build.VERSION.SDK_INT and hands off to a platform helper where the API exists. Below that
 * level it falls back to Activity.finish, to false, or to a posted callback.
 */
package app.chat;

import android.support.v4.content.ContextCompat;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * Extending ContextCompat lets checkPermission call its static checkSelfPermission without
 * qualification.
 */
public class PermissionUtils extends ContextCompat{
	public static void finishActivityCompat21(Activity activity){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			LollipopActivityHelper.finish(activity);
			return;
		}else 
			activity.finish();
			
	}
	
    public static void finishActivityCompat(Activity activity){
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            JellyBeanActivityHelper.finish(activity);
			return;
		}else 
			activity.finish();
			
	}
    
    /**
     * Before Android 6.0 permissions are granted at install, so there is never a rationale to
     * show.
     */
    public static boolean shouldShowRationale(Activity activity,String permission){
    	 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    		return MarshmallowPermissionHelper.shouldShowRationale(activity, permission);
    	 }
    	 return false;
    }
    
    /**
     * Below Android 6.0, an activity that does not implement PermissionCallback gets no result at
     * all.
     */
    public static void requestPermissionsCompat(Activity activity, String[] permissions,int resultCode){
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    		MarshmallowPermissionHelper.requestPermissions(activity, permissions, resultCode);
    	}else if(activity instanceof  PermissionCallback){
    		// Older platforms have no permission dialog; report the result from the main thread
    		new Handler(Looper.getMainLooper()).post(
    				new PermissionResultRunnable(permissions, activity, resultCode));
    	}
    }
    
    /**
     * The platform's answer for this app: PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int checkPermission(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }

    public interface PermissionCallback {
        void onRequestPermissionsResult(int rsultCode,String[] permissions,   int[] grantResults);
    }
}
