/*
 * Keeps one shared helper, made by the first getInstance call and dropped by fbLogout, to run
 * Facebook login and a wall post through the session API. facebookLogin opens the active session,
 * and every state change stores that session. Once the session is open, a /me request runs; its
 * callback checks read permission, clears Constant.fbLogin and, from an AppInfo screen that
 * already has publish permission, calls postOnWall. When a permission is missing, the check starts
 * an asynchronous request and returns false, so the flow stops at that point in the callback. The
 * callbacks share mActivity for permission requests, toasts and re-enabling AppInfo input.
 */
package com.talreDor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.valrarix.AppInfo;
import com.valrarix.Constant;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import twitter4j.User;

/**
 * This Class is used for logging in on FaceBook and posting status on it
 */
public class FacebookHelper 
{
	/**
	 * Checked only before posting.
	 */
	private final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_stream");
	/**
	 * Null until the first status callback of facebookLogin runs; requestPermissions dereferences
	 * it.
	 */
	private Session facebookSession;
	private User user = null;
	/**
	 * Set back to null by fbLogout, so the next getInstance call builds a new one.
	 */
	private static FacebookHelper instance = null;
	/**
	 * Checked as soon as the /me request returns.
	 */
	private final List<String> READ_PERMISSIONS = Arrays.asList("email");
	public static String[] permissions;
	
	/**
	 * Apply class as Singleton 
	 */
	private FacebookHelper(Activity context)
	{
		 mActivity = context;
	}
	
	/**
	 * Get singleton instance
	 */
	public static FacebookHelper getInstance(Activity context) 
	{
		// The activity is only stored when the instance is first created; facebookLogin replaces
		// it later.
		if(instance == null)
	    {
			instance = new FacebookHelper(context);
	    }
		return instance;
	}
	
	/**
	 * call this function for give user's facebook information
	 */
	public User getUser()
	{
		return this.user;
	}
	
	/**
	 * Used for permission requests and the post's toast; set by the constructor and again by
	 * facebookLogin.
	 */
	private Activity mActivity;
	/**
	 * call this function for login on facebook and requesting for post status.
	 */
	public void facebookLogin(final Activity context) 
	{
		// Replaces the activity kept at creation, so permission requests and toasts use this one.
		mActivity = context;
		 // The true argument lets the SDK show its login UI when the session can't be opened
		 // silently.
		 Session.openActiveSession(context, true, new Session.StatusCallback() 
		  {
		    // callback when session changes state
		    @Override
		    public void call(Session session, SessionState state, Exception exception)
		    {
		        // Stored on every state change, so requestPermissions always sees the latest
		        // session.
		        facebookSession = session;
		    
		    	 // The state is compared by its name as text, ignoring case.
		    	 String statusInResponse=state.toString();

		         // The state is compared by name; a failed login re-enables interaction only on an
		         // AppInfo screen.
		         if(statusInResponse.equalsIgnoreCase("CLOSED_LOGIN_FAILED") && context instanceof AppInfo && mActivity instanceof AppInfo)
		         {
		        	 ( (AppInfo)mActivity).Enable_user_Intration();
		         }
		         // Only a cancel with this exact message clears the flag; any other exception,
		         // one without a message too, still falls through to the session check.
		         if(exception!=null && "testOperation canceled".equalsIgnoreCase(exception.getMessage()))
		         {
		        	 Constant.fbLogin = false;
		         }
		         else if (session.isOpened()) 
		          {
		           // make request to the /me API
		            Request.executeMeRequestAsync(session, new Request.GraphUserCallback() 
		              {
		              // callback after Graph API response with user object
		                @Override
		                public void onCompleted(GraphUser user, Response response)
		                {
		                	// Read permission comes first; if it is missing a request is started
		                	// and nothing more happens in this callback.
		                	if(requestPermissions(false))
		                	{
		                		// A null user leaves Constant.fbLogin unchanged and posts nothing.
		                		if (user != null) 
			                	{
			                		Constant.fbLogin = false;
			                			// Posts only from an AppInfo screen and only when publish
			                			// permission is already granted.
			                			if(context instanceof AppInfo && requestPermissions(true))
			                			{
			                				// postOnWall checks publish permission again before it
			                				// builds the post.
			                				postOnWall(); 
			                			}
			                	   }
		                	}  
		                  }
		              });
		       }
		    }
		  });
	}

	/**
	 *  Method to post message on facebook. 
	 */
	private void postOnWall()
	{
		// Any exception while building or sending the post is caught and only logged.
		try
		{
		 Session session = Session.getActiveSession();
	        // If publish permission were missing here, this check would start a request and post
	        // nothing.
	        if (session != null && requestPermissions(true)) 
	        {
	            //Building feed to post
	            Bundle postParams = new Bundle();
	            // Message, picture, caption and description are empty, so the post carries only
	            // the name and the link.
	            postParams.putString("message", "");
	            postParams.putString("picture", "");
	            postParams.putString("caption", "");
	            postParams.putString("description", "");
	            postParams.putString("name","Need a cab? Get the app Taxi123");
	            postParams.putString("link", "http://www.cab-app.example");
	            postParams.putString("attachment", "attachment");

	            Request.Callback fbcallback= new Request.Callback()
	            {

	     			public void onCompleted(Response response) 
	     			{
	     				// Runs once the request completes; the toast says whether the post failed.
	     				if(mActivity instanceof AppInfo)
		                {
	     					((AppInfo)mActivity).Enable_user_Intration(); 
		                }
	     				// A null response.getError() counts as success; any error shows the retry
	     				// message.
	     				Toast.makeText(mActivity, response.getError() == null ? "Successfully share" : "Sorry sharing fail.Please try again..", Toast.LENGTH_SHORT).show();
		            }
	            };

	            //Posting Feed
	            Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, fbcallback);
	            // Sent on a background task; fbcallback runs when it finishes.
	            RequestAsyncTask task = new RequestAsyncTask(request);
	            task.execute();
	        }
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true only if the needed permissions are already granted. Otherwise starts a request
	 * with code 11 and returns false. Needs facebookSession set by facebookLogin first.
	 */
	public boolean requestPermissions(boolean getPostPermission)
	{
		List<String> permissions = facebookSession.getPermissions();
		if(!getPostPermission)
		{
			if (!isSubsetOf(this.READ_PERMISSIONS, permissions)) 
			{
				// Read and publish requests both use code 11, so the request code alone does not
				// tell them apart.
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this.mActivity, this.READ_PERMISSIONS).setRequestCode(11);
				facebookSession.requestNewReadPermissions(newPermissionsRequest);
				
				return false;
			  }
		}
		else
		{
			if (!isSubsetOf(this.PUBLISH_PERMISSIONS, permissions)) 
			{
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this.mActivity, this.PUBLISH_PERMISSIONS).setRequestCode(11);
				facebookSession.requestNewPublishPermissions(newPermissionsRequest);
				
				return false;
			  }
		}
		
		return true;
	}
	
	/**
	 * True when every item of subset is in superset; an empty subset gives true.
	 */
	private boolean isSubsetOf(Collection<String>subset, Collection<String> superset) 
	{
		// Uses contains on superset, so names must match exactly, case included.
		for (String string : subset) 
		{
		    if (!superset.contains(string)) 
		      {
		    	return false;
		      }
		}
		return true;
	}
	
	/**
	 * Clears the stored token and drops the singleton, so login starts over next time.
	 */
	public void fbLogout() 
	{
		Session session =  Session.getActiveSession();
		// Only a session that isn't already closed is closed here; clearing its token keeps the
		// next openActiveSession from reusing it.
		if (session != null && !session.isClosed()) 
		{
			session.closeAndClearTokenInformation();
		}
		instance = null;
	}

}
