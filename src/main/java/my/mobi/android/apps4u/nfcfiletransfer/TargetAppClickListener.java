/*
 * Launches the app at the clicked list position through a TargetAppFinder. A null lookup is
 * ignored, and any exception is printed and swallowed.
 */
package my.mobi.android.apps4u.nfcfiletransfer;

import android.content.DialogInterface;
import android.content.pm.ResolveInfo;

public class TargetAppClickListener implements DialogInterface.OnClickListener
{
	private TargetAppFinder appFinder;
	
	public TargetAppClickListener(TargetAppFinder appFinder)
	{
		this.appFinder=appFinder;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int clicked)
	{
		try
		{
			ResolveInfo info = appFinder.getApp(clicked);			
			if(info !=null)
			{
				appFinder.launchApp(info);
			}	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
