/*
 * Backs a grid of installed applications with per-item selection. The constructor sorts the given
 * ApplicationInfo list by display label, optionally reverses it, and wraps each entry in an
 * AppInfoObject whose isChecked flag holds the selection. getView binds icon, label and checkbox
 * from that object and writes checkbox changes back to it. Callers read the selection through
 * getSelectedApps and change it in bulk with setSelectAll or setSelectNone. Those two methods do
 * not refresh the grid, so notifyDataSetChanged must follow them.
 */
package my.mobi.android.apps4u.nfcfiletransfer.applist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.R;

public class AppGridAdapter extends BaseAdapter {

    /**
     * Wrapped apps in display order; final, so clear empties it rather than replacing it.
     */
    protected final List<AppInfoObject> mAppList = new ArrayList<AppInfoObject>();
    protected final Context mContext;
    protected final LayoutInflater mInflater;
    protected PackageManager mPkgManager;

    public AppGridAdapter(final Context context,
                          final PackageManager pkgManager,
                          final List<ApplicationInfo> origAppList,
                          final ShowAppEnum showAppEnum,
                          final boolean sort) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mPkgManager = pkgManager;
        // Sorts the caller's list in place, so the caller sees the new order too. With sort true
        // the result is reversed, giving descending label order.
        Collections.sort(origAppList, new ApplicationInfo.DisplayNameComparator(mPkgManager));
        if(sort) {
            Collections.reverse(origAppList);
        }
        for (final ApplicationInfo info : origAppList)
            this.mAppList.add(new AppInfoObject(info,showAppEnum));
    }

    public void setSelectAll(){
        for (AppInfoObject infoObject:mAppList){
            infoObject.isChecked = true;
        }
    }
    public void setSelectNone(){
        for (AppInfoObject infoObject:mAppList){
            infoObject.isChecked = false;
        }
    }

    /**
     * Flips the current order, so repeated calls toggle between ascending and descending, then
     * refreshes the grid.
     */
    public void sort(){
        Collections.reverse(mAppList);
        notifyDataSetChanged();
    }

    /**
     * True when the FLAG_SYSTEM bit is set in the application's flags.
     */
    public boolean isSystemPackage(ApplicationInfo pkgInfo){
        return ((pkgInfo.flags & ApplicationInfo.FLAG_SYSTEM)!=0);
    }

    /**
     * Returns a new ArrayList of checked items in grid order; it is empty when nothing is checked,
     * never null.
     */
    public List<AppInfoObject> getSelectedApps() {
        List<AppInfoObject> appsList = new ArrayList<AppInfoObject>();
        for (AppInfoObject infoObject:mAppList){
            if(infoObject.isChecked){
                appsList.add(infoObject);
            }
        }
        return appsList;
    }

    @Override
    public int getCount() {
        return mAppList.size();
    }

    public void clear(){
        if(mAppList!=null){
            mAppList.clear();
        }
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position is caught and yields null instead of throwing, so callers must
        // handle a null item.
        AppInfoObject item = null;
        try {
            item = mAppList.get(position);
        }catch (Exception e){
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after sort or clear.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View row = view;
        final ViewHolder holder;
        // Inflates a row only when no recycled view is given, and caches its child views in a
        // ViewHolder tag for reuse.
        if(row==null){
            row = mInflater.inflate(R.layout.grid_apps,null);
            holder = new ViewHolder();
            holder.icon = (ImageView) row.findViewById(R.id.app_icon);
            holder.appName = (TextView) row.findViewById(R.id.app_name);
            holder.checkBox = (CheckBox)row.findViewById(R.id.checkbox);
            row.setTag(holder);

        }else{
            holder = (ViewHolder) row.getTag();
        }
        final LinearLayout itemRowLayout = (LinearLayout)row.findViewById(R.id.item_row_layout);
        try {
            final AppInfoObject appInfoObject = mAppList.get(position);
            if(appInfoObject!=null&&appInfoObject.mApplicationInfo!=null){
                // The listener is replaced before setChecked below, so the change that setChecked
                // triggers updates this position's object rather than the item the recycled row
                // showed before.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if(isChecked){
                            appInfoObject.isChecked = true;
                            itemRowLayout.setBackgroundResource(R.color.color_list_item_selected);
                        }else{
                            itemRowLayout.setBackgroundResource(0);
                            appInfoObject.isChecked = false;
                        }
                    }
                });
                // Restores the checkbox and highlight from the model, since a recycled row still
                // carries the previous item's state; resource 0 removes the background.
                if(appInfoObject.isChecked ){
                    itemRowLayout.setBackgroundResource(R.color.color_list_item_selected);
                    holder.checkBox.setChecked(true);
                }else{
                    itemRowLayout.setBackgroundResource(0);
                    holder.checkBox.setChecked(false);
                }
                // If loading the icon or label fails, the error is logged and the row keeps
                // whatever icon and text it already had.
                try{
                    Drawable drawable = appInfoObject.mApplicationInfo.loadIcon(mPkgManager);
                    holder.icon.setImageDrawable(drawable);
                    holder.appName.setText(appInfoObject.mApplicationInfo.loadLabel(mPkgManager).toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return row;
    }

    static class ViewHolder {
        ImageView icon;
        TextView appName;
        CheckBox checkBox;
    }
}
