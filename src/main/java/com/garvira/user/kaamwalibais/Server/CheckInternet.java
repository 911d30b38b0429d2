/*
 * Reports whether the device has an active network that is connected or still connecting, using
 * the context given to the constructor.
 */
package com.garvira.user.kaamwalibais.Server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternet {
	
	private Context _context;
	
	public CheckInternet(Context context){
		this._context = context;
	}
	
	public boolean isConnectingToInternet(){
		ConnectivityManager connectivity = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
          NetworkInfo info = connectivity.getActiveNetworkInfo();
          // When there is no active network, this returns false instead of dereferencing null.
          return info != null ? info.isConnectedOrConnecting() : false;
	}

}
