/*
 * Turns one package's requested permissions into list rows, one per permission group, each showing
 * a group label and the group's description. The constructor does all PackageManager lookups once
 * and fills mPermissions. After that, getCount, getItem and getView only read that map, indexing
 * it by position through a fresh array of its entries.
 */
package my.mobi.android.apps4u.nfcfiletransfer.applist;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import my.mobi.android.apps4u.nfcfiletransfer.R;

class PermissionsAdaptor extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	
	private PackageManager mPkgManager;
	/**
	 * Keys are group labels, so several permissions in one group fold into one row: two LOCATION
	 * permissions leave a single LOCATION entry. Row order is HashMap iteration order, not request
	 * order.
	 */
	private Map<String, String> mPermissions = new HashMap<String, String>();

    /**
     * Maps framework group names to display labels; groups not listed here are shown under their
     * raw name.
     */
    private static final Map<String, String> permissionGroupMap;
    static
    {
    	permissionGroupMap = new HashMap<String, String>();
    	permissionGroupMap.put("android.permission-group.ACCOUNTS", "ACCOUNTS");
    	permissionGroupMap.put("android.permission-group.COST_MONEY", "COST MONEY");
    	permissionGroupMap.put("android.permission-group.DEVELOPMENT_TOOLS", "DEVELOPMENT TOOLS");
    	permissionGroupMap.put("android.permission-group.HARDWARE_CONTROLS", "HARDWARE CONTROLS");
    	permissionGroupMap.put("android.permission-group.LOCATION", "LOCATION");
    	permissionGroupMap.put("android.permission-group.MESSAGES", "MESSAGES");
    	permissionGroupMap.put("android.permission-group.NETWORK", "NETWORK");
    	permissionGroupMap.put("android.permission-group.PERSONAL_INFO", "PERSONAL INFO");
    	permissionGroupMap.put("android.permission-group.PHONE_CALLS", "PHONE_CALLS");
    	permissionGroupMap.put("android.permission-group.STORAGE", "STORAGE");
    	permissionGroupMap.put("android.permission-group.SYSTEM_TOOLS","SYSTEM TOOLS");
    }
    
	/**
	 * Caches a row's two TextViews in the view tag so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		TextView permissionGroup;
		TextView permissionDesc;
	}
	
	public PermissionsAdaptor(Context context, PackageManager pkgmanager, String packageName) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(this.mContext);
		
		this.mPkgManager = pkgmanager; 
		PackageInfo packageInfo = null;
		// If the package can't be found, the map stays empty and the list shows no rows.
		try{
			packageInfo = mPkgManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		if (packageInfo != null) {
			String[] requestedPermissions = packageInfo.requestedPermissions;
			
			if (requestedPermissions != null && requestedPermissions.length > 0) {
				
				for(String requestedPermission : requestedPermissions) {
					// A permission that can't be resolved, or whose group can't be, only skips
					// that permission; the loop goes on with the rest.
					try {
						PermissionInfo permissionInfo = mPkgManager.getPermissionInfo(requestedPermission, PackageManager.GET_META_DATA);
						
						// Permissions without a group are left out entirely.
						if(permissionInfo != null && permissionInfo.group != null) {
							PermissionGroupInfo groupInfo = mPkgManager.getPermissionGroupInfo(permissionInfo.group, PackageManager.GET_META_DATA);
							
							if(groupInfo != null){
								// A group may declare no description; its row then shows none.
								CharSequence groupDescription = groupInfo.loadDescription(mPkgManager);
								String description = groupDescription != null ? groupDescription.toString() : "";
								if(permissionGroupMap.containsKey(groupInfo.name)){
									mPermissions.put(permissionGroupMap.get(groupInfo.name), description);
								}else{
									mPermissions.put(groupInfo.name, description);
								}
							}
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}		
		}
	}
	
	@Override
	public int getCount() {
		return mPermissions.size();
	}

	@Override
	public Object getItem(int position) {
		Map.Entry<String, String> entry = null;
		try{
			// Rebuilds the entry array on each call. Since the map is not changed after
			// construction, the same position always gives the same entry.
			Map.Entry<String, String>[] arr = new Map.Entry[mPermissions.size()];
			mPermissions.entrySet().toArray(arr);
			List<Map.Entry<String, String>> myList = Arrays.asList(arr); 
			// A position outside the map yields null instead of an exception.
			entry = myList.get(position);
		} catch(IndexOutOfBoundsException e){
			e.printStackTrace();
		}
		
		return entry;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.permission_item, null);
			holder = new ViewHolder();
			holder.permissionGroup = (TextView) convertView.findViewById(R.id.permission_group);
			holder.permissionDesc = (TextView) convertView.findViewById(R.id.permission_group_desc);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Same position lookup as getItem, but here an out-of-range position throws.
		Map.Entry<String, String>[] arr = new Map.Entry[mPermissions.size()];
		mPermissions.entrySet().toArray(arr);
		List<Map.Entry<String, String>> myList = Arrays.asList(arr); 
		Map.Entry<String, String> listItemEntry = myList.get(position);
		
		holder.permissionGroup.setText(listItemEntry.getKey());
		holder.permissionDesc.setText(listItemEntry.getValue());
		
		return convertView;
	}

}
